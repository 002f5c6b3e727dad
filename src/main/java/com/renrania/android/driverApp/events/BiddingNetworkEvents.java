package com.renrania.android.driverApp.events;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.models.Booking;

import java.util.ArrayList;
import java.util.Map;

/**
 * Start, Done and Failed events of the bidding calls: the pool list, the booking amount, the
 * booking validity check and the bid itself. The check and bid events also carry the booking and
 * the list position, so the answer can be matched to what was asked.
 */
public class BiddingNetworkEvents extends BaseNetworkEvent {

    public static class OnGetBiddingBookingsStart extends OnStart<Map<String, String>> {
        public OnGetBiddingBookingsStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }

    public static class OnGetBiddingBookingsLoaded extends OnDone<ArrayList<Booking>> {
        public OnGetBiddingBookingsLoaded(ArrayList<Booking> bookings) {
            super(bookings);
        }
    }

    public static class OnGetBiddingBookingsError extends OnFailed {
        public OnGetBiddingBookingsError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static class OnGetBookingAmountStart extends OnStart<Map<String, String>> {
        public OnGetBookingAmountStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }

    public static class OnGetBookingAmountLoaded extends OnDone<JsonObject> {
        public OnGetBookingAmountLoaded(JsonObject amount) {
            super(amount);
        }
    }

    public static class OnGetBookingAmountError extends OnFailed {
        public OnGetBookingAmountError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * The request is the bid query (BookingId, Amount); request1 is the booking and request2 its
     * position in the list ("" when there is none).
     */
    public static class OnDriverBidStart extends OnStart<Map<String, String>> {
        private final Booking request1;
        private final String request2;

        public OnDriverBidStart(Map<String, String> queryParams, Booking booking, String pos) {
            super(queryParams);
            this.request1 = booking;
            this.request2 = pos;
        }

        public Booking getRequest1() {
            return request1;
        }

        public String getRequest2() {
            return request2;
        }
    }

    /**
     * The response is always null (the bid call answers Void); response1 is the booking that was
     * bid for and response2 its list position.
     */
    public static class OnDriverBidDone extends OnDone<Void> {
        private final Booking response1;
        private final String response2;

        public OnDriverBidDone(Void body, Booking booking, String pos) {
            super(body);
            this.response1 = booking;
            this.response2 = pos;
        }

        public Booking getResponse1() {
            return response1;
        }

        public String getResponse2() {
            return response2;
        }
    }

    public static class OnDriverBidError extends OnFailed {
        public OnDriverBidError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * The request is the booking to check; request1 the bid query that is sent once the booking
     * is still open, request2 the list position.
     */
    public static class OnCheckBookingValidaityStart extends OnStart<Booking> {
        private final Map<String, String> request1;
        private final String request2;

        public OnCheckBookingValidaityStart(Booking booking, Map<String, String> bidParams, String pos) {
            super(booking);
            this.request1 = bidParams;
            this.request2 = pos;
        }

        public Map<String, String> getRequest1() {
            return request1;
        }

        public String getRequest2() {
            return request2;
        }
    }

    /**
     * The response tells whether the booking is still open to bidding; response1 is the booking
     * and mResponse2 the bid query from the start event.
     */
    public static class OnCheckBookingValidaityDone extends OnDone<Boolean> {
        private final Booking response1;
        private final Map<String, String> mResponse2;

        public OnCheckBookingValidaityDone(boolean openToBid, Booking booking, Map<String, String> bidParams) {
            super(openToBid);
            this.response1 = booking;
            this.mResponse2 = bidParams;
        }

        public Booking getResponse1() {
            return response1;
        }

        public Map<String, String> getmResponse2() {
            return mResponse2;
        }
    }

    /**
     * The check could not be completed. It carries the booking and the bid query of the start
     * event (both null in the shared constant), so the bid can still be sent.
     */
    public static class OnCheckBookingValidaityError extends OnFailed {
        private final Booking response;
        private final Map<String, String> response1;

        public OnCheckBookingValidaityError(Booking booking, Map<String, String> bidParams, String message) {
            super(message, -1);
            this.response = booking;
            this.response1 = bidParams;
        }

        public Booking getResponse() {
            return response;
        }

        public Map<String, String> getResponse1() {
            return response1;
        }
    }

    /**
     * Shared fallbacks with no server message; -1 is not an HTTP status.
     */
    public static final OnGetBiddingBookingsError GET_BIDDING_BOOKINGS_ERROR = new OnGetBiddingBookingsError("UNHANDLED_MSG", -1);
    public static final OnGetBookingAmountError GET_BOOKING_AMOUNT_ERROR = new OnGetBookingAmountError("UNHANDLED_MSG", -1);
    public static final OnDriverBidError ON_DRIVER_BID_ERROR = new OnDriverBidError("UNHANDLED_MSG", -1);
    public static final OnCheckBookingValidaityError CHECK_BOOKING_VALIDAITY_ERROR = new OnCheckBookingValidaityError(null, null, "UNHANDLED_MSG");
}
