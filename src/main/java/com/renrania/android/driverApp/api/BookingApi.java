/*
 * Retrofit endpoints for the booking lifecycle: listing and detailing bookings, acknowledging an
 * assignment, reading and patching booking offers, moving a booking through statuses, rating the
 * passenger and asking whether the driver may start from a given position. Every call carries the
 * Authorization header and is returned unexecuted, so the caller chooses synchronous or
 * asynchronous execution.
 */
package com.renrania.android.driverApp.api;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingOffer;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BookingApi {
    @GET("/api/bookings")
    Call<List<Booking>> getBooking(@Header("Authorization") String authToken,
                               @QueryMap Map<String, String> parameters);

    @GET("/api/booking/details")
    Call<Booking>getBookingDetails(@Header("Authorization") String authToken,
                                   @QueryMap Map<String, String> parameters);

    @POST("/api/bookings/driverack")
    Call<Void> driverAcknowlegment(@Header("Authorization") String authToken,
                                   @QueryMap Map<String, String> parameters);



    @GET("/api/bookingoffers")
    Call<BookingOffer> getOffer(@Header("Authorization") String bearerToken,
                                @Query("Id")String id);

    /**
     * Gson serializes params as the PATCH body for the offer selected by the Id query parameter.
     */
    @PATCH("/api/bookingoffers")
    Call<BookingOffer> patchBookingOffer(@Header("Authorization") String bearerToken,
                                         @Query("Id")String id ,
                                         @Body JsonObject params);

    /**
     * The status argument fills the {status} path segment and must not be null, because Retrofit
     * rejects null path values. A null nextstop just leaves that query parameter out.
     */
    @PUT("/api/booking/status/{status}")
    Call<Booking> changeBookingStatus(@Path("status" ) String status,
                                      @Header("Authorization") String bearerToken,
                                      @Query("bookingId")String bookingId,
                                      @Query("nextstop")Integer nextstop);

    @PUT("/api/booking/status/ratepassenger")
    Call<Booking> ratePassenger(@Header("Authorization") String bearerToken,
                                @Query("bookingId")String bookingId,
                                @Query("rating")String rating);

    /**
     * Latitude and longitude are sent as strings, so the caller decides how they are formatted.
     */
    @GET("/api/bookings/CheckDriverStart")
    Call<JsonObject> canDriverStart(@Header("Authorization") String authToken,
                                      @Query("BookingId")String bookingId,
                                      @Query("Latitude")String latitude,
                                      @Query("Longitude")String longitude);

    /**
     * $filter and $expand are passed through verbatim as OData-style query options, so the caller
     * builds the expressions.
     */
    @GET("/api/bookingoffers")
    Call<List<BookingOffer>> getOffers(@Header("Authorization") String bearerToken,
                                @Query("$filter")String filter,
                                       @Query("$expand")String expand);


}
