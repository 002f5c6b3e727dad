/*
 * Retrofit endpoints for booking offers: fetch one by Id, patch it with a JSON body, or list
 * offers with arbitrary query parameters. The first two send the same requests as the matching
 * BookingApi methods.
 */
package com.renrania.android.driverApp.api;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.models.BookingOffer;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BookingOfferApi {
    @GET("/api/bookingoffers")
    Call<BookingOffer> getOffer(@Header("Authorization") String bearerToken,
                                @Query("Id")String id);

    @PATCH("/api/bookingoffers")
    Call<BookingOffer> patchBookingOffer(@Header("Authorization") String bearerToken,
                                         @Query("Id")String id ,
                                         @Body JsonObject params);

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects null keys or values.
     */
    @GET("/api/bookingoffers")
    Call<List<BookingOffer>> getOffers(@Header("Authorization") String bearerToken,
                                       @QueryMap Map<String, String> parameters);
}
