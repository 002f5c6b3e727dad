package com.renrania.android.driverApp.models;

/**
 * An offer of a booking to this driver, open until Expires (UTC, "yyyy-MM-ddTHH:mm:ss").
 */
public class BookingOffer {
    public String Id;
    public String BookingId;
    public String Expires;
    public Booking Booking;
}
