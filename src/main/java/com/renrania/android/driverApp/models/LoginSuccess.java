package com.renrania.android.driverApp.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST /token: the bearer token and the ids of the signed-in user and driver
 * (driverId is null for an account that is not a driver).
 */
public class LoginSuccess {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("driverId")
    private String driverId;
    @SerializedName("userId")
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getUserId() {
        return userId;
    }
}
