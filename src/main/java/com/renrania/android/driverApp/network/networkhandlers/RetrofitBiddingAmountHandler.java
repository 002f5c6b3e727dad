/*
 * Turns an OnGetBookingAmountStart bus event into a call to BiddingApi.getAmountForBooking and
 * posts the outcome as BiddingNetworkEvents. A successful response is passed on as its unparsed
 * JsonObject body. An HTTP error is passed on as the raw error text with the status code, and a
 * transport failure as the throwable's message with -1. The constant GET_BOOKING_AMOUNT_ERROR is
 * posted when neither text is available.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.api.BiddingApi;
import com.renrania.android.driverApp.events.BiddingNetworkEvents;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitBiddingAmountHandler extends GreenBusHandler {
    /**
     * Obtained in the constructor and reused for every request this instance handles.
     */
    private BiddingApi mBiddingApi;

    public RetrofitBiddingAmountHandler() {
        if (mBiddingApi == null) {
            mBiddingApi = ApplicationClass.getApi(BiddingApi.class);
        }
    }

    @Subscribe
    public void OnGetBookingAmountStart(BiddingNetworkEvents.OnGetBookingAmountStart event) {
        // The request map is sent unchecked as the query parameters.
        mBiddingApi.getAmountForBooking("Bearer " + ApplicationClass.Token, event.getRequest()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    try {
                        // Reading the error body can throw. In that case the constant error event
                        // is posted first, and the exception then goes to the app handler.
                        GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountError(error.string(), statusCode));
                    } catch (Exception e) {
                        GreenBusProvider.post(BiddingNetworkEvents.GET_BOOKING_AMOUNT_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBookingAmountError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(BiddingNetworkEvents.GET_BOOKING_AMOUNT_ERROR);
                }
            }
        });
    }


}
