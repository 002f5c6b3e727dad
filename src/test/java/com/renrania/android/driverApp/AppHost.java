package com.renrania.android.driverApp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrania.backend.Backend;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Plays the device's part for tests and the start: starts the backend stand-in on the app's
 * api_base_url port, sets the device as a real phone has it (automatic time, location granted),
 * and while it pumps, runs what the app starts: activities (tracking their lifecycles) and
 * services, and the work posted to the main looper.
 */
public class AppHost extends ExternalResource {
    /** Drivers of the backend's data file. */
    public static final String DRIVER = "john.carter@drivers.example";
    public static final String DRIVER_PASSWORD = "Carter#2024";
    public static final String DRIVER_ID = "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a11";
    public static final String OTHER_DRIVER = "amy.lewis@drivers.example";
    public static final String OTHER_DRIVER_PASSWORD = "Lewis#2024";

    public Application app;
    public Backend backend;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Intents for the device's own screens (settings, maps), which the host does not open. */
    public final List<Intent> systemIntents = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** True while the driver has left the app with its screens stopped (Home button). */
    private boolean inBackground;

    /** Starts the host before each test of a class that holds it as a rule. */
    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One process runs many tests: singletons that hold a previous test's Application go.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        java.lang.reflect.Field chatBadge = com.renrania.android.driverApp.activities.HomeActivity.class.getDeclaredField("acNowBadgeCount");
        chatBadge.setAccessible(true);
        chatBadge.set(null, 0);
        ApplicationClass.mobileState = null;
        ApplicationClass.Token = null;
        ApplicationClass.loginSuccess = null;
        ApplicationClass.rememberMe = false;
        ApplicationClass.isLoggedOut = false;
        // A phone of a driver in the UK.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        serveBinds();
        // The phone plays the app's sounds (its raw resources), each a second long.
        for (java.lang.reflect.Field raw : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        backend = Backend.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
    }

    public static AppHost start() throws Exception {
        AppHost host = new AppHost();
        host.before();
        return host;
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() throws Exception {
        closeApp();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        backend.shutdown();
        // The next test's Application plants its own log tree, as a new process would.
        Timber.uprootAll();
    }

    private void closeApp() {
        // Runs what is still posted (ButterKnife re-enables clicks there, for every later test).
        shadowOf(getMainLooper()).idle();
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isDestroyed()) {
                if (i == activities.size() - 1 && !inBackground) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        activities.clear();
        inBackground = false;
    }

    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Plays the push service (FCM): hands each push the backend kept for this install's token to
     * the app's service registered for MESSAGING_EVENT, then runs what that starts. Returns how many.
     */
    @SuppressWarnings("unchecked")
    public int deliverPushes() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryIntentServices(event, 0);
        Class<? extends FirebaseMessagingService> type = (Class<? extends FirebaseMessagingService>) Class.forName(receivers.get(0).serviceInfo.name);
        List<Map<String, String>> pushes = backend.office().takePushes(token);
        for (Map<String, String> data : pushes) {
            ServiceController<? extends FirebaseMessagingService> service = Robolectric.buildService(type, event).create();
            service.get().onMessageReceived(new RemoteMessage.Builder(token).setData(data).build());
            service.destroy();
            pump(); // runs the push handler the service started
            pump(); // opens the screens the handler started
        }
        return pushes.size();
    }

    /** Opens the app as the launcher does. */
    public Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current();
    }

    /** Opens the app and signs in from the login form as a driver does; returns the screen it ends on. */
    public Activity signIn(String user, String password) {
        launch();
        return signInAgain(user, password);
    }

    /** Signs in from the login form on top. */
    public Activity signInAgain(String user, String password) {
        final Activity login = current();
        ((android.widget.EditText) login.findViewById(R.id.username_field)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.signin).performClick();
        pumpUntil("sign-in to finish", () -> current() instanceof com.renrania.android.driverApp.activities.HomeActivity
                || current() instanceof com.renrania.android.driverApp.activities.LoginActivity && current() != login);
        return current();
    }

    /** The activity on top. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity a = current();
        if (!type.isInstance(a)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + (a == null ? "none" : a.getClass().getSimpleName()));
        }
        return (T) a;
    }

    /** Runs the app's pending work, then what it started, until the condition holds (10 s at most). */
    public void pumpUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on top: "
                        + (current() == null ? "none" : current().getClass().getSimpleName()) + " " + dialogText());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's work, then each activity and service the app started. */
    public void pump() {
        shadowOf(getMainLooper()).idle();
        openStarted();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
            shadowOf(getMainLooper()).idle();
        }
        // A stopped service is destroyed; a later start creates it afresh.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(classOf(intent));
            if (stopped != null) {
                stopped.destroy();
            }
        }
    }

    /** Opens each activity the app started; a screen that finished with nothing over it uncovers the one below. */
    public void openStarted() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
            shadowOf(getMainLooper()).idle();
        }
        closeFinished();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            systemIntents.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Started for the root of the task left in the background, it brings that task back.
            if (inBackground && (intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) == Intent.FLAG_ACTIVITY_NEW_TASK
                    && intent.getComponent().equals(activities.get(0).get().getComponentName())) {
                restartTop();
                return;
            }
            // As on a device: the top activity pauses, the new one comes up, then the old one
            // stops; the ones below it are stopped already.
            ActivityController<? extends Activity> top = activities.isEmpty() || inBackground ? null : activities.get(activities.size() - 1);
            inBackground = false;
            if (top != null && !top.get().isDestroyed()) {
                top.pause();
            }
            List<ActivityController<? extends Activity>> below = new ArrayList<>(activities);
            setForeground(true);
            activities.add(Robolectric.buildActivity(type, intent).setup());
            boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            for (ActivityController<? extends Activity> c : below) {
                if (!c.get().isDestroyed()) {
                    if (c == top) {
                        c.stop();
                    }
                    if (!clearTask && !c.get().isFinishing()) {
                        continue;
                    }
                    c.destroy();
                }
                activities.remove(c);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As on a device: a finished activity on top pauses, its result reaches the activity below
     * (when started for one), which comes back; then the finished one goes.
     */
    private void closeFinished() {
        while (activities.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> top = activities.remove(activities.size() - 1);
            ActivityController<? extends Activity> below = activities.get(activities.size() - 1);
            top.pause();
            try {
                shadowOf(below.get()).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code: no result to hand back
            }
            below.restart().resume();
            top.stop().destroy();
            shadowOf(getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        Class<?> type = classOf(intent);
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
        } else {
            // A started service is created once; a later start goes to the same instance.
            ServiceController<? extends Service> running = services.get(type);
            if (running == null) {
                running = Robolectric.buildService((Class<? extends Service>) type, intent).create();
                services.put(type, running);
            }
            running.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * As on a device, binding to one of the app's own services connects to its one instance
     * through the binder its onBind hands out: each declared service that hands one out is
     * created for that once, and a later start goes to the same instance.
     */
    @SuppressWarnings("unchecked")
    private void serveBinds() throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
            if (!IntentService.class.isAssignableFrom(type)) {
                Intent intent = new Intent(app, type);
                ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
                IBinder binder = service.get().onBind(intent);
                if (binder == null) {
                    service.destroy();
                } else {
                    services.put(type, service);
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
                }
            }
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The device's GPS gets a fix: it goes to what listens to the GPS provider, through whichever
     * context's LocationManager it asked (one system service on a device, one object a context here).
     */
    public Location gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Set<LocationManager> managers = Collections.newSetFromMap(new IdentityHashMap<>());
        managers.add(locationManager());
        for (ServiceController<? extends Service> c : services.values()) {
            managers.add((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE));
        }
        for (ActivityController<? extends Activity> c : activities) {
            managers.add((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE));
        }
        for (LocationManager m : managers) {
            shadowOf(m).simulateLocation(fix);
        }
        pump();
        return fix;
    }

    /** The driver switches GPS off or on (the system then sends PROVIDERS_CHANGED). */
    public void setGps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        pump();
    }

    /** The connection drops or comes back; the system sends the sticky CONNECTIVITY_ACTION. */
    public void setConnected(boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
        app.sendStickyBroadcast(change);
        pump();
    }

    /** The driver presses the Home button: the screen on top stops (those below are stopped). */
    public void toBackground() {
        activities.get(activities.size() - 1).pause().stop();
        inBackground = true;
        setForeground(false);
        pump();
    }

    /** The driver comes back to the app: the screen on top starts again. */
    public void toForeground() {
        restartTop();
        pump();
    }

    private void restartTop() {
        inBackground = false;
        setForeground(true);
        activities.get(activities.size() - 1).restart().resume();
    }

    /** The driver swipes the app off the recent screens: its screens go, and its services hear onTaskRemoved. */
    public void removeTask() {
        Intent root = activities.get(0).get().getIntent();
        closeApp();
        setForeground(false);
        for (ServiceController<? extends Service> c : services.values()) {
            c.get().onTaskRemoved(root);
        }
        pump();
    }

    /** Title and message of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView message = dialog.findViewById(R.id.dialog_message);
        return title == null ? "" : title.getText() + "\n" + message.getText();
    }

    /** Presses the button of the shown dialog that reads the given text. */
    public static void clickDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.dialog_neutral_button, R.id.dialog_positive_button, R.id.dialog_negative_button}) {
            TextView button = dialog.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** The view tree of the activity on top, one line a view (class, id, text, visibility). */
    public String viewTree() {
        StringBuilder out = new StringBuilder();
        describe(current().getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
