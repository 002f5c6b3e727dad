/*
 * Obtains a token by posting username, password and grant_type as a form-encoded body with no
 * Authorization header, and parses the reply into LoginSuccess.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.LoginSuccess;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {
    @FormUrlEncoded
    @POST("/token")
    Call<LoginSuccess> validateUser(@Field("username") String username,
                                    @Field("password")String password,
                                    @Field("grant_type")String grant_type);
}
