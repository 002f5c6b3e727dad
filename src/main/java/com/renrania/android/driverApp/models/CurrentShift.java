package com.renrania.android.driverApp.models;

/**
 * The driver's open shift; none means the driver is offline.
 */
public class CurrentShift {
    private String shiftStart;

    public String getShiftStart() {
        return shiftStart;
    }
}
