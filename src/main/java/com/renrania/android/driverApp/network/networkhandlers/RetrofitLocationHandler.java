/*
 * Forwards address prediction and place-id lookup requests to the API that
 * ApplicationClass.getGoogleMapsApi builds, then posts the results on the event bus. Each
 * subscriber passes the event's query map plus a key string, queues the call, and maps the outcome
 * to a done event or an error event. Error responses are parsed as GenericResponse so that their
 * error_message can be passed on with the status. Network failures are logged through Timber and
 * sorted by cause.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import android.util.Log;

import com.google.gson.Gson;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.LocationSearchApi;
import com.renrania.android.driverApp.events.LocationNetworkEvent;
import com.renrania.android.driverApp.models.GenericResponse;
import com.renrania.android.driverApp.models.locationparsing.GoogleAddressPredictions;
import com.renrania.android.driverApp.models.placesId.GooglePlacesGeocoding;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitLocationHandler extends GreenBusHandler {

    /**
     * Obtained from getGoogleMapsApi, not from getApi as the other handlers do, and used by both
     * subscribers.
     */
    private LocationSearchApi locationSearchApi;

    public RetrofitLocationHandler() {
        if (locationSearchApi == null)
            locationSearchApi = ApplicationClass.getGoogleMapsApi(LocationSearchApi.class);
    }

    /**
     * Requests address predictions for the event's query map. The key is passed as its own
     * argument, not through the map.
     */
    @Subscribe
    public void OnGooglePredicationStart(final LocationNetworkEvent.OnLocationNetworkEventStart onLocationNetworkEventStart) {
        Map<String, String> map = onLocationNetworkEventStart.getRequest();
        String apiKey =  "YOUR_GOOGLE_MAPS_API_KEY";
        locationSearchApi.getGoogleAddressPredicitions(map, apiKey)
                .enqueue(new Callback<GoogleAddressPredictions>() {
            @Override
            public void onResponse(Call<GoogleAddressPredictions> call, Response<GoogleAddressPredictions> response) {
                if (response.isSuccessful()) {
                    post(new LocationNetworkEvent.OnLocationNetworkEventDone(response.body()));
                } else {
                    // The HTTP status is kept so that it travels with the parsed error message in
                    // the error event.
                    int responseCode = response.code();
                    try {
                        //deserialize the error...
                        Gson gson = new Gson();
                        // Gson returns null for an empty error body, so reading error_message then
                        // throws. Any failure here, including reading the body, reaches
                        // handleException and posts the general error event.
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        //then send the error
                        post(new LocationNetworkEvent.OnLocationNetworkEventError(error.error_message, responseCode));
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                        post(LocationNetworkEvent.LOCATION_NETWORK_EVENT_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<GoogleAddressPredictions> call, Throwable t) {
                // The throwable is logged before any branch, so every failure is recorded whatever
                // event follows.
                Timber.log(Log.ERROR, t);
                // Unknown-host and connection errors mean the server could not be reached at all.
                // They are reported with code -22, so receivers can single them out from other
                // failures, which get -1. A null t fails both instanceof tests and falls through
                // to the later checks.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new LocationNetworkEvent.OnLocationNetworkEventError(t.getMessage(), -22));
                } else if (t != null && t.getMessage() != null) {
                    post(new LocationNetworkEvent.OnLocationNetworkEventError(t.getMessage(), -1));
                } else {
                    post(LocationNetworkEvent.LOCATION_NETWORK_EVENT_ERROR);
                }
            }
        });
    }

        /**
         * Looks up a place by the ids in the event's query map. Success posts the
         * GooglePlacesGeocoding body in a done event of its own type.
         */
        @Subscribe
        public void onLocationPlaceIDStart(LocationNetworkEvent.OnGeoCodingWithPlaceIdStart geoCodingWithPlaceIdStart) {
            Map<String, String> map = geoCodingWithPlaceIdStart.getRequest();
            String apiKey =  "YOUR_GOOGLE_MAPS_API_KEY";
            locationSearchApi.getLatLongFromPlaceId(map, apiKey)
                    .enqueue(new Callback<GooglePlacesGeocoding>() {
                        @Override
                        public void onResponse(Call<GooglePlacesGeocoding> call, Response<GooglePlacesGeocoding> response) {
                            if (response.isSuccessful()) {
                                post(new LocationNetworkEvent.OnGeoCodingWithPlaceIdDone(response.body()));
                            } else {
                                // Errors reuse the prediction request's
                                // OnLocationNetworkEventError type and constant, so a receiver
                                // that handles both requests sees them as a single error stream.
                                int responseCode = response.code();
                                try {
                                    //deserialize the error...
                                    Gson gson = new Gson();
                                    // Parses the error the same way as the prediction path, so a
                                    // failed parse again posts the general error event.
                                    GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                                    //then send the error
                                    post(new LocationNetworkEvent.OnLocationNetworkEventError(error.error_message, responseCode));
                                } catch (Exception e) {
                                    ApplicationClass.handleException(e);
                                    post(LocationNetworkEvent.LOCATION_NETWORK_EVENT_ERROR);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GooglePlacesGeocoding> call, Throwable t) {
                            Timber.log(Log.ERROR, t);
                            // Uses the same cause-based split as the prediction request: -22 for
                            // host or connection errors, -1 for other failures with a message, and
                            // the shared constant otherwise.
                            if (t instanceof UnknownHostException || t instanceof ConnectException) {
                                post(new LocationNetworkEvent.OnLocationNetworkEventError(t.getMessage(), -22));
                            } else if (t != null && t.getMessage() != null) {
                                post(new LocationNetworkEvent.OnLocationNetworkEventError(t.getMessage(), -1));
                            } else {
                                post(LocationNetworkEvent.LOCATION_NETWORK_EVENT_ERROR);
                            }
                        }
                    });
        }

}
