package com.renrania.android.driverApp.models;

import java.util.Locale;

/**
 * One side of a driver payment, expanded by $expand=Bill,Invoice: the Bill is what the company pays
 * the driver, the Invoice what the driver pays the company. Amounts are given as text with two
 * decimals; a missing amount reads as 0.00.
 */
public class InvoiceDetail {
    private Double totalAmount;
    private Double bookingsCommission;
    private Double bonus;
    private Double adjustments;

    public String getTotalAmount() {
        return formatAmount(totalAmount);
    }

    public String getBookingsCommission() {
        return formatAmount(bookingsCommission);
    }

    public String getBonus() {
        return formatAmount(bonus);
    }

    public String getAdjustments() {
        return formatAmount(adjustments);
    }

    static String formatAmount(Double amount) {
        return String.format(Locale.UK, "%.2f", amount == null ? 0d : amount);
    }
}
