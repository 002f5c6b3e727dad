package com.renrania.android.driverApp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.utils.SharedPrefUtils;

/**
 * Started with the login screen; when the user removes the app's task it clears the session
 * data (the stored token and driver id) and takes the floating widget away.
 */
public class OnClearDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            SharedPrefUtils.removePref(getApplicationContext(), "currentAccessToken");
            SharedPrefUtils.removePref(getApplicationContext(), "currentDriverId");
            ApplicationClass.getInstance().removeFloatingWidget();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        stopSelf();
    }
}
