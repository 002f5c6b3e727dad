package com.renrania.android.driverApp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Plays the device's part for tests and the start: starts the backend stand-in on the app's
 * api_base_url port, sets the device as a real phone has it (automatic time, location granted),
 * and while it pumps, runs what the app starts: activities (tracking their lifecycles) and
 * services, and the work posted to the main looper.
 */
public class AppHost {
    /** Drivers of the backend's data file. */
    public static final String DRIVER = "john.carter@drivers.example";
    public static final String DRIVER_PASSWORD = "Carter#2024";
    public static final String DRIVER_ID = "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a11";
    public static final String OTHER_DRIVER = "amy.lewis@drivers.example";
    public static final String OTHER_DRIVER_PASSWORD = "Lewis#2024";

    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Intents for the device's own screens (settings, maps), which the host does not open. */
    public final List<Intent> systemIntents = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    private AppHost() throws Exception {
        // One process runs many tests: singletons that hold a previous test's Application go.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        ApplicationClass.mobileState = null;
        ApplicationClass.Token = null;
        ApplicationClass.loginSuccess = null;
        ApplicationClass.rememberMe = false;
        // A phone of a driver in the UK.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        backend = Backend.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
    }

    public static AppHost start() throws Exception {
        return new AppHost();
    }

    public void stop() throws Exception {
        // Runs what is still posted (ButterKnife re-enables clicks there, for every later test).
        shadowOf(getMainLooper()).idle();
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (!c.get().isDestroyed()) {
                if (i == activities.size() - 1) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        backend.shutdown();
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
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
            shadowOf(getMainLooper()).idle();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
            shadowOf(getMainLooper()).idle();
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
            // As on a device: the top activity pauses, the new one comes up, then the old one
            // stops; the ones below it are stopped already.
            ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            if (top != null && !top.get().isDestroyed()) {
                top.pause();
            }
            List<ActivityController<? extends Activity>> below = new ArrayList<>(activities);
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

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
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
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
