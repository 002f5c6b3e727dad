/*
 * Defines the Start, Loaded and Error events for loading upcoming bookings, plus one preset error
 * instance. The Loaded event carries a list of `FutureBooking`.
 */
package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.FutureBooking;

import java.util.ArrayList;

public class UpcomingNetworkEvents {


    public static class OnLoadingStart extends BaseNetworkEvent.OnStart<Void> {
        public OnLoadingStart(Void req) {
            super(req);
        }
    }
    public static class OnLoaded extends BaseNetworkEvent.OnDone<ArrayList<FutureBooking>> {
        public OnLoaded(ArrayList<FutureBooking> futureBookings) {
            super(futureBookings);
        }
    }
    public static class OnLoadingError extends BaseNetworkEvent.OnFailed {
        public OnLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }
    /**
     * A shared failure event with status code -1, which no HTTP response can have, for errors that
     * carry no server status.
     */
    public static final UpcomingNetworkEvents.OnLoadingError FAILED = new UpcomingNetworkEvents.OnLoadingError("UNHANDLED_MSG", -1);

}
