/*
 * Retrofit endpoints for the driver's bidding flow: bookings still open to bid or already bid on,
 * placing a bid, the commission for a booking, and whether a booking may still be taken. Each
 * method takes the Authorization header value and returns an unexecuted Call that the caller runs
 * with execute() or enqueue().
 */
package com.renrania.android.driverApp.api;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.models.Booking;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BiddingApi {
    /**
     * Without a leading slash this path resolves under the base URL's own path, while the
     * slash-prefixed path of getBookingForFilter resolves from the host root.
     */
    @GET("api/Bid/forDriver/tobebid")
    Call<ArrayList<Booking>> getBookingsForBidding(@Header("Authorization") String authToken,
                                     @QueryMap Map<String, Integer> parameters);

    @GET("api/Bid/forDriver/tobebid")
    Call<ArrayList<Booking>> getBookingForBiddingCall(@Header("Authorization") String authToken,
                                                  @QueryMap Map<String, String> parameters);

    @GET("/api/Bid/forDriver/tobebid")
    Call<ArrayList<Booking>> getBookingForFilter(@Header("Authorization") String authToken,
                                          @QueryMap Map<String, String> parameters);

    @GET("/api/Bid/forDriver/alreadybid")
    Call<ArrayList<Booking>> getBookingForAlreadyBidCall(@Header("Authorization") String authToken,
                                          @QueryMap Map<String, String> parameters);


    /**
     * The bid travels only as query parameters, so the POST body is empty and any response body is
     * dropped.
     */
    @POST("api/bid/forDriver/Bid")
    Call<Void> bidForBooking(@Header("Authorization") String authToken,
                                       @QueryMap Map<String, String> parameters);

    @POST("api/driver/getCommission")
    Call<JsonObject> getAmountForBooking(@Header("Authorization") String authToken,
                                                @QueryMap Map<String, String> parameters);

    @GET("api/Bid/isbookingavailable")
    Call<JsonObject> checkIfBookingIsAllowed(@Header("Authorization") String authToken,
                                                @QueryMap Map<String, String> parameters);




}
