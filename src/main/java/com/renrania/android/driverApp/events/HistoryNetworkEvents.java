package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

/**
 * Start, done and failed events of the history screens: the booking history list, the details of
 * one past booking and its payment (commission) breakdown.
 */
public class HistoryNetworkEvents extends BaseNetworkEvent {

    /**
     * The request holds the query parameters of the history list (the chosen period).
     */
    public static class OnLoadingStart extends OnStart<Map<String, String>> {
        public OnLoadingStart(Map<String, String> params) {
            super(params);
        }
    }
    public static class OnLoaded extends OnDone<ArrayList<Booking>> {
        public OnLoaded(ArrayList<Booking> bookings) {
            super(bookings);
        }
    }
    public static class OnLoadingError extends OnFailed {
        public OnLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }
    /**
     * Shared fallback error with no server message; -1 is not an HTTP status.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);

    /**
     * The request is the booking id.
     */
    public static class OnHistoryCommissionLoadingStart extends OnStart<String> {
        public OnHistoryCommissionLoadingStart(String bookingId) {
            super(bookingId);
        }
    }
    public static class OnHistoryCommissionOnLoaded extends OnDone<DriverPaymentBreakdown> {
        public OnHistoryCommissionOnLoaded(DriverPaymentBreakdown breakdown) {
            super(breakdown);
        }
    }
    public static class OnHistoryCommissionLoadingError extends OnFailed {
        public OnHistoryCommissionLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * The request is the booking id.
     */
    public static class onBookingDetailLoadingStart extends OnStart<String> {
        public onBookingDetailLoadingStart(String bookingId) {
            super(bookingId);
        }
    }
    public static class OnBookingDetailLoaded extends OnDone<Booking> {
        public OnBookingDetailLoaded(Booking booking) {
            super(booking);
        }
    }
    public static class OnBookingDetailError extends OnFailed {
        public OnBookingDetailError(String message, int statusCode) {
            super(message, statusCode);
        }
    }
    /**
     * Fallback detail error with no server message; -1 is not an HTTP status.
     */
    public static final OnBookingDetailError BOOKING_DETAIL_ERROR = new OnBookingDetailError("UNHANDLED_MSG", -1);
}
