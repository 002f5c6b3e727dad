/*
 * Retrofit endpoint that fetches the driver's statistics with caller-supplied query parameters and
 * the Authorization header value, parsed into a DashboardStats.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.DashboardStats;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface DashboardApi {
    @GET("/api/driver/stats")
    Call<DashboardStats> getDashboardStats(@Header("Authorization") String authToken,
                                           @QueryMap Map<String, String> parameters);

}
