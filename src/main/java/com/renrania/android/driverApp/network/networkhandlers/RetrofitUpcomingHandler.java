/*
 * Loads the driver's future bookings when a loading-start event arrives and reports the result on
 * the bus. The call uses a bearer token read at request time. Success posts the parsed list, and
 * an HTTP error posts its raw error body text with the status code. A transport failure posts its
 * message with code -1, or the constant FAILED event if there is no message.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.UpcomingApi;
import com.renrania.android.driverApp.events.UpcomingNetworkEvents;
import com.renrania.android.driverApp.models.FutureBooking;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUpcomingHandler extends GreenBusHandler
{
  private UpcomingApi upcomingApi;


  public RetrofitUpcomingHandler() {
    // The API proxy is resolved once here and reused for every load.
    upcomingApi= ApplicationClass.getApi(UpcomingApi.class);
  }


  @Subscribe
  public void onLoadingStart(UpcomingNetworkEvents.OnLoadingStart event){
    upcomingApi.getFutureBookings("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<ArrayList<FutureBooking>>() {
      @Override
      public void onResponse(Call<ArrayList<FutureBooking>> call, Response<ArrayList<FutureBooking>> response) {
          if(response.isSuccessful()){
            post(new UpcomingNetworkEvents.OnLoaded(response.body()));
          }else{
            int code = response.code();
            ResponseBody errorBody = response.errorBody();
            try {
              // If reading the error body throws, FAILED is posted instead, so a result is still
              // reported.
              post(new UpcomingNetworkEvents.OnLoadingError(errorBody.string(),code));
            } catch (Exception e) {
              e.printStackTrace();
              post(UpcomingNetworkEvents.FAILED);
            }
          }
      }

      @Override
      public void onFailure(Call<ArrayList<FutureBooking>> call, Throwable t) {
        if(t!= null && t.getMessage()!=null){
          post(new UpcomingNetworkEvents.OnLoadingError(t.getMessage(),-1));
        }else {
          post(UpcomingNetworkEvents.FAILED);
        }
      }
    });
  }

}
