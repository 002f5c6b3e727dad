/*
 * Integer IDs for data-binding variables, one constant per bindable name: _all is 0, and the
 * others run consecutively from 1 in character order of their names.
 */
package com.renrania.android.driverApp;

/**
 * A utility class to return IDs for data bindings.
 */
public class BR {
    public static final int _all = 0;

    public static final int BookingDetails = 1;

    public static final int DashboardStats = 2;

    public static final int addressModel = 3;

    public static final int booking = 4;

    public static final int currentVehicleName = 5;

    public static final int driverProfile = 6;

    public static final int earningDetail = 7;

    public static final int item = 8;

    public static final int pax = 9;

    public static final int stop = 10;

    public static final int user = 11;

    public static final int viewModel = 12;
}
