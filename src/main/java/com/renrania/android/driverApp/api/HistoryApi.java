/*
 * Retrofit endpoints for past trips: a history list built from query parameters, the details of
 * one booking and the fare breakdown of one booking, the last two keyed by bookingId.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HistoryApi {
    @GET("/api/booking/history")
    Call<ArrayList<Booking>> getBookingsHistory(@Header("Authorization") String authToken,
                                          @QueryMap Map<String, String> parameters);

    /**
     * This uses the same route as BookingApi.getBookingDetails, but takes only a bookingId query
     * parameter in place of a free parameter map.
     */
    @GET("/api/booking/details")
    Call<Booking>getBookingDetails(@Header("Authorization") String authToken,
                                   @Query("bookingId")String bookingId);

    @GET("/api/driverpayments/breakdown")
    Call<DriverPaymentBreakdown>getFareBreakDown(@Header("Authorization") String authToken,
                                           @Query("bookingId")String bookingId);

}
