/*
 * Retrofit endpoints for trip expenses: adding one to a booking named by bookingId, listing a
 * booking's expenses, and fetching the expense types.
 */
package com.renrania.android.driverApp.api;

import com.renrania.android.driverApp.models.Expense;
import com.renrania.android.driverApp.models.ExpenseType;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ExpenseApi {
    /**
     * The expense is sent as a JSON body. The reply comes back as a raw ResponseBody, which the
     * caller must read or close to release the connection.
     */
    @POST("/api/Expense/addExpense")
    Call<ResponseBody> addExpense(@Header("Authorization") String authToken,
                                  @Query("bookingId") String id,
                                  @Body Expense expense);

    @GET("/api/Expense/bookingExpense")
    Call<ArrayList<Expense>> getExpenses(@Header("Authorization") String authToken,
                                  @Query("bookingId") String id);

    @GET("/api/Expense/types")
    Call<ArrayList<ExpenseType>> getExpenseTypes(@Header("Authorization") String authToken);
}
