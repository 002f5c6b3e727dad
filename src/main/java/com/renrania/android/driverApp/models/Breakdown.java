package com.renrania.android.driverApp.models;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/**
 * One day of the weekly dashboard (DashboardStats.Breakdown): the day's date, commission earned,
 * bookings done and minutes online.
 */
public class Breakdown {
    private String date;
    private Double commission;
    private Integer count;
    private Integer shiftTime;

    /**
     * ISO date-time of the day, for example "2025-01-06T00:00:00".
     */
    public String getDate() {
        return date;
    }

    /**
     * The x-axis label of the day, for example "Mon".
     */
    public String getDateForChart() {
        return day().format(DateTimeFormatter.ofPattern("EEE", Locale.UK));
    }

    /**
     * Day name and date for the day list, for example "Mon 06 Jan".
     */
    public String getDayForList() {
        return day().format(DateTimeFormatter.ofPattern("EEE dd MMM", Locale.UK));
    }

    public Double getCommission() {
        return commission;
    }

    public String getCommissionString() {
        return Totals.formatAmount(commission);
    }

    public Integer getCount() {
        return count == null ? 0 : count;
    }

    public String getFormattedShiftTime() {
        return Totals.formatMinutes(shiftTime);
    }

    private LocalDate day() {
        return LocalDate.parse(date.substring(0, 10));
    }
}
