/*
 * Turns bidding request events from the event bus into authenticated calls to the bidding API,
 * then posts the outcome back on the bus as done or error events. Each subscriber reads its
 * request from the event and sends it with a bearer token from ApplicationClass.Token. It returns
 * without waiting, and the Retrofit callback posts the result later on. The API interface is
 * fetched once when the handler is built and is shared by both subscribers.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.api.BiddingApi;
import com.renrania.android.driverApp.events.BiddingNetworkEvents;
import com.renrania.android.driverApp.models.Booking;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitDriverBidHandler extends GreenBusHandler {
	private BiddingApi mBiddingApi;

	public RetrofitDriverBidHandler() {

		if (mBiddingApi == null)
			mBiddingApi = ApplicationClass.getApi(BiddingApi.class);
	}

	/**
	 * Sends a bid using the parameter map carried by the event. The booking and the position
	 * string are captured as finals so the callback can hand them back in the success event.
	 */
	@Subscribe
	public void OnDriverBidStart(BiddingNetworkEvents.OnDriverBidStart onBidStart) {
		final Booking booking = onBidStart.getRequest1();
		final String pos = onBidStart.getRequest2();
		Map<String, String> map = onBidStart.getRequest();
		mBiddingApi.bidForBooking("Bearer " + ApplicationClass.Token, map).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				if (response.isSuccessful()) {
					// The body type is Void, so the success event carries no server data. The
					// captured booking and position are what tell the receiver which bid went
					// through.
					GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidDone(response.body(), booking, pos));

				} else {
					int responseCode = response.code();
					ResponseBody errorBody = response.errorBody();
					// If reading the error body throws, the shared ON_DRIVER_BID_ERROR constant is
					// posted instead, and the status code is lost.
					try {
						GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidError(errorBody.string(), responseCode));
					} catch (Exception e) {
						GreenBusProvider
								.post(BiddingNetworkEvents.ON_DRIVER_BID_ERROR);
					}
				}
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				// A failure with no HTTP response is reported with -1 as its code, so it can't be
				// taken for a real status. A failure without a message falls back to the shared
				// constant event.
				if (t != null && t.getMessage() != null) {
					GreenBusProvider.post(new BiddingNetworkEvents.OnDriverBidError(t.getMessage(), -1));
				} else {
					GreenBusProvider.post(BiddingNetworkEvents.ON_DRIVER_BID_ERROR);
				}
			}
		});
	}

	/**
	 * Asks the server whether a booking still accepts bids, sending only the booking's id under
	 * the key BookingId.
	 */
	@Subscribe
	public void OnCheckBookingValidaityStart(
			BiddingNetworkEvents.OnCheckBookingValidaityStart onCheckBookingValidaityStart) {
		Map<String ,String> hashMap = new HashMap<>();
		Booking booking = onCheckBookingValidaityStart.getRequest();
		String bookingID = booking.id;
		hashMap.put("BookingId", bookingID);

		mBiddingApi.checkIfBookingIsAllowed("Bearer " + ApplicationClass.Token, hashMap).enqueue(
				new Callback<JsonObject>() {

					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.isSuccessful()) {
							int check = 2;
							try {
								JsonObject jsonObject = response.body();
								Gson gson = new Gson();
								// The Gson JsonObject is written back to JSON text and reparsed
								// with org.json so that getInt can read OpenToBid. getInt throws
								// if the key is missing or not numeric, which lands in the catch
								// and posts the validity error event.
								String json = gson.toJson(jsonObject);
								JSONObject parsed = new JSONObject(json);
								check = parsed.getInt("OpenToBid");

								// OpenToBid 1 posts a done event with true and 0 posts one with
								// false, both carrying the original booking and second request
								// value. Any other number, such as 2, posts no event at all.
								if( check == 1 )

									GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityDone(true,
											onCheckBookingValidaityStart.getRequest(),
											onCheckBookingValidaityStart.getRequest1()));
								else if ( check == 0 )

									GreenBusProvider.post(new BiddingNetworkEvents.OnCheckBookingValidaityDone(false,
											onCheckBookingValidaityStart.getRequest(),
											onCheckBookingValidaityStart.getRequest1()));
							} catch (Exception e) {
								ApplicationClass.handleException(e);
								GreenBusProvider
										.post(new BiddingNetworkEvents.OnCheckBookingValidaityError(onCheckBookingValidaityStart.getRequest(),
												onCheckBookingValidaityStart.getRequest1(), ""));
							}

						} else {
							try {
								GreenBusProvider
										.post(new BiddingNetworkEvents.OnCheckBookingValidaityError(onCheckBookingValidaityStart.getRequest(),
												onCheckBookingValidaityStart.getRequest1(), ""));
							} catch (Exception e) {
								GreenBusProvider
										.post(BiddingNetworkEvents.CHECK_BOOKING_VALIDAITY_ERROR);
							}
						}
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
							// Network failures post only the shared constant, so this event does
							// not say which booking's check failed.
							GreenBusProvider.post(BiddingNetworkEvents.CHECK_BOOKING_VALIDAITY_ERROR);
					}
				});
	}

}
