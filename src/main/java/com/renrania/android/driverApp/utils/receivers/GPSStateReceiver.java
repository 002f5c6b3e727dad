package com.renrania.android.driverApp.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.renrania.android.driverApp.ApplicationClass;

/**
 * Registered for "android.location.PROVIDERS_CHANGED". When the GPS provider is switched off it
 * asks the screen given to registerReceiver to show the GPS bar, and to hide it when GPS is back.
 */
public class GPSStateReceiver extends BroadcastReceiver {

    private static final String GPS_OFF_MESSAGE = "Please enable GPS";

    private ShowGPSSnackbarInterface mShowGPSSnackbar;

    public interface ShowGPSSnackbarInterface {
        void showGPSSnackBar(String snackMsg);

        void hideGPSSnackBar();
    }

    public GPSStateReceiver() {
    }

    /**
     * Sets the screen that shows and hides the bar; broadcasts before this call are ignored.
     */
    public void registerReceiver(ShowGPSSnackbarInterface showGPSSnackbar) {
        mShowGPSSnackbar = showGPSSnackbar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (mShowGPSSnackbar == null) {
                return;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mShowGPSSnackbar.hideGPSSnackBar();
            } else {
                mShowGPSSnackbar.showGPSSnackBar(GPS_OFF_MESSAGE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
