// Part of the backend stand-in: what the office (control) does outside the app's own calls, and the
// pushes the server sends for it. Offering a booking, allocating, changing or unallocating one and
// closing a shift change the state, then push to the driver's registered devices ("Devices",
// registered at sign-in). The stand-in has no push service to send through, so it keeps each push
// until a run takes it and hands it to the app as the push service would.
package com.renrania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Office {
    /** How long a driver has to answer an offer. */
    public static final int OFFER_SECONDS = 60;

    private final State state;

    Office(State state) {
        this.state = state;
    }

    /** Offers an unallocated booking to a driver on shift; returns the new offer's id. */
    public String offerBooking(String bookingId, String driverId) {
        synchronized (state) {
            JsonObject booking = booking(bookingId);
            if (MobileStates.openShift(state.find("Drivers", "Id", driverId), state) == null) {
                throw new IllegalStateException("offers go to drivers on shift");
            }
            JsonObject offer = new JsonObject();
            offer.addProperty("Id", State.newId());
            offer.addProperty("BookingId", State.str(booking, "Id"));
            offer.addProperty("DriverId", driverId);
            offer.addProperty("Expires", State.format(State.now().plusSeconds(OFFER_SECONDS)));
            offer.add("ReadTime", JsonNull.INSTANCE);
            offer.add("Accepted", JsonNull.INSTANCE);
            offer.add("ResponseTime", JsonNull.INSTANCE);
            state.table("BookingOffers").add(offer);
            push(driverId, "NEW_BOOKING_OFFER", data("OFFER_ID", State.str(offer, "Id"),
                    "TEXT", "New booking offer: pickup at " + State.str(booking, "DateTime").substring(11, 16)));
            return State.str(offer, "Id");
        }
    }

    /** Allocates a booking to a driver. */
    public void allocateBooking(String bookingId, String driverId) {
        synchronized (state) {
            JsonObject booking = booking(bookingId);
            booking.addProperty("DriverId", driverId);
            booking.addProperty("BookingStatus", "Allocated");
            push(driverId, "NEW_BOOKING", data("BOOKING_ID", bookingId, "TEXT", "Booking #" + State.str(booking, "LocalId") + " has been allocated to you."));
        }
    }

    /** Changes a field of a booking (e.g. "DriverNotes") and tells its driver. */
    public void changeBooking(String bookingId, String field, String value) {
        synchronized (state) {
            JsonObject booking = booking(bookingId);
            booking.addProperty(field, value);
            push(State.str(booking, "DriverId"), "BOOKING_CHANGED", data("BOOKING_ID", bookingId, "TEXT", "Booking #" + State.str(booking, "LocalId") + " has been changed."));
        }
    }

    /** Takes a booking from its driver, who is freed if it was the job in hand. */
    public void unallocateBooking(String bookingId) {
        synchronized (state) {
            JsonObject booking = booking(bookingId);
            String driverId = State.str(booking, "DriverId");
            booking.add("DriverId", JsonNull.INSTANCE);
            booking.addProperty("BookingStatus", "Unallocated");
            booking.add("NextStop", JsonNull.INSTANCE);
            JsonObject driver = state.find("Drivers", "Id", driverId);
            if (bookingId.equalsIgnoreCase(State.str(driver, "CurrentBookingId"))) {
                driver.add("CurrentBookingId", JsonNull.INSTANCE);
                driver.addProperty("DriverStatus", "Available");
            }
            push(driverId, "BOOKING_UNALLOCATED", data("BOOKING_ID", bookingId, "TEXT", "Booking #" + State.str(booking, "LocalId") + " has been unallocated."));
        }
    }

    /** Force-closes the driver's open shift, who goes Offline. */
    public void closeShift(String driverId) {
        endShift(driverId, data("TYPE", "SHIFT_CLOSED_ALERT", "TEXT", "Your shift has been closed by the control."));
    }

    /** Closes the driver's open shift because his location updates stopped. */
    public void timeOutShift(String driverId) {
        endShift(driverId, data("TYPE", "SHIFT_TIMEOUT_ALERT", "TITLE", "Shift Timeout", "TEXT", "Your shift has been closed: no location updates were received."));
    }

    private void endShift(String driverId, Map<String, String> push) {
        synchronized (state) {
            JsonObject driver = state.find("Drivers", "Id", driverId);
            JsonObject shift = MobileStates.openShift(driver, state);
            if (shift == null) {
                throw new IllegalStateException("the driver has no open shift");
            }
            shift.addProperty("ShiftEnd", State.format(State.now()));
            driver.addProperty("DriverStatus", "Offline");
            push(driverId, push.remove("TYPE"), push);
        }
    }

    /**
     * Sends a push of the given TYPE with its data (e.g. OFFER_ID, BOOKING_ID, TEXT, TITLE, BODY) to
     * each device the driver registered.
     */
    public void push(String driverId, String type, Map<String, String> data) {
        synchronized (state) {
            JsonObject message = Call.GSON.toJsonTree(data).getAsJsonObject();
            message.addProperty("TYPE", type);
            for (JsonElement e : state.table("Devices")) {
                JsonObject device = e.getAsJsonObject();
                if (driverId != null && driverId.equalsIgnoreCase(State.str(device, "DriverId"))) {
                    JsonObject push = new JsonObject();
                    push.addProperty("Token", State.str(device, "Token"));
                    push.add("Data", message);
                    state.table("Pushes").add(push);
                }
            }
        }
    }

    /** Takes the pushes kept for a device's push token, oldest first: each one's data. */
    public List<Map<String, String>> takePushes(String token) {
        synchronized (state) {
            List<Map<String, String>> pushes = new ArrayList<>();
            for (Iterator<JsonElement> it = state.table("Pushes").iterator(); it.hasNext(); ) {
                JsonObject push = it.next().getAsJsonObject();
                if (State.str(push, "Token").equals(token)) {
                    Map<String, String> data = new HashMap<>();
                    for (Map.Entry<String, JsonElement> entry : push.getAsJsonObject("Data").entrySet()) {
                        data.put(entry.getKey(), entry.getValue().getAsString());
                    }
                    pushes.add(data);
                    it.remove();
                }
            }
            return pushes;
        }
    }

    private JsonObject booking(String bookingId) {
        JsonObject booking = state.find("Bookings", "Id", bookingId);
        if (booking == null) {
            throw new IllegalArgumentException("no booking " + bookingId);
        }
        return booking;
    }

    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }
}
