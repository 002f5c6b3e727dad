/*
 * Listens on the event bus for expense requests, runs them through ExpenseApi and posts the
 * outcome back as ExpenseNetworkEvents. One subscriber loads the expense types and the other
 * submits an expense for a booking. In each, a success becomes an event carrying the body, an HTTP
 * error becomes an error event with the status code, and a transport failure becomes an error
 * event with -1. When no message text can be had, a shared constant error event is posted instead.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.google.gson.Gson;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.api.ExpenseApi;
import com.renrania.android.driverApp.events.ExpenseNetworkEvents;
import com.renrania.android.driverApp.models.Expense;
import com.renrania.android.driverApp.models.ExpenseType;
import com.renrania.android.driverApp.models.LoginError;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitAddExpenseHandler extends GreenBusHandler {
    /**
     * Set in the constructor and reused by both subscribers.
     */
    private ExpenseApi mExpenseApi;

    public RetrofitAddExpenseHandler() {
        if (mExpenseApi == null) {
            mExpenseApi = ApplicationClass.getApi(ExpenseApi.class);
        }
    }

    @Subscribe
    public void OnExpenseTypeLoadingStart(ExpenseNetworkEvents.OnExpenseTypeLoadingStart event) {
        mExpenseApi.getExpenseTypes("Bearer " + ApplicationClass.Token).enqueue(new Callback<ArrayList<ExpenseType>>() {
            @Override
            public void onResponse(Call<ArrayList<ExpenseType>> call, Response<ArrayList<ExpenseType>> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    try {
                        // The raw error body text is forwarded with the HTTP status, so a 404
                        // yields an error event holding that body and 404. Reading the body can
                        // throw, which leads to the constant event.
                        GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingError(error.string(), statusCode));
                    } catch (Exception e) {
                        GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_TYPE_LOADING_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ExpenseType>> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_TYPE_LOADING_ERROR);
                }
            }
        });
    }

    @Subscribe
    public void OnAddExpenseStart(ExpenseNetworkEvents.OnAddExpenseStart event) {
        // The request map must hold the booking id as a String under "bookingId" and the Expense
        // under "expenseObject". A value of another type fails the cast here, before any request
        // is made.
        String bookingId = (String) event.getRequest().get("bookingId");
        Expense expenseObject = (Expense) event.getRequest().get("expenseObject");

        mExpenseApi.addExpense("Bearer " + ApplicationClass.Token, bookingId, expenseObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseDone(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    Gson gson = new Gson();
                    try {
                        // The error body is read as JSON into LoginError, and its Message is used
                        // when present. A 400 with {"Message":"Invalid amount"} posts
                        // OnAddExpenseError("Invalid amount", 400), while a body without Message
                        // posts "Something went wrong" with the same status.
                        LoginError errorLogin = gson.fromJson(error.string(), LoginError.class);
                        if (errorLogin != null && errorLogin.Message != null) {
                            GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseError(errorLogin.Message, statusCode));
                        } else {
                            GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseError("Something went wrong", statusCode));
                        }
                    } catch (Exception e) {
                        // A body that cannot be read or is not JSON reaches this branch.
                        GreenBusProvider.post(ExpenseNetworkEvents.ON_ADD_EXPENSE_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    // -1 marks a failure with no HTTP response, keeping it apart from real status
                    // codes.
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ExpenseNetworkEvents.ON_ADD_EXPENSE_ERROR);
                }
            }
        });
    }
}
