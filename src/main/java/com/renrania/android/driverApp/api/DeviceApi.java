/*
 * Retrofit endpoints that register the device by posting a Device JSON body and unregister it with
 * a DELETE that carries nothing but the Authorization header.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.Device;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DeviceApi {

    @DELETE("/api/devices")
    Call<Void> unregisterDevice(@Header("Authorization") String authToken);

    @POST("/api/devices")
    Call<Device> registerDevice(@Header("Authorization") String bearerAuth,
                                     @Body Device device);
}
