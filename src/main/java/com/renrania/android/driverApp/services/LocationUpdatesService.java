package com.renrania.android.driverApp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.api.LocationApi;
import com.renrania.android.driverApp.models.LocationUpdate;
import com.renrania.android.driverApp.utils.LocationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Tracks the driver's position with the platform LocationManager while the driver is on shift.
 * HomeActivity binds it while started and turns tracking on and off through
 * requestServiceLocationUpdates / removeServiceLocationUpdates. Each fix is sent to the backend
 * (POST /api/location) and broadcast locally with ACTION_BROADCAST / EXTRA_LOCATION so the map
 * marker moves. When the last client unbinds while tracking is on, the service goes to the
 * foreground with a notification so tracking goes on in the background.
 */
public class LocationUpdatesService extends Service {

    private static final String PACKAGE_NAME = "com.renrania.android.driverApp";
    /**
     * Action and extra of the local broadcast HomeActivity listens for.
     */
    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    private static final String CHANNEL_ID = "driverapp_location_updates";
    private static final int NOTIFICATION_ID = 12345678;
    /**
     * Wished-for time between fixes, and the smallest distance in metres worth a new one.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final float SMALLEST_DISPLACEMENT_IN_METERS = 0;

    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;
    private NotificationManager mNotificationManager;
    private Location mLocation;
    private LocationApi mLocationApi;
    /**
     * True while no screen is bound and the service runs in the foreground with its notification.
     */
    private boolean mInForeground = false;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Handed to clients that bind in this process; getService gives them this service.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(channel);
            }
            // Tracking that was on when the app last ran goes on again, unless the driver is
            // Offline now.
            if (LocationUtils.requestingLocationUpdates(this) && ApplicationClass.mobileState != null
                    && !"Offline".equals(ApplicationClass.mobileState.driver.driverStatus)) {
                startLocationUpdates();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started only to outlive its clients; it is stopped by removeServiceLocationUpdates.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client in the foreground shows the position itself, so the notification goes.
        stopForeground(true);
        mInForeground = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        stopForeground(true);
        mInForeground = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            // No screen is bound any more: keep tracking as a started foreground service.
            if (LocationUtils.requestingLocationUpdates(this)) {
                startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
                startForeground(NOTIFICATION_ID, getNotification());
                mInForeground = true;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        // onRebind is called when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            mLocationManager.removeUpdates(mLocationListener);
        } catch (Exception e) {
            Timber.e(e);
        }
        super.onDestroy();
    }

    /**
     * Turns tracking on; the service is started too, so it outlives the screens bound to it.
     */
    public void requestServiceLocationUpdates() {
        LocationUtils.setRequestingLocationUpdates(this, true);
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        startLocationUpdates();
    }

    /**
     * Listens to the GPS provider, the one the home screen asks the driver to keep on. Without the
     * location permission nothing is requested and tracking stays off.
     */
    private void startLocationUpdates() {
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_IN_MILLISECONDS,
                    SMALLEST_DISPLACEMENT_IN_METERS, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException unlikely) {
            LocationUtils.setRequestingLocationUpdates(this, false);
            Timber.e(unlikely, "Lost location permission. Could not request updates.");
        }
    }

    public void removeServiceLocationUpdates() {
        try {
            mLocationManager.removeUpdates(mLocationListener);
            LocationUtils.setRequestingLocationUpdates(this, false);
            stopForeground(true);
            mInForeground = false;
            stopSelf();
        } catch (SecurityException unlikely) {
            LocationUtils.setRequestingLocationUpdates(this, true);
            Timber.e(unlikely, "Lost location permission. Could not remove updates.");
        }
    }

    private void onNewLocation(Location location) {
        try {
            mLocation = location;
            ApplicationClass.lastKnownLocation = location;
            ApplicationClass.getInstance().setLocation(location);

            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            sendLocation(location);

            // While in the foreground the notification shows the latest position.
            if (mInForeground) {
                mNotificationManager.notify(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Fire and forget: a fix that cannot be sent is only logged, the next one follows.
     */
    private void sendLocation(Location location) {
        if (mLocationApi == null) {
            mLocationApi = ApplicationClass.getApi(LocationApi.class);
        }
        mLocationApi.updateLocation("Bearer " + ApplicationClass.getInstance().getAccessToken(), new LocationUpdate(location))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            Timber.e("Location update refused: %d", response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Timber.e(t, "Location update not sent");
                    }
                });
    }

    private Notification getNotification() {
        Intent activityIntent = new Intent(this, HomeActivity.class);
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Sharing your location while on shift")
                .setContentText(LocationUtils.getLocationText(mLocation))
                .setContentIntent(activityPendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(LocationUtils.getLocationText(mLocation))
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
