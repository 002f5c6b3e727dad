package com.renrania.android.driverApp.models;

/**
 * A phone registered for push messages.
 */
public class Device {
    public String DriverId;
    public String Name;
    public String Type;
    public String Token;

    public Device() {
    }
}
