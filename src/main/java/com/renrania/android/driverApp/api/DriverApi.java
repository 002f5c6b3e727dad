/*
 * Retrofit endpoints for the driver's own account: reading and patching the driver record,
 * changing the password, switching between online, offline and on-break, and listing vehicles.
 * Each method takes the Authorization header value and returns an unexecuted Call.
 */
package com.renrania.android.driverApp.api;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.models.CurrentShift;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.Vehicle;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DriverApi {

    @GET("/api/drivers")
    Call<Driver>getDriver(@Header("Authorization") String authToken,
                      @QueryMap Map<String, String> parameters);

    /**
     * The explicit Content-Type header labels the JSON body, and params is serialized as the PATCH
     * body for the driver chosen by Id.
     */
    @Headers("Content-Type: application/json")
    @PATCH("/api/drivers")
    Call<Driver> patchDriver(
            @Header("Authorization") String authToken,
            @Query("Id")String id ,
            @Body JsonObject params);

    @Headers("Content-Type: application/json")
    @POST("/api/account/SetPassword")
    Call<Void> updatePassword(@Header("Authorization") String authToken,
                              @Body JsonObject passwords);

    @POST("/api/driver/online")
    Call<CurrentShift> goOnline(@Header("Authorization") String authToken);

    /**
     * goOnline parses a CurrentShift, but this and goOnBreak expect the response body to convert
     * to a String.
     */
    @POST("/api/driver/offline")
    Call<String> goOffline(@Header("Authorization") String authToken);

    @POST("/api/driver/onbreak")
    Call<String> goOnBreak(@Header("Authorization") String authToken);

    @GET("api/driver/vehicles")
    Call<ArrayList<Vehicle>> getVehicles(@Header("Authorization") String authToken);
}
