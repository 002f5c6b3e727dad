// Part of the backend stand-in: the driver's status calls, which open and close shifts in the
// "Shifts" table and set the driver's DriverStatus (so /api/mobilestate follows them), and the
// driver's position (POST /api/location), of which the last one is kept per driver.
package com.renrania.backend;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

class HomeRoutes implements Routes {

    @Override
    public MockResponse handle(Call call) {
        if (call.is("POST", "/api/driver/online")) {
            return online(call.driver(), call.state);
        }
        if (call.is("POST", "/api/driver/onbreak")) {
            JsonObject driver = call.driver();
            if (MobileStates.openShift(driver, call.state) == null) {
                return Call.message(400, "The driver has no open shift.");
            }
            driver.addProperty("DriverStatus", "OnBreak");
            return text("OnBreak");
        }
        if (call.is("POST", "/api/driver/offline")) {
            JsonObject driver = call.driver();
            JsonObject shift = MobileStates.openShift(driver, call.state);
            if (shift != null) {
                shift.addProperty("ShiftEnd", State.format(State.now()));
            }
            driver.addProperty("DriverStatus", "Offline");
            return text("Offline");
        }
        if (call.is("POST", "/api/location")) {
            return location(call.driver(), call.jsonBody(), call.state);
        }
        return null;
    }

    /** Opens a shift (or keeps the open one, back from a break); the driver is Available. */
    private static MockResponse online(JsonObject driver, State state) {
        JsonObject shift = MobileStates.openShift(driver, state);
        if (shift == null) {
            shift = new JsonObject();
            shift.addProperty("Id", State.newId());
            shift.addProperty("DriverId", State.str(driver, "Id"));
            shift.addProperty("VehicleId", State.str(driver, "CurrentVehicleId"));
            shift.addProperty("ShiftStart", State.format(State.now()));
            shift.add("ShiftEnd", null);
            state.table("Shifts").add(shift);
        }
        driver.addProperty("DriverStatus", "Available");
        return Call.ok(shift);
    }

    /** Keeps the fix as the driver's last position, with the time it came in. */
    private static MockResponse location(JsonObject driver, JsonObject fix, State state) {
        if (!fix.has("Latitude") || !fix.has("Longitude")) {
            return Call.message(400, "Latitude and Longitude are required.");
        }
        String driverId = State.str(driver, "Id");
        JsonObject last = state.find("DriverLocations", "DriverId", driverId);
        if (last != null) {
            state.table("DriverLocations").remove(last);
        }
        fix.addProperty("DriverId", driverId);
        fix.addProperty("ReceivedAt", State.format(State.now()));
        state.table("DriverLocations").add(fix);
        return Call.noContent();
    }

    /** The new status as text, which the app's Call<String> reads as it is. */
    private static MockResponse text(String value) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody(value);
    }
}
