package com.renrania.android.driverApp.models;

import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/**
 * A month of the earnings month strip, with the PaymentTo bounds that request its payments, for
 * example "2025-02-01T00:00:00.000Z" to "2025-02-28T23:59:59.000Z".
 */
public class EarningMonthModel {
    private final YearMonth month;

    public EarningMonthModel(YearMonth month) {
        this.month = month;
    }

    /**
     * Short month name, for example "Feb".
     */
    public String getMonthName() {
        return month.format(DateTimeFormatter.ofPattern("MMM", Locale.UK));
    }

    public String getMonthForRequestFrom() {
        return month.atDay(1) + "T00:00:00.000Z";
    }

    public String getMonthForRequestTo() {
        return month.atEndOfMonth() + "T23:59:59.000Z";
    }
}
