/*
 * Retrofit endpoints on the driver payments route, each taking the Authorization header value and
 * caller-built query parameters.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.DriverPayment;
import com.renrania.android.driverApp.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface EarningsApi {
    @GET("api/driverpayments")
    Call<ArrayList<DriverPayment>> getDriverPayments(@Header("Authorization") String authToken,
                                 @QueryMap Map<String, String> parameters);

    /**
     * This hits the same endpoint as getDriverPayments but parses each list element as an
     * EarningDetail, so the parameters must produce a response that fits that model.
     */
    @GET("api/driverpayments")
    Call<ArrayList<EarningDetail>> getDriverEarningDetails(@Header("Authorization") String authToken,
                                                           @QueryMap Map<String, String> parameters);

}
