/*
 * Application subclass that holds process-wide state for the driver app and sets up its startup
 * services. onCreate stores the singleton, initializes the time-zone library, foreground
 * monitoring, logging and Crashlytics, installs a default crash handler that relaunches the app,
 * and inflates the floating widget views. Static fields carry session data such as the token,
 * login result, locations and mobile state, which the rest of the app shares through getters and
 * setters. setupFloatingWidget relies on the window manager and views prepared in onCreate to
 * attach the overlay, and removeFloatingWidget detaches it again.
 */
package com.renrania.android.driverApp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.LoginSuccess;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.network.RetrofitAdapter;
import com.renrania.android.driverApp.utils.ForegroundMonitor;
import com.renrania.android.driverApp.utils.NotificationUtils;
import com.renrania.android.driverApp.utils.ReleaseTree;

import io.fabric.sdk.android.Fabric;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;


import timber.log.Timber;

public class ApplicationClass extends Application {
    public static long currentTimeForTimer;
    public static Context mContext;
    // To check if Application is in background or not
    public boolean isBackground = false;
    /**
     * Children of floatingView, looked up in onCreate; the close button hides both and the logo
     * tap shows the collapsed one.
     */
    View collapsedView;
    View expandedView;
    View floatingView;
    WindowManager windowManager;
    /**
     * Created in setupFloatingWidget and mutated by the drag listener, which re-applies it through
     * updateViewLayout on every move.
     */
    WindowManager.LayoutParams params;
    String deviceToken;
    public static String FCMTOKEN = "";
    String shiftFromOnline;
    String ConnectionId;
    public static String Token;
    public static String conversationID;
    int requestStatus;
    public static LoginSuccess loginSuccess;
    /**
     * Set in onCreate; before that getInstance returns null, so hasNetwork must only be called
     * after the application has been created.
     */
    private static ApplicationClass instance;
    public static boolean isLoggedOut;
    public static Location lastKnownLocation;
    public static Location location;
    public static MobileState mobileState;
    public static boolean rememberMe;

    public ApplicationClass() {
    }

    /**
     * Builds an implementation of the given Retrofit interface from the adapter's shared Retrofit
     * instance; each call to create returns a new proxy.
     */
    public static <T> T getApi(Class<T> clazz) {
        return RetrofitAdapter.getInstance().getRetrofit().create(clazz);
    }

    /**
     * Same as getApi, but against the adapter's separate Google Maps Retrofit configuration.
     */
    public static <T> T getGoogleMapsApi(Class<T> clazz) {
        return RetrofitAdapter.getInstance().getGoogleMapsRetrofit().create(clazz);
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

	/**
	 * The instance is assigned first so that handleException can reach a context if a later step
	 * throws; any startup exception is caught and reported, which can leave later fields such as
	 * windowManager or floatingView unset.
	 */
	public void onCreate() {
        try {
            super.onCreate();
            instance = this;
            // Must run before ZoneId.of is used, since the zone rules are loaded here.
            AndroidThreeTen.init(this);
            mContext = getApplicationContext();
            ForegroundMonitor.init(this);
            Timber.plant(new ReleaseTree());
            // Crashlytics is initialized before the crash handler is installed, so the handler's
            // logException call has a set-up reporter.
            Fabric.with(this, new Crashlytics());
            threadForFatalCrashes();
            // Inflated with a null parent because the view is added directly to the window manager
            // as a top-level overlay, not into an activity layout.
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_widget_layout, null);
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            //Declaration of variables for Expanded and Collapsed view
            expandedView = floatingView.findViewById(R.id.Layout_Expended);
            collapsedView = floatingView.findViewById(R.id.Layout_Collapsed);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void threadForFatalCrashes() {
        // Replaces the process-wide default handler, so any thread without its own handler sends
        // uncaught exceptions to handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                ApplicationClass.this.handleUncaughtException(thread, throwable);
            }
        });
    }

    public void handleUncaughtException(Thread thread, Throwable throwable) {
        Crashlytics.logException(throwable);
        // The launcher intent is sent before the process is killed, so the app is started again
        // instead of staying dead after a crash. Started from the application, it needs a new task.
        Intent launchIntentForPackage = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntentForPackage);
        // Ends the process with a nonzero status right after the relaunch has been requested.
        System.exit(1);
    }

    /**
     * Static entry point for caught exceptions across this class; it never rethrows, and it skips
     * the toast when no instance or context exists yet, for example during early startup.
     */
    public static void handleException(Exception exc) {
        try {
            // The exception goes to Crashlytics, then the toast is shown; a failure while showing
            // the toast is sent as well.
            sendLogs(exc);
            if (!(getInstance() == null || getInstance().getApplicationContext() == null)) {
                NotificationUtils.showCustomToast(getInstance().getApplicationContext(), getInstance().getApplicationContext(), "An Error Occured.Please restart the app or contact support desk");
            }
        } catch (Exception e) {
            sendLogs(e);
        }
    }

    public static void sendLogs(Exception exc) {
        Crashlytics.logException(exc);
    }

	public void onTerminate() {
        super.onTerminate();
    }

	/**
	 * Backed by the static field, so the value is the same one read by code that uses
	 * ApplicationClass.location directly.
	 */
	public Location getLocation() {
        return location;
    }

	public void setLocation(Location location) {
        ApplicationClass.location = location;
    }

	/**
	 * Writes the static Token that getAccessToken returns.
	 */
	public void setToken(String token) {
		Token = token;
    }

	public void setDriver(Driver driver) {
        try {
            // mobileState is static and is never assigned in this class; while it is null, the
            // NullPointerException is caught and reported instead of propagating.
            mobileState.driver = driver;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

	public String getConversationID() {
        return conversationID;
    }

	public void setConversationID(String conversationId) {
        conversationID = conversationId;
    }

	public LoginSuccess getLoginSuccess() {
        return loginSuccess;
    }

	public void setLoginSuccess(LoginSuccess loginSuccess) {
        ApplicationClass.loginSuccess = loginSuccess;
    }

	public String getShiftFromOnline() {
        return this.shiftFromOnline;
    }

	public void setShiftFromOnline(String shiftFromOnline) {
		this.shiftFromOnline = shiftFromOnline;
    }

	public String getAccessToken() {
        return Token;
    }

	protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

	public static boolean hasNetwork() {
        return instance.checkIfHasNetwork();
    }

	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network, or any exception (reported first), yields false.
	 */
	public boolean checkIfHasNetwork() {
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return connected;
    }

	public String getConnectionId() {
        return ConnectionId;
    }

	public void setConnectionId(String connectionId) {
        ConnectionId = connectionId;
    }



	public void setCurrentTimeForTimer(long currentTime) {
        try {
            currentTimeForTimer = currentTime;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
		}
    }

    // Create a new function for Floating View

	public void setupFloatingWidget() {
        // Builds the overlay parameters, adds floatingView at a fixed offset, and installs the
        // close, tap and drag listeners. Overlay windows need the draw-over-other-apps permission;
        // without it addView throws and the exception is only printed.
        try {
            // From Android O, TYPE_APPLICATION_OVERLAY is the window type for drawing over other
            // apps; FLAG_NOT_FOCUSABLE lets key input go to the window behind the widget.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            } else {
                //For Below Android Oreo
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            }
            // Specify the view position
            params.gravity = Gravity.TOP | Gravity.LEFT;
            //Initially view will be added to top-left corner
            params.x = 0;
            // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the widget
            // starts on the left edge, 250 pixels down.
            params.y = 250;
            //Add the view to the window
            windowManager.addView(floatingView, params);
            collapsedView.setVisibility(View.VISIBLE);
            //Click close button to hide widget
            View mClose = floatingView.findViewById(R.id.Widget_Close_Icon);
            mClose.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
                    // Hides both panels but leaves floatingView attached to the window; only
                    // removeFloatingWidget detaches it.
                    collapsedView.setVisibility(View.GONE);
                    expandedView.setVisibility(View.GONE);
                }
            });
            //Open the application on this button click for logo
            View logoIcon = floatingView.findViewById(R.id.Logo_Icon);
            logoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
		        public void onClick(View v) {
                    try {
                        // Starts HomeActivity only when the app is not in the foreground; NEW_TASK
                        // is needed because the launch comes from the application context, not
                        // from an activity.
                        collapsedView.setVisibility(View.VISIBLE);
                        //Check if the application is not in foreground
                        if (!isAppOnForeground(getApplicationContext())) {
                            Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(notificationIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //Drag and move floating view using user's touch action.
            logoIcon.setOnTouchListener(new View.OnTouchListener() {
                // Drag state kept inside the listener: the window position and the raw screen
                // touch point captured at ACTION_DOWN.
                int X_Axis;
                int Y_Axis;
                float TouchX;
                float TouchY;

				@Override
		        public boolean onTouch(View v, MotionEvent event) {
					// Every case returns false, so the event is never consumed and the view's
					// normal handling still delivers the logo's click listener on tap.
					switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //remember the initial position.
                            X_Axis = params.x;
                            Y_Axis = params.y;
                            //get the touch location
                            TouchX = event.getRawX();
                            TouchY = event.getRawY();
                            return false;
                        case MotionEvent.ACTION_UP:
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            //Calculate the X and Y coordinates of the view.
                            params.x = X_Axis + (int) (event.getRawX() - TouchX);
                            params.y = Y_Axis + (int) (event.getRawY() - TouchY);
                            //Update the layout with new X and Y coordinates
                            windowManager.updateViewLayout(floatingView, params);
                            return false;
                        default:
                            break;
                    }
                    return false;
				}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFloatingWidget() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Removes the view only while it is attached, so calling this when the widget was
                // never added, or was already removed, does nothing; isAttachedToWindow needs
                // KitKat or later.
                if (floatingView.isAttachedToWindow() && floatingView != null) {
                    windowManager.removeView(floatingView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to check if the application is in foreground or background
     */
    private boolean isAppOnForeground(Context context) {
        try {
            // Scans the running processes and returns true only when one whose name equals the
            // package name has foreground importance; a null list or any exception gives false.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.
                        equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Reports through handleException only when the application instance exists.
            if(getInstance()!=null)
            handleException(e);
            else {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
        }
        }
        return false;
    }
}
