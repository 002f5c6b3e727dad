/*
 * Retrofit endpoint that lists the driver's future bookings, sending only the Authorization header
 * value and no query parameters.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.FutureBooking;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface UpcomingApi {
    @GET("/api/bookings/futurebookings")
    Call<ArrayList<FutureBooking>> getFutureBookings(@Header("Authorization") String authToken);


}
