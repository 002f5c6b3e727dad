/*
 * Loads driver payment lists and earning details for the earnings screens. Each subscriber takes a
 * parameter map from its start event and calls the earnings API with a bearer token from
 * ApplicationClass.getInstance().getAccessToken(). When the call finishes it posts a loaded or
 * error event. Error events carry the server's error text and HTTP status, or the failure message
 * with -1 when no response arrived. Both requests share one API instance and the same FAILED
 * constant as their last-resort error.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.api.EarningsApi;
import com.renrania.android.driverApp.events.EarningNetworkEvents;
import com.renrania.android.driverApp.models.DriverPayment;
import com.renrania.android.driverApp.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitEarningHandler extends GreenBusHandler {
    /**
     * Set in the field initializer, so it is ready as soon as the handler exists and is shared by
     * both subscribers.
     */
    private EarningsApi mEarningsApi = ApplicationClass.getApi(EarningsApi.class);

    /**
     * Requests the driver's payment list, passing the event's parameter map unchanged. The call is
     * queued, so this returns at once and the result arrives later as an event.
     */
    @Subscribe
    public void onLoadingStart(EarningNetworkEvents.OnLoadingStart loadingStart) {
        Map<String, String> params = loadingStart.getRequest();
        mEarningsApi.getDriverPayments("Bearer " + ApplicationClass
                .getInstance().getAccessToken(), params).enqueue(new Callback<ArrayList<DriverPayment>>() {
            @Override
            public void onResponse(Call<ArrayList<DriverPayment>> call, Response<ArrayList<DriverPayment>> response) {
                if (response.isSuccessful()) {
                    post(new EarningNetworkEvents.OnLoaded(response.body()));
                } else {
                    int responseCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    // If the error body can't be read, the stack trace is printed and only FAILED
                    // is posted, without the status code.
                    try {
                        post(new EarningNetworkEvents.OnLoadingError(errorBody.string(), responseCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(EarningNetworkEvents.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DriverPayment>> call, Throwable t) {

                // -1 marks a failure with no HTTP response, so receivers can tell it apart from a
                // real status code.
                if (t != null && t.getMessage() != null) {
                    post(new EarningNetworkEvents.OnLoadingError(t.getMessage(), -1));
                } else {
                    post(EarningNetworkEvents.FAILED);
                }
            }

        });
    }

        /**
         * Follows the same flow as the payment list, but for earning details. FAILED is shared
         * with the list request, so a receiver of that constant can't tell which load failed.
         */
        @Subscribe
        public void onEarningDetailLoadingStart(EarningNetworkEvents.OnEarningDetailLoadingStart onEarningDetailLoadingStart) {
            Map<String, String> params = onEarningDetailLoadingStart.getRequest();
            mEarningsApi.getDriverEarningDetails("Bearer " + ApplicationClass
                    .getInstance().getAccessToken(), params).enqueue(new Callback<ArrayList<EarningDetail>>() {
                @Override
                public void onResponse(Call<ArrayList<EarningDetail>> call, Response<ArrayList<EarningDetail>> response) {
                    if (response.isSuccessful()) {
                        GreenBusProvider.post(new EarningNetworkEvents.OnEarningDetailLoaded(response.body()));
                    } else {
                        int responseCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        try {
                            post(new EarningNetworkEvents.OnEarningDetailLoadingError(errorBody.string(), responseCode));
                        } catch (Exception e) {
                            e.printStackTrace();
                            post(EarningNetworkEvents.FAILED);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<EarningDetail>> call, Throwable t) {

                    if (t != null && t.getMessage() != null) {
                        post(new EarningNetworkEvents.OnEarningDetailLoadingError(t.getMessage(), -1));
                    } else {
                        post(EarningNetworkEvents.FAILED);
                    }
                }

            });
        }
    }
