/*
 * Asks the bidding API whether a booking is open to bids and reports the answer through
 * CheckBookingListner. doInBackground only enqueues the request with the Bearer token and the
 * given query map. The callback reads the integer "OpenToBid" field and maps 1 to true and 0 to
 * false. Unsuccessful responses, unparsable bodies and transport failures go to
 * setBiddingCheckedFailed.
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

public class CheckBookingAysncTask extends AsyncTask<Void, Void, Void> {

    private Map<String, String> queryParameter;
    private CheckBookingListner checkBookingListner;

    public CheckBookingAysncTask(Map<String, String> queryParameter, CheckBookingListner checkBookingListner) {
        this.queryParameter = queryParameter;
        this.checkBookingListner = checkBookingListner;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        BiddingApi api = ApplicationClass.getApi(BiddingApi.class);
        api.checkIfBookingIsAllowed("Bearer " + ApplicationClass.Token, queryParameter).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JsonObject res = response.body();
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(gson.toJson(res));
                        // Any other value, such as 2, matches neither branch, so neither listener
                        // method is called for that response.
                        if (jsonObject.getInt("OpenToBid") == 1) {
                            checkBookingListner.isBookingAllowed(true);
                        } else if (jsonObject.getInt("OpenToBid") == 0) {
                            checkBookingListner.isBookingAllowed(false);
                        }

                    } catch (Exception e) {
                        // The exception reaches the app handler before the listener is told, so a
                        // missing "OpenToBid" field is both recorded and reported as a failed
                        // check.
                        ApplicationClass.handleException(e);
                        checkBookingListner.setBiddingCheckedFailed();
                    }

                } else {
                    checkBookingListner.setBiddingCheckedFailed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                checkBookingListner.setBiddingCheckedFailed();
            }
        });
        // Returns at once; the result arrives later through the callback, not through
        // onPostExecute.
        return null;
    }

    public interface CheckBookingListner {

        void isBookingAllowed(boolean value);

        void setBiddingCheckedFailed();
    }

}
