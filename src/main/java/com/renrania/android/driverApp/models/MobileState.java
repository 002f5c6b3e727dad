package com.renrania.android.driverApp.models;

/**
 * Answer of GET /api/mobilestate: the driver, the open shift and the booking in hand.
 */
public class MobileState {
    public Driver driver;
    public CurrentShift currentShift;
    public Booking currentBooking;

    public Driver getDriver() {
        return driver;
    }

    public CurrentShift getCurrentShift() {
        return currentShift;
    }

    public void setCurrentShift(CurrentShift currentShift) {
        this.currentShift = currentShift;
    }
}
