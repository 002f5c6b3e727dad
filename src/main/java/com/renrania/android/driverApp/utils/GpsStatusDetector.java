package com.renrania.android.driverApp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.renrania.android.driverApp.ApplicationClass;

/**
 * Checks that GPS is on. When it is off it asks the driver to open the location settings; the
 * outcome reaches the activity (which implements GpsStatusDetectorCallBack) through the callbacks,
 * always later on the main thread, never inside checkGpsStatus.
 */
public class GpsStatusDetector {

    /**
     * Request code of the location settings screen; other codes given to checkOnActivityResult are
     * ignored.
     */
    static final int REQUEST_CODE_GPS_SETTINGS = 2019;

    private final Activity mActivity;
    private final GpsStatusDetectorCallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface GpsStatusDetectorCallBack {
        void onGpsSettingStatus(boolean enabled);

        void onGpsAlertCanceledByUser();
    }

    public GpsStatusDetector(Activity activity) {
        mActivity = activity;
        mCallBack = (GpsStatusDetectorCallBack) activity;
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Activity.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void checkGpsStatus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    if (isGpsEnabled()) {
                        mCallBack.onGpsSettingStatus(true);
                    } else {
                        showEnableGpsDialog();
                    }
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }
        });
    }

    private void showEnableGpsDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("GPS is off")
                .setMessage("Your location is needed while you are on shift. Turn on GPS in the location settings.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS_SETTINGS);
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallBack.onGpsAlertCanceledByUser();
                    }
                })
                .show();
    }

    /**
     * Called with every activity result; only the return from the location settings screen is
     * handled, by reporting whether GPS is on now.
     */
    public void checkOnActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CODE_GPS_SETTINGS) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mCallBack.onGpsSettingStatus(isGpsEnabled());
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }
        });
    }
}
