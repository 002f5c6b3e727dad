package com.renrania.android.driverApp.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrania.android.driverApp.ApplicationClass;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION. On every change it asks the screen given
 * to registerReceiver to show the "no internet" bar while there is no connection, and to hide it
 * once there is one.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String NO_INTERNET_MESSAGE = "No internet connection";

    private ShowTopSnackbarInterface mShowTopSnackbar;

    public interface ShowTopSnackbarInterface {
        void showSnackBar(String snackMsg);

        void hideSnackBar();
    }

    public NetworkStateReceiver() {
    }

    /**
     * Sets the screen that shows and hides the bar; broadcasts before this call are ignored.
     */
    public void registerReceiver(ShowTopSnackbarInterface showTopSnackbar) {
        mShowTopSnackbar = showTopSnackbar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (mShowTopSnackbar == null) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            boolean connected = activeNetwork != null && activeNetwork.isConnected()
                    && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (connected) {
                mShowTopSnackbar.hideSnackBar();
            } else {
                mShowTopSnackbar.showSnackBar(NO_INTERNET_MESSAGE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
