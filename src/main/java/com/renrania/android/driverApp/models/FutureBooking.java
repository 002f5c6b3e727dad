package com.renrania.android.driverApp.models;

import java.util.ArrayList;

/**
 * One group of GET /api/bookings/futurebookings: a day title ("Now" for the current job) and the
 * bookings under it.
 */
public class FutureBooking {
    private String title;
    private ArrayList<Booking> bookings;

    public String getTitle() {
        return title;
    }

    public ArrayList<Booking> getBookings() {
        return bookings;
    }
}
