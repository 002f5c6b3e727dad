package com.renrania.android.driverApp.utils;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Remembers in the default preferences whether the driver's location is being tracked, so the
 * home screen and the location service can pick it up again after the app restarts.
 */
public final class LocationUtils {

    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    private LocationUtils() {
    }

    /**
     * True while LocationUpdatesService has updates requested.
     */
    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * "(lat, lng)" of a fix, or "Unknown location" without one, for the tracking notification.
     */
    public static String getLocationText(Location location) {
        return location == null ? "Unknown location" :
                String.format(Locale.UK, "(%.5f, %.5f)", location.getLatitude(), location.getLongitude());
    }
}
