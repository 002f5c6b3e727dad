/*
 * Loads the driver's booking history and the fare breakdown of a single booking, each triggered by
 * its own start event from the bus. Both requests are queued with a bearer token from
 * ApplicationClass.getInstance().getAccessToken(). Each answers with a loaded event on success, or
 * an error event holding the error text and status code. FAILED serves both requests as the
 * fallback when no detail can be given.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.HistoryApi;
import com.renrania.android.driverApp.events.HistoryNetworkEvents;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.DriverPaymentBreakdown;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitHistoryHandler extends GreenBusHandler {
    /**
     * Created along with the handler instance and shared by both subscribers.
     */
    private HistoryApi mHistory = ApplicationClass.getApi(HistoryApi.class);

    @Subscribe
    public void onLoadingStart(HistoryNetworkEvents.OnLoadingStart loadingStart) {
      // The history request passes the event's parameter map unchanged, while the breakdown
      // request below sends only a booking id.
      Map<String, String> params = loadingStart.getRequest();

        mHistory.getBookingsHistory("Bearer "+ApplicationClass
                .getInstance().getAccessToken(),params).enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                if (response.isSuccessful()) {
                    post(new HistoryNetworkEvents.OnLoaded(response.body()));
                } else {
                    int responseCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    // Reading the error body can throw. In that case the status is dropped and the
                    // shared FAILED is posted instead.
                    try {
                        post(new HistoryNetworkEvents.OnLoadingError(errorBody.string(), responseCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(HistoryNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {

                // -1 marks a failure that produced no HTTP response. A failure without a message
                // posts FAILED.
                if (t != null && t.getMessage() != null) {
                    post(new HistoryNetworkEvents.OnLoadingError(t.getMessage(), -1));
                } else {
                    post(HistoryNetworkEvents.FAILED);
                }
            }

        });
    }

    /**
     * Fetches the fare breakdown for the booking id carried by the event. On success the
     * DriverPaymentBreakdown body is posted in its own loaded event.
     */
    @Subscribe
    public void onHistoryCommissionLoadingStart(HistoryNetworkEvents.OnHistoryCommissionLoadingStart commissionLoadingStart) {
     String bookingId = commissionLoadingStart.getRequest();

        mHistory.getFareBreakDown("Bearer "+ApplicationClass
                .getInstance().getAccessToken(),bookingId).enqueue(new Callback<DriverPaymentBreakdown>() {
            @Override
            public void onResponse(Call<DriverPaymentBreakdown> call, Response<DriverPaymentBreakdown> response) {

                if (response.isSuccessful()) {
                    post(new HistoryNetworkEvents.OnHistoryCommissionOnLoaded(response.body()));
                } else {
                    int responseCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        post(new HistoryNetworkEvents.OnHistoryCommissionLoadingError(errorBody.string(), responseCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // FAILED here is the same constant the history list uses, so a receiver
                        // can't tell the two requests apart by it.
                        post(HistoryNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverPaymentBreakdown> call, Throwable t) {

                if (t != null && t.getMessage() != null) {
                    post(new HistoryNetworkEvents.OnHistoryCommissionLoadingError(t.getMessage(), -1));
                } else {
                    post(HistoryNetworkEvents.FAILED);
                }
            }

        });
    }

}
