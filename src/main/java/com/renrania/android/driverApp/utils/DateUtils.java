package com.renrania.android.driverApp.utils;

import com.renrania.android.driverApp.models.EarningMonthModel;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Date helpers of the earnings and dashboard screens. monday and sunday hold the week the dashboard
 * asked for last; onCreateDateParams, getPrevDates and getNextDates move it and return the query
 * parameters of GET /api/driver/stats: driverId, startDate and endDate as yyyy-MM-dd.
 */
public class DateUtils {

    public static LocalDate monday;
    public static LocalDate sunday;

    /**
     * The year buttons of the earnings screen: {current year, previous year}.
     */
    public static Integer[] getYearForAccounts() {
        int year = LocalDate.now().getYear();
        return new Integer[]{year, year - 1};
    }

    /**
     * The months of a year, latest first, so item 0 is the month loaded first: for the current
     * year the current month down to January, for any other year December down to January.
     */
    public static ArrayList<EarningMonthModel> getMonthForEarnings(String year) {
        ArrayList<EarningMonthModel> months = new ArrayList<>();
        LocalDate today = LocalDate.now();
        int requestedYear = Integer.parseInt(year);
        int lastMonth = requestedYear == today.getYear() ? today.getMonthValue() : 12;
        for (int month = lastMonth; month >= 1; month--) {
            months.add(new EarningMonthModel(YearMonth.of(requestedYear, month)));
        }
        return months;
    }

    /**
     * The week of today, Monday to Sunday.
     */
    public static Map<String, String> onCreateDateParams(String driverId) {
        setWeek(LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
        return buildWeekParams(driverId);
    }

    /**
     * The week before the one asked for last.
     */
    public static Map<String, String> getPrevDates(String driverId) {
        setWeek(currentMonday().minusWeeks(1));
        return buildWeekParams(driverId);
    }

    /**
     * The week after the one asked for last.
     */
    public static Map<String, String> getNextDates(String driverId) {
        setWeek(currentMonday().plusWeeks(1));
        return buildWeekParams(driverId);
    }

    private static LocalDate currentMonday() {
        if (monday == null) {
            return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        }
        return monday;
    }

    private static void setWeek(LocalDate weekMonday) {
        monday = weekMonday;
        sunday = weekMonday.plusDays(6);
    }

    private static Map<String, String> buildWeekParams(String driverId) {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", driverId);
        params.put("startDate", monday.toString());
        params.put("endDate", sunday.toString());
        return params;
    }
}
