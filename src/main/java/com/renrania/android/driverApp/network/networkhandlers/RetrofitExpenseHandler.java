/*
 * Fetches the expenses recorded for one booking when an expense loading event arrives, then posts
 * the list or an error back on the event bus. The booking id comes straight from the event, and
 * the request carries a bearer token from ApplicationClass.Token. The API instance is fetched once
 * in the constructor.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.api.ExpenseApi;
import com.renrania.android.driverApp.events.ExpenseNetworkEvents;
import com.renrania.android.driverApp.models.Expense;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitExpenseHandler extends GreenBusHandler {
	private ExpenseApi mExpenseApi;

	public RetrofitExpenseHandler() {
		if (mExpenseApi == null)
			mExpenseApi = ApplicationClass.getApi(ExpenseApi.class);
	}

	@Subscribe
	public void OnExpenseLoadingStart(
			ExpenseNetworkEvents.OnExpenseLoadingStart onExpenseLoadingStart) {
		String bookingId = onExpenseLoadingStart.getRequest();
		mExpenseApi.getExpenses("Bearer " + ApplicationClass.Token, bookingId).enqueue(
				new Callback<ArrayList<Expense>>() {

					@Override
					public void onResponse(Call<ArrayList<Expense>> call, Response<ArrayList<Expense>> response) {
						if (response.isSuccessful()) {
							GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoaded(
                                    response.body()));

						} else {
							int responseCode = response.code();
							ResponseBody errorBody = response.errorBody();
							// If reading the error body throws, EXPENSE_LOADING_ERROR is posted
							// before the exception goes to handleException. Listeners therefore
							// hear of the failure even if that handling throws.
							try {
								GreenBusProvider
										.post(new ExpenseNetworkEvents.OnExpenseLoadingError(errorBody.string(), responseCode));
							} catch (Exception e) {
								GreenBusProvider
										.post(ExpenseNetworkEvents.EXPENSE_LOADING_ERROR);
								ApplicationClass.handleException(e);
							}
						}
					}

					@Override
					public void onFailure(Call<ArrayList<Expense>> call, Throwable t) {
						// A failure with no response gets -1 in place of a status code. One
						// without a message posts the shared constant.
						if (t != null && t.getMessage() != null) {
							GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingError(t.getMessage(), -1));
						} else {
							GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_LOADING_ERROR);
						}
					}
				});
	}
}
