package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.locationparsing.GoogleAddressPredictions;
import com.renrania.android.driverApp.models.placesId.GooglePlacesGeocoding;

import java.util.Map;

/**
 * Events of the two Google Maps calls: address predictions for a typed text, and geocoding of a
 * chosen place id. Both calls report failures with OnLocationNetworkEventError.
 */
public class LocationNetworkEvent extends BaseNetworkEvent {

    public static class OnLocationNetworkEventStart extends OnStart<Map<String, String>> {
        public OnLocationNetworkEventStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }

    public static class OnLocationNetworkEventDone extends OnDone<GoogleAddressPredictions> {
        public OnLocationNetworkEventDone(GoogleAddressPredictions predictions) {
            super(predictions);
        }
    }

    /**
     * statusCode is the HTTP status, -22 when the host could not be reached, -1 otherwise.
     */
    public static class OnLocationNetworkEventError extends OnFailed {
        public OnLocationNetworkEventError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static class OnGeoCodingWithPlaceIdStart extends OnStart<Map<String, String>> {
        public OnGeoCodingWithPlaceIdStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }

    public static class OnGeoCodingWithPlaceIdDone extends OnDone<GooglePlacesGeocoding> {
        public OnGeoCodingWithPlaceIdDone(GooglePlacesGeocoding geocoding) {
            super(geocoding);
        }
    }

    /**
     * Shared fallback error with no message; -1 is not an HTTP status.
     */
    public static final OnLocationNetworkEventError LOCATION_NETWORK_EVENT_ERROR = new OnLocationNetworkEventError("UNHANDLED_MSG", -1);
}
