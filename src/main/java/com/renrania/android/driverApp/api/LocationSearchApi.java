/*
 * Retrofit endpoints on the Google Places autocomplete and Geocoding JSON APIs, turning typed text
 * into address predictions and a place ID into coordinates. Neither sends an Authorization header,
 * and the API key travels as the key query parameter.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.locationparsing.GoogleAddressPredictions;
import com.renrania.android.driverApp.models.placesId.GooglePlacesGeocoding;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LocationSearchApi {
    @GET("maps/api/place/autocomplete/json")
    Call<GoogleAddressPredictions> getGoogleAddressPredicitions(
            @QueryMap Map<String, String> parameters,
            @Query("key")String apiKey);

    @GET("maps/api/geocode/json")
    Call<GooglePlacesGeocoding> getLatLongFromPlaceId(@QueryMap Map<String, String> parameters,
                                                      @Query("key")String apiKey);
}
