/*
 * Asks the bidding API for a booking's amount and hands the result to a listener rather than
 * returning it from the task. doInBackground only builds and enqueues the call, sending the shared
 * token from ApplicationClass as a Bearer header and the query map given to the constructor. The
 * Retrofit callback later reads the "Amount" field and reports success or failure through
 * OnBiddingAmountFetched.
 */
package com.renrania.android.driverApp.network;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.api.BiddingApi;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the amount for a booking and returns it as a double.
 */

public class BiddingCommissionAsyncTask extends AsyncTask<Void,Void,Void>{


    /**
     * Receives the outcome from the Retrofit callback, which runs after doInBackground has already
     * returned.
     */
    private OnBiddingAmountFetched listener;
    private Map<String,String> queryParams;

    public BiddingCommissionAsyncTask(OnBiddingAmountFetched listener, Map<String,String> queryParams) {
        this.listener = listener;
        this.queryParams = queryParams;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try{
            BiddingApi api = ApplicationClass.getApi(BiddingApi.class);
            // enqueue makes the request asynchronous, so this try only covers building the call.
            // Request failures go to onFailure, not to the catch, and when the catch is reached
            // the listener gets no callback.
            api.getAmountForBooking("Bearer " + ApplicationClass.Token,
                    queryParams).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if(response.isSuccessful()){
                        try {
                            JsonObject res = response.body();
                            Gson gson = new Gson();
                            // The Gson tree is written back out as text and reparsed with org.json
                            // so getDouble can read "Amount". A missing or non-numeric field
                            // throws and is reported as a failure, while a body {"Amount": 250}
                            // gives the listener 250.0.
                            JSONObject jsonObject = new JSONObject(gson.toJson(res));
                            listener.onBiddingAmountSuccess(jsonObject.getDouble("Amount"));
                        }catch (Exception e){
                            listener.onBiddingAmountFailed();
                        }
                    }else{
                        listener.onBiddingAmountFailed();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    listener.onBiddingAmountFailed();
                }
            });

        }catch (Exception e){
            ApplicationClass.sendLogs(e);
        }
        return null;
    }

    public interface OnBiddingAmountFetched{
        /**
         * Called when the amount for the booking has been fetched.
         */
        void onBiddingAmountSuccess(Double amount);

        /**
         * Called when fetching the amount for the booking has failed.
         */
        void onBiddingAmountFailed();
    }
}
