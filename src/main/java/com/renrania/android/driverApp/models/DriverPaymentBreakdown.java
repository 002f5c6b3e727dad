package com.renrania.android.driverApp.models;

import java.util.ArrayList;

/**
 * Payment (commission) breakdown of one booking, as sent by the driver payments breakdown call.
 * Distance is in miles, the commissions in pounds. Workings are the mileage bands that make up the
 * journey commission; a manually priced booking has none.
 */
public class DriverPaymentBreakdown {
    public Double BookingDistance;
    public Double JourneyCommission;
    public Double ExtrasCommission;
    public Double WaitingCommission;
    public boolean ManuallyPriced;
    public ArrayList<MileageBreakdown> Workings;
}
