package com.renrania.android.driverApp.models;

/**
 * Date header row that starts each group of bookings, e.g. "Now" or "Tomorrow".
 */
public class DateSectionItem implements UpcomingAdapterItem {
    public String title;

    public DateSectionItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
