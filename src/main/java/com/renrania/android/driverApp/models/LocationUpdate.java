package com.renrania.android.driverApp.models;

import android.location.Location;

import org.threeten.bp.Instant;

/**
 * Body of POST /api/location: one position fix of the driver's device. The driver is known to the
 * server from the bearer token.
 */
public class LocationUpdate {
    public double latitude;
    public double longitude;
    /**
     * Metres; 0 when the fix has none.
     */
    public float accuracy;
    /**
     * Metres per second; 0 when the fix has none.
     */
    public float speed;
    /**
     * Degrees east of true north; 0 when the fix has none.
     */
    public float heading;
    /**
     * When the fix was taken, ISO-8601 in UTC.
     */
    public String timestamp;

    public LocationUpdate(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.speed = location.getSpeed();
        this.heading = location.getBearing();
        this.timestamp = Instant.ofEpochMilli(location.getTime()).toString();
    }
}
