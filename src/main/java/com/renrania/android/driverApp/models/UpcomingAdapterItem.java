package com.renrania.android.driverApp.models;

/**
 * A row of the upcoming and history lists: either a date section header or a booking.
 */
public interface UpcomingAdapterItem {
    boolean isSection();
}
