/*
 * Retrofit endpoint that posts the driver's position as a LocationUpdate JSON body and drops any
 * response body.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.LocationUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LocationApi {
    @POST("/api/location")
    Call<Void> updateLocation(@Header("Authorization") String authToken,
                              @Body LocationUpdate body);
}
