package com.renrania.android.driverApp.models;

/**
 * One line of a payment breakdown's workings: what the amount is for (e.g. a mileage band) and
 * the amount in pounds.
 */
public class MileageBreakdown {
    public String Description;
    public double Amount;

    public MileageBreakdown(String description, double amount) {
        this.Description = description;
        this.Amount = amount;
    }
}
