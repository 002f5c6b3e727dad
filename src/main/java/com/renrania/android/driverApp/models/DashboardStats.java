package com.renrania.android.driverApp.models;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The weekly dashboard (GET /api/driver/stats): the week's dates and number, its totals and one
 * Breakdown per day from Monday to Sunday.
 */
public class DashboardStats {
    private String startDate;
    private String endDate;
    private Integer weekNumber;
    private Totals totals;
    private ArrayList<Breakdown> breakdown;

    public ArrayList<Breakdown> getBreakdown() {
        return breakdown;
    }

    public Totals getTotals() {
        return totals;
    }

    /**
     * For example "06 Jan 2025".
     */
    public String getFormattedStartDate() {
        return format(startDate);
    }

    public String getFormattedEndDate() {
        return format(endDate);
    }

    /**
     * For example "Week 2".
     */
    public String getWeekNumber() {
        return "Week " + weekNumber;
    }

    private static String format(String isoDate) {
        return LocalDate.parse(isoDate.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.UK));
    }
}
