/*
 * Defines the event types for profile updates and vehicle loading. Email, vehicle and password
 * updates each get a Start, Done and error class, and vehicle fetching gets the same trio. Start
 * events hand a request value to `OnStart`, Done events hand a result to `OnDone`, and error
 * events hand a message and status code to `OnFailed`. Two shared preset error instances are also
 * kept here.
 */
package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.Vehicle;

import java.util.ArrayList;
import java.util.Map;

public class ProfileNetworkEvent extends BaseNetworkEvent {


    /**
     * The request value is a string-to-string map of parameters for the email change.
     */
    public static class OnProfileEmailChangeStart extends OnStart<Map<String, String>> {
        public OnProfileEmailChangeStart(Map<String, String> userParams) {
            super(userParams);
        }
    }
    public static class OnProfileEmailUpdateDone extends OnDone<Driver> {
        public OnProfileEmailUpdateDone(Driver driver) {
            super(driver);
        }
    }
    public static class OnProfileEmailUpdateError extends OnFailed {
        public OnProfileEmailUpdateError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static class OnProfileVehicleUpdateStart extends OnStart<Map<String, String>> {
        public OnProfileVehicleUpdateStart(Map<String, String> userParams) {
            super(userParams);
        }
    }
    /**
     * Carries a `Driver`, the same payload type as the email Done event.
     */
    public static class OnProfileVehicleUpdateDone extends OnDone<Driver> {
        public OnProfileVehicleUpdateDone(Driver driver_info) {
            super(driver_info);
        }
    }
    public static class OnProfileVehicleIDUpdateError extends OnFailed {
        public OnProfileVehicleIDUpdateError (String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static class OnProfilePasswordUpdateStart extends OnStart<Map<String, String>> {
        public OnProfilePasswordUpdateStart(Map<String, String> userParams) {
            super(userParams);
        }
    }
    /**
     * The payload type is `Void`, so the only value that can be passed is null.
     */
    public static class OnProfilePassowordUpdateDone extends OnDone<Void> {
        public OnProfilePassowordUpdateDone(Void response) {
            super(response);
        }
    }
    public static class OnProfilePasswordUpdateError extends OnFailed {
        public OnProfilePasswordUpdateError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * A single shared email-update error with a fixed message and status code -1. Status -1 cannot
     * be an HTTP code, so it marks a failure that has no server status.
     */
    public static final OnProfileEmailUpdateError FAILED = new OnProfileEmailUpdateError("UNHANDLED_MSG", -1);

    /**
     * Typed on `Void`, so the request value is always null; the event only signals that loading
     * should begin.
     */
    public static class OnGetVehiclesStart extends OnStart<Void> {
        public OnGetVehiclesStart(Void req) {
            super(req);
        }
    }

    public static class OnGetVehicleDone extends OnDone<ArrayList<Vehicle>> {
        public OnGetVehicleDone(ArrayList<Vehicle> vehicles) {
            super(vehicles);
        }
    }

    public static class OnGetVehiclesError extends OnFailed {
        public OnGetVehiclesError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * A shared preset vehicle-loading error with the same fixed message and status -1 as `FAILED`.
     */
    public static final OnGetVehiclesError GET_VEHICLES_ERROR = new OnGetVehiclesError("UNHANDLED_MSG", -1);
}
