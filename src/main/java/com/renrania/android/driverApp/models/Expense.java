package com.renrania.android.driverApp.models;

/**
 * An expense of a booking. ExpenseId is the id of its expense type; DriverAmount is the amount in
 * pounds as text with two decimals (e.g. "12.35"). ExpenseName is the type's name, sent by the
 * server with the listed expenses.
 */
public class Expense {
    public Integer ExpenseId;
    public String ExpenseName;
    public String DriverAmount;
    public String Note;
}
