/*
 * Requests the dashboard statistics through DashboardApi when an OnLoadingStart event arrives and
 * posts OnLoaded with the DashboardStats body, or an error event, using the inherited post method.
 * HTTP errors carry the error body text and status code, and transport failures carry the
 * throwable's message with -1. DashboardNetworkEvents.FAILED is posted when no text can be had.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.DashboardApi;
import com.renrania.android.driverApp.events.DashboardNetworkEvents;
import com.renrania.android.driverApp.models.DashboardStats;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitDashboardHandler extends GreenBusHandler {

    /**
     * Created by the field initialiser for each handler instance.
     */
    private DashboardApi mDashboard = ApplicationClass.getApi(DashboardApi.class);

    @Subscribe
    public void onLoadingStart(final DashboardNetworkEvents.OnLoadingStart event) {
        // The request map is sent unchecked as query parameters.
        mDashboard.getDashboardStats("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest()).enqueue(new Callback<DashboardStats>() {
            @Override
            public void onResponse(Call<DashboardStats> call, Response<DashboardStats> response) {

                if (response.isSuccessful()) {
                    post(new DashboardNetworkEvents.OnLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    try {
                        post(new DashboardNetworkEvents.OnLoadingError(error.string(), statusCode));
                    } catch (Exception e) {
                        // An unreadable error body only prints its stack trace before FAILED is
                        // posted; it is not sent to the app's exception handler.
                        e.printStackTrace();
                        post(DashboardNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<DashboardStats> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    post(new DashboardNetworkEvents.OnLoadingError(t.getMessage(), -1));
                } else {
                    post(DashboardNetworkEvents.FAILED);
                }
            }
        });
    }
}
