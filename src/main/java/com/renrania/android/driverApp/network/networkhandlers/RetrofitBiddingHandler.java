/*
 * Fetches the bookings open for bidding when an OnGetBiddingBookingsStart event arrives and posts
 * the list, or an error, back on the bus. Error events carry the error text and status code, or -1
 * when no response came back. getBookingFromFile builds a booking list from three bundled raw JSON
 * resources instead of the network.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.api.BiddingApi;
import com.renrania.android.driverApp.events.BiddingNetworkEvents;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.utils.JSONResourceReader;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitBiddingHandler extends GreenBusHandler {

    private BiddingApi mBiddingApi;

    public RetrofitBiddingHandler() {
        if (mBiddingApi == null) {
            mBiddingApi = ApplicationClass.getApi(BiddingApi.class);
        }
    }

    @Subscribe
    public void OnGetBiddingBookingsStart(BiddingNetworkEvents.OnGetBiddingBookingsStart event) {
        // The request goes through a raw Map cast to fit the API's parameter type, so the types of
        // its entries are not checked here.
        mBiddingApi.getBookingsForBidding("Bearer " + ApplicationClass.Token, (Map) event.getRequest()).enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                if (response.isSuccessful()) {
                    // The body is posted without inspection, so an empty list still counts as a
                    // success.
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsLoaded(response.body()));
                } else {
                    int statusCode = response.code();
                    ResponseBody error = response.errorBody();
                    try {
                        GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsError(error.string(), statusCode));
                    } catch (Exception e) {
                        GreenBusProvider.post(BiddingNetworkEvents.GET_BIDDING_BOOKINGS_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new BiddingNetworkEvents.OnGetBiddingBookingsError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(BiddingNetworkEvents.GET_BIDDING_BOOKINGS_ERROR);
                }
            }
        });
    }


    /**
     * Each resource is parsed with Gson into one Booking, and the list keeps the order bidding,
     * bidding2, bidding3. Resources are read through the application instance, so that instance
     * must exist before this is called.
     */
    public ArrayList<Booking> getBookingFromFile() {
        Booking firstBooking = new JSONResourceReader(ApplicationClass.getInstance().getResources(), R.raw.bidding).constructUsingGson(Booking.class);
        Booking secondBooking = new JSONResourceReader(ApplicationClass.getInstance().getResources(), R.raw.bidding2).constructUsingGson(Booking.class);
        Booking thirdBooking = new JSONResourceReader(ApplicationClass.getInstance().getResources(), R.raw.bidding3).constructUsingGson(Booking.class);
        ArrayList<Booking> bookings = new ArrayList<>();
        bookings.add(firstBooking);
        bookings.add(secondBooking);
        bookings.add(thirdBooking);
        return bookings;
    }

}
