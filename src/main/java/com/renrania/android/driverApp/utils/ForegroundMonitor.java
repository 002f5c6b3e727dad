package com.renrania.android.driverApp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renrania.android.driverApp.ApplicationClass;

/**
 * Tracks whether any of the app's activities is started. When the last one stops while a driver
 * is signed in, the app is in the background and the floating widget is shown; when one starts
 * again the widget is removed.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private final ApplicationClass application;
    private int startedActivities;

    private ForegroundMonitor(ApplicationClass application) {
        this.application = application;
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ForegroundMonitor((ApplicationClass) application));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && application.isBackground) {
            application.isBackground = false;
            application.removeFloatingWidget();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
            application.isBackground = true;
            if (ApplicationClass.mobileState != null && !ApplicationClass.isLoggedOut) {
                application.setupFloatingWidget();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
