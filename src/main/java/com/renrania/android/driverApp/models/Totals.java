package com.renrania.android.driverApp.models;

import java.util.Locale;

/**
 * The week's totals on the dashboard: bookings done, commission earned and minutes online.
 */
public class Totals {
    private Integer count;
    private Double commission;
    private Integer shiftTime;

    public Integer getCount() {
        return count;
    }

    /**
     * The commission with two decimals, or null when none is known.
     */
    public String getCommissionString() {
        return commission == null ? null : formatAmount(commission);
    }

    public String getFormattedShiftTime() {
        return formatMinutes(shiftTime);
    }

    static String formatAmount(Double amount) {
        return String.format(Locale.UK, "%.2f", amount == null ? 0d : amount);
    }

    /**
     * Minutes as hours and minutes, for example 330 as "5h 30m".
     */
    static String formatMinutes(Integer minutes) {
        int total = minutes == null ? 0 : minutes;
        return (total / 60) + "h " + (total % 60) + "m";
    }
}
