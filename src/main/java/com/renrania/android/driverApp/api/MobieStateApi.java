/*
 * Retrofit endpoint that fetches the MobileState for the authorized caller.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.MobileState;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MobieStateApi {
    @GET("/api/mobilestate")
    Call<MobileState> getMobileState(@Header("Authorization") String authToken);


}
