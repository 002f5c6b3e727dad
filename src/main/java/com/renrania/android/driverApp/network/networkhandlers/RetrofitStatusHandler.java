/*
 * Drives the driver's shift status (online, on break, offline) and push-device registration from
 * bus events, and updates the app-wide mobile state before posting results. Each subscriber sends
 * a bearer-authenticated call. The online, break and offline callbacks write the new shift or
 * driver status into ApplicationClass.mobileState first and then post the done event, so listeners
 * that read that state on the event see the update. These three calls treat a response as usable
 * when it succeeded or has a non-null body. Device registration takes the driver id from mobile
 * state, so a driver must already be stored there.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.DeviceApi;
import com.renrania.android.driverApp.api.DriverApi;
import com.renrania.android.driverApp.events.LoginNetworkEvents;
import com.renrania.android.driverApp.models.CurrentShift;
import com.renrania.android.driverApp.models.Device;
import com.renrania.android.driverApp.models.LoginError;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitStatusHandler extends GreenBusHandler
{
  /**
   * Two API proxies, one for driver status endpoints and one for device endpoints, both resolved
   * once in the constructor.
   */
  private DriverApi mDriverApi;
  private DeviceApi mDeviceApi;

  public RetrofitStatusHandler() {

    mDriverApi = ApplicationClass.getApi(DriverApi.class);
    mDeviceApi = ApplicationClass.getApi(DeviceApi.class);
  }
  @Subscribe
  public void OnOnlineUpdateStart(LoginNetworkEvents.OnOnlineUpdateStart event){
      mDriverApi.goOnline("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<CurrentShift>() {
        @Override
        public void onResponse(Call<CurrentShift> call, Response<CurrentShift> response) {
          // A response counts as usable when it succeeded or when it carries a body, even with an
          // error status.
          if(response.isSuccessful()|| response.body()!= null)
          {
            // serializeNulls keeps null fields in the JSON, so the logged shift shows which values
            // are missing.
            Gson gson = new GsonBuilder()
              .serializeNulls()
              .create();
            String shiftJson = gson.toJson(response.body());

            try {
              // A shift with a null or empty start time is only logged: nothing is stored and no
              // event is posted. A successful response with a null body throws here and ends in
              // the catch, which posts the fixed error text.
              if(response.body().getShiftStart() == null || response.body().getShiftStart().equals("")) {
                Log.e("Shift Null Error",shiftJson);
              }
              else {
                // The shift is stored before the done event is posted, so subscribers see it
                // already set.
                ApplicationClass.mobileState.setCurrentShift(response.body());
                post(new LoginNetworkEvents.OnOnlineUpdateDone(response.body()));
              }
            } catch (Exception e) {
              e.printStackTrace();
              post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull",-1));
            }
          }
          else{
            try{

              // The error body is expected to be JSON matching LoginError, and its Message becomes
              // the event text. If reading or parsing throws, the fixed error text is posted.
              String error = response.errorBody().string();
              Gson gson = new Gson();
              LoginError errors = gson.fromJson(error, LoginError.class);
              error = errors.Message;
              // The HTTP status is not passed on; every error from this branch carries -1.
              int code = -1;
              response.errorBody().contentType();
              post(new LoginNetworkEvents.OnOnlineUpdateError(error,code));

            }catch (Exception e)
            {
              e.printStackTrace();
              post(new LoginNetworkEvents.OnOnlineUpdateError("api call not sucessfull",-1));
            }
          }
        }

        @Override
        public void onFailure(Call<CurrentShift> call, Throwable t) {
          if(t!= null && t.getMessage()!= null){
            post(new LoginNetworkEvents.OnOnlineUpdateError(t.getMessage(),-1));
          }else{
            post(LoginNetworkEvents.ONLINE_UPDATE_FAILED);
          }
        }
      });
  }

  @Subscribe
  public void OnBreakUpdateStart(final LoginNetworkEvents.OnBreakUpdateStart event){
    mDriverApi.goOnBreak("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if(response.isSuccessful()|| response.body()!= null){
          // The status string is set before done is posted, and the server's returned string is
          // passed on unchanged.
          ApplicationClass.mobileState.driver.driverStatus = "OnBreak";
          post(new LoginNetworkEvents.OnBreakUpdateDone(response.body()));
        }
        else{
          try {
            // The error body is not read here, so this event has the fixed text and code -1.
            post(new LoginNetworkEvents.OnBreakUpdateError("api call not sucessfull",-1));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        if(t!= null && t.getMessage()!= null){
          post(new LoginNetworkEvents.OnBreakUpdateError(t.getMessage(),-1));
        }else{
          post(LoginNetworkEvents.ONBREAK_UPDATE_FAILED);
        }
      }
    });
  }

  @Subscribe
  public void OnOfflineUpdateStart(LoginNetworkEvents.OnOfflineUpdateStart event){
      mDriverApi.goOffline("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          if(response.isSuccessful()||response.body()!=null){
            ApplicationClass.mobileState.driver.driverStatus = "Offline";
            // Going offline sets the status and also clears the current shift in mobile state.
            ApplicationClass.mobileState.currentShift = null;
            post(new LoginNetworkEvents.OnOfflineUpdateDone(response.body()));
          }
          else {
            try {
              String errorBody = response.errorBody().string();
              // The server's error text is only logged, and the posted event carries the fixed
              // text. If reading the body throws, no event is posted.
              Timber.e(errorBody);
              post(new LoginNetworkEvents.OnOfflineUpdateError("api call not sucessfull",-1));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
          if(t!= null && t.getMessage()!= null){
            post(new LoginNetworkEvents.OnOfflineUpdateError(t.getMessage(),-1));
          }else{
            post(LoginNetworkEvents.OFFLINE_UPDATE_FAILED);
          }
        }
      });
  }

  @Subscribe
  public void OnRegisterDeviceToken(LoginNetworkEvents.OnRegisterDeviceStart event){
    Device mDevice = new Device();
    // The driver id is read from mobile state, so a missing driver there throws before any call is
    // made.
    mDevice.DriverId = ApplicationClass.mobileState.driver.id;
    mDevice.Name = "Android Phone";
    mDevice.Type = "ANDROID";
    // The event's request value becomes the device token sent to the server.
    mDevice.Token = event.getRequest();
      mDeviceApi.registerDevice("Bearer " + ApplicationClass.getInstance().getAccessToken(),mDevice).enqueue(new Callback<Device>() {
        @Override
        public void onResponse(Call<Device> call, Response<Device> response) {
          // Any HTTP response, successful or not, is posted as done with its body, which is null
          // for an error status. Only transport failures post an error event.
          post(new LoginNetworkEvents.OnRegiterDeviceDone(response.body()));
        }

        @Override
        public void onFailure(Call<Device> call, Throwable t) {
          if(t!= null && t.getMessage()!= null){
            post(new LoginNetworkEvents.OnRegisterDeviceError(t.getMessage(),-1));
          }else{
            post(LoginNetworkEvents.REGISTER_DEVICE_ERROR);
          }
        }
      });
  }

  @Subscribe
  public void OnUnRegisterDeviceStart(LoginNetworkEvents.OnUnRegisterDeviceStart event){
      // Unregistering sends no device data, only the bearer token.
      mDeviceApi.unregisterDevice("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
          if(response.isSuccessful()){
            post(new LoginNetworkEvents.OnUnRegiterDeviceDone(response.body()));
          }else{
            try {
              // An HTTP error status posts the fixed text with code -1 and does not read the error
              // body.
              post(new LoginNetworkEvents.OnUnRegisterDeviceError("api call not sucessfull",-1));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
          if(t!= null && t.getMessage()!= null){
            post(new LoginNetworkEvents.OnUnRegisterDeviceError(t.getMessage(),-1));
          }else{
            post(LoginNetworkEvents.UNREGISTER_DEVICE_ERROR);
          }
        }
      });
  }

}
