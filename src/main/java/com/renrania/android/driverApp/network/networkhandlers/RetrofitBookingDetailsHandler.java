/*
 * Loads one booking's details through HistoryApi when an onBookingDetailLoadingStart event arrives
 * and posts the result with the inherited post method. The token comes from the application
 * instance's getAccessToken rather than the static Token field used by the bidding code.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.HistoryApi;
import com.renrania.android.driverApp.events.HistoryNetworkEvents;
import com.renrania.android.driverApp.models.Booking;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitBookingDetailsHandler extends GreenBusHandler {

    /**
     * Assigned in the field initialiser, so each instance gets its API when it is constructed.
     */
    private HistoryApi mHistory = ApplicationClass.getApi(HistoryApi.class);

    @Subscribe
    public void onBookingDetailLoadingStart(final HistoryNetworkEvents.onBookingDetailLoadingStart event) {
        mHistory.getBookingDetails("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {

                if (response.isSuccessful()) {
                    post(new HistoryNetworkEvents.OnBookingDetailLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    try {
                        // If the error body cannot be read, the stack trace is printed and the
                        // constant BOOKING_DETAIL_ERROR is posted in place of an error that
                        // carries the status.
                        post(new HistoryNetworkEvents.OnBookingDetailError(error.string(), statusCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(HistoryNetworkEvents.BOOKING_DETAIL_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    // -1 marks a request that never got an HTTP response.
                    post(new HistoryNetworkEvents.OnBookingDetailError(t.getMessage(), -1));
                } else {
                    post(HistoryNetworkEvents.BOOKING_DETAIL_ERROR);
                }
            }
        });
    }
}
