// Part of the backend stand-in: the mobile state of a driver, computed from the state: the
// driver with its current vehicle, the open shift (none when offline) and the booking in hand.
package com.renrania.backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class MobileStates {
    private MobileStates() {
    }

    static JsonObject of(JsonObject driver, State state) {
        JsonObject answer = new JsonObject();
        answer.add("Driver", withVehicle(driver, state));
        JsonObject shift = openShift(driver, state);
        answer.add("CurrentShift", shift == null ? JsonNull.INSTANCE : shift);
        String bookingId = State.str(driver, "CurrentBookingId");
        JsonObject booking = bookingId == null ? null : state.find("Bookings", "Id", bookingId);
        answer.add("CurrentBooking", booking == null ? JsonNull.INSTANCE : booking);
        return answer;
    }

    /** The driver as the app reads it, with the current vehicle nested. */
    static JsonObject withVehicle(JsonObject driver, State state) {
        JsonObject copy = driver.deepCopy();
        String vehicleId = State.str(driver, "CurrentVehicleId");
        JsonObject vehicle = vehicleId == null ? null : state.find("Vehicles", "Id", vehicleId);
        copy.add("CurrentVehicle", vehicle == null ? JsonNull.INSTANCE : vehicle);
        return copy;
    }

    /** The driver's shift that has started and not ended, or null. */
    static JsonObject openShift(JsonObject driver, State state) {
        for (com.google.gson.JsonElement e : state.table("Shifts")) {
            JsonObject shift = e.getAsJsonObject();
            if (State.str(driver, "Id").equals(State.str(shift, "DriverId")) && State.str(shift, "ShiftEnd") == null) {
                return shift;
            }
        }
        return null;
    }
}
