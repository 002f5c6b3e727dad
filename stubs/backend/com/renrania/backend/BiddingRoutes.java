// Part of the backend stand-in: bidding. Bookings of the shared "Bookings" table whose
// BookingStatus is "Bidding" (and that have no driver) are open to bid. Their filter fields are
// the pickup position (PickupLatitude, PickupLongitude), the journey (EstimatedDistance) and the
// price: the driver's share of the fare (InVoiceCost less the office's CommissionPercent) for a
// fixed-price booking; for an auction booking the lowest bid so far, starting at that share.
// Bids are kept in the "Bids" table.
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.mockwebserver.MockResponse;

class BiddingRoutes implements Routes {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    @Override
    public MockResponse handle(Call call) {
        if (call.is("GET", "/api/bid/fordriver/tobebid")) {
            return Call.ok(openForDriver(call));
        }
        if (call.is("GET", "/api/bid/isbookingavailable")) {
            call.driver();
            JsonObject answer = new JsonObject();
            answer.addProperty("OpenToBid", isOpen(call.state.find("Bookings", "Id", String.valueOf(call.query("BookingId")))) ? 1 : 0);
            return Call.ok(answer);
        }
        if (call.is("POST", "/api/driver/getcommission")) {
            call.driver();
            JsonObject booking = call.state.find("Bookings", "Id", String.valueOf(call.query("BookingId")));
            if (booking == null) {
                return Call.message(404, "Booking not found.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Amount", price(booking, call.state));
            return Call.ok(answer);
        }
        if (call.is("POST", "/api/bid/fordriver/bid")) {
            return bid(call);
        }
        return null;
    }

    /** True for a booking still open to bid. */
    static boolean isOpen(JsonObject booking) {
        return booking != null && "Bidding".equalsIgnoreCase(State.str(booking, "BookingStatus")) && State.str(booking, "DriverId") == null;
    }

    /**
     * The open bookings this driver has not bid on, narrowed by the filter parameters the app
     * sends: MinDistance/MaxDistance (journey miles) and Latitude/Longitude with
     * MinRadius/MaxRadius (miles from there to the pickup).
     */
    private static JsonArray openForDriver(Call call) {
        String driverId = State.str(call.driver(), "Id");
        Double minDistance = number(call.query("MinDistance"));
        Double maxDistance = number(call.query("MaxDistance"));
        Double latitude = number(call.query("Latitude"));
        Double longitude = number(call.query("Longitude"));
        Double minRadius = number(call.query("MinRadius"));
        Double maxRadius = number(call.query("MaxRadius"));
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.state.table("Bookings")) {
            JsonObject booking = e.getAsJsonObject();
            if (!isOpen(booking) || bidOf(call.state, State.str(booking, "Id"), driverId) != null) {
                continue;
            }
            Double distance = number(State.str(booking, "EstimatedDistance"));
            if (!within(distance, minDistance, maxDistance)) {
                continue;
            }
            if (latitude != null && longitude != null) {
                Double pickupLat = number(State.str(booking, "PickupLatitude"));
                Double pickupLng = number(State.str(booking, "PickupLongitude"));
                if (pickupLat == null || pickupLng == null
                        || !within(miles(latitude, longitude, pickupLat, pickupLng), minRadius, maxRadius)) {
                    continue;
                }
            }
            JsonObject row = booking.deepCopy();
            // An auction is listed at its current price; a fixed price is asked for (getCommission).
            if (isAuction(booking)) {
                row.addProperty("Amount", price(booking, call.state));
            }
            answer.add(row);
        }
        return answer;
    }

    private static MockResponse bid(Call call) {
        String driverId = State.str(call.driver(), "Id");
        JsonObject booking = call.state.find("Bookings", "Id", String.valueOf(call.query("BookingId")));
        if (booking == null) {
            return Call.message(404, "Booking not found.");
        }
        if (!isOpen(booking)) {
            return Call.message(400, "Bidding for this booking has closed.");
        }
        Double amount = number(call.query("Amount"));
        if (isAuction(booking)) {
            if (amount == null || amount <= 0) {
                return Call.message(400, "Enter the amount of your bid.");
            }
            if (amount > price(booking, call.state)) {
                return Call.message(400, "Your bid is above the current price of this booking.");
            }
        } else if (!booking.get("AsDirected").getAsBoolean()) {
            // Interest in a fixed-price booking is taken at its price.
            amount = price(booking, call.state);
        }
        JsonObject bid = new JsonObject();
        bid.addProperty("Id", State.newId());
        bid.addProperty("BookingId", State.str(booking, "Id"));
        bid.addProperty("DriverId", driverId);
        if (amount == null) {
            bid.add("Amount", JsonNull.INSTANCE);
        } else {
            bid.addProperty("Amount", amount);
        }
        bid.addProperty("DateTime", State.format(State.now()));
        call.state.table("Bids").add(bid);
        return Call.noContent();
    }

    private static boolean isAuction(JsonObject booking) {
        return booking.get("IsAuctionBooking").getAsBoolean() && !booking.get("AsDirected").getAsBoolean();
    }

    /** The driver's share of the fare; for an auction the lowest bid when lower. */
    static double price(JsonObject booking, State state) {
        BigDecimal fare = new BigDecimal(State.str(booking, "InVoiceCost"));
        BigDecimal percent = new BigDecimal(State.str(booking, "CommissionPercent"));
        double price = fare.multiply(BigDecimal.valueOf(100).subtract(percent))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).doubleValue();
        if (isAuction(booking)) {
            for (JsonElement e : state.table("Bids")) {
                JsonObject bid = e.getAsJsonObject();
                if (State.str(booking, "Id").equals(State.str(bid, "BookingId")) && State.str(bid, "Amount") != null) {
                    price = Math.min(price, bid.get("Amount").getAsDouble());
                }
            }
        }
        return price;
    }

    private static JsonObject bidOf(State state, String bookingId, String driverId) {
        for (JsonElement e : state.table("Bids")) {
            JsonObject bid = e.getAsJsonObject();
            if (bookingId.equals(State.str(bid, "BookingId")) && driverId.equals(State.str(bid, "DriverId"))) {
                return bid;
            }
        }
        return null;
    }

    private static boolean within(Double value, Double min, Double max) {
        if (min == null && max == null) {
            return true;
        }
        return value != null && (min == null || value >= min) && (max == null || value <= max);
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h));
    }

    private static Double number(String text) {
        if (text == null || text.isEmpty() || text.equals("null")) {
            return null;
        }
        return Double.valueOf(text);
    }
}
