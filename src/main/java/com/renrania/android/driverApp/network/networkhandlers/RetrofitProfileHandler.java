/*
 * Turns profile requests that arrive as bus events into authenticated driver API calls and reports
 * each outcome as another event. Each subscriber builds a request and adds a bearer token read
 * from the application instance at call time, then enqueues the request asynchronously. The
 * callback posts one of three things: a done event with the parsed body, an error event with the
 * raw error body text and HTTP status, or a shared constant event when a failure has no message.
 * An error code of -1 marks a transport failure with no HTTP status. The handler keeps no state
 * besides the API proxy fetched once in the constructor.
 */
package com.renrania.android.driverApp.network.networkhandlers;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusHandler;
import com.renrania.android.driverApp.api.DriverApi;
import com.renrania.android.driverApp.events.ProfileNetworkEvent;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.Vehicle;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitProfileHandler extends GreenBusHandler
{
  /**
   * API proxy fetched once at construction and shared by all four subscribers.
   */
  private DriverApi mDriverApi;

  public RetrofitProfileHandler() {
    mDriverApi= ApplicationClass.getApi(DriverApi.class);
  }


  @Subscribe
  public void onProfileEmailChangeStart(ProfileNetworkEvent.OnProfileEmailChangeStart event){
    // With no email in the request nothing is sent and no event is posted, so a listener waiting
    // for a result gets none.
    final String email = event.getRequest().get("email");
    if(email != null){
      JsonObject jobj = new JsonObject();
      // Only the Email property goes into the patch body. The driver Id is passed separately as
      // the second patch argument.
      jobj.addProperty("Email", email);
        mDriverApi.patchDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(),event.getRequest().get("Id"), jobj).enqueue(new Callback<Driver>() {
          @Override
          public void onResponse(Call<Driver> call, Response<Driver> response) {
            if(response.isSuccessful()){
              post(new ProfileNetworkEvent.OnProfileEmailUpdateDone(response.body()));
            }else{
              int code = response.code();
              ResponseBody errorBody = response.errorBody();
              try {
                // If reading the error body text throws, the generic FAILED event replaces the
                // detailed error, so a result is still posted.
                post(new ProfileNetworkEvent.OnProfileEmailUpdateError(errorBody.string(),code));
              } catch (Exception e) {
                e.printStackTrace();
                post(ProfileNetworkEvent.FAILED);
              }
            }
          }

          @Override
          public void onFailure(Call<Driver> call, Throwable t) {
            // A failure with a message becomes an error event with code -1, since there is no HTTP
            // status. Otherwise the constant FAILED is posted.
            if(t!= null && t.getMessage()!=null){
              post(new ProfileNetworkEvent.OnProfileEmailUpdateError(t.getMessage(),-1));
            }else {
              post(ProfileNetworkEvent.FAILED);
            }
          }
        });
    }

  }

  @Subscribe
  public void onProfileVehicleUpdateStart(ProfileNetworkEvent.OnProfileVehicleUpdateStart event){
    JsonObject jobj = new JsonObject();
    // Without a vehicleID the body stays an empty JSON object, yet the patch is still sent for the
    // driver Id.
    if(event.getRequest().get("vehicleID") != null){
      jobj.addProperty("CurrentVehicleId", event.getRequest().get("vehicleID"));
      // Id goes both inside the body and as the separate Id argument of patchDriver.
      jobj.addProperty("Id", event.getRequest().get("Id"));
    }

    mDriverApi.patchDriver("Bearer " + ApplicationClass.getInstance().getAccessToken(), event.getRequest().get("Id") ,jobj).enqueue(new Callback<Driver>() {
      @Override
      public void onResponse(Call<Driver> call, Response<Driver> response) {
        if(response.isSuccessful()){
          post(new ProfileNetworkEvent.OnProfileVehicleUpdateDone(response.body()));
        }else{
          int code = response.code();
          ResponseBody errorBody = response.errorBody();
          try {
            post(new ProfileNetworkEvent.OnProfileVehicleIDUpdateError(errorBody.string(),code));
          } catch (Exception e) {
            e.printStackTrace();
            post(ProfileNetworkEvent.FAILED);
          }
        }
      }

      @Override
      public void onFailure(Call<Driver> call, Throwable t) {
        if(t!= null && t.getMessage()!=null){
          post(new ProfileNetworkEvent.OnProfileVehicleIDUpdateError(t.getMessage(),-1));
        }else {
          post(ProfileNetworkEvent.FAILED);
        }
      }
    });
  }

  @Subscribe
  public void onProfilePasswordUpdateStart(ProfileNetworkEvent.OnProfilePasswordUpdateStart event){
    JsonObject jobj = new JsonObject();
    // There are no null checks here. Missing keys are added as JSON null properties, and the
    // request is sent anyway.
    jobj.addProperty("NewPassword",event.getRequest().get("NewPassword"));
    jobj.addProperty("ConfirmPassword",event.getRequest().get("ConfirmPassword"));
    jobj.addProperty("Id",event.getRequest().get("Id"));
      mDriverApi.updatePassword("Bearer " + ApplicationClass.getInstance().getAccessToken(),jobj).enqueue(new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
          if(response.isSuccessful()){
            // The response type is Void, so the done event carries no payload.
            post(new ProfileNetworkEvent.OnProfilePassowordUpdateDone(null));
          }
          else{
            int code = response.code();
            ResponseBody errorBody = response.errorBody();
            try {
              post(new ProfileNetworkEvent.OnProfilePasswordUpdateError(errorBody.string(),code));
            } catch (Exception e) {
              e.printStackTrace();
              post(ProfileNetworkEvent.FAILED);
            }
          }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
          if(t!= null && t.getMessage()!=null){
            post(new ProfileNetworkEvent.OnProfilePasswordUpdateError(t.getMessage(),-1));
          }else {
            post(ProfileNetworkEvent.FAILED);
          }
        }
      });
  }

  @Subscribe
  public void OnGetVehiclesStart(ProfileNetworkEvent.OnGetVehiclesStart event){
    // The vehicle list call needs only the token; nothing is read from the event.
    mDriverApi.getVehicles("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<ArrayList<Vehicle>>() {
      @Override
      public void onResponse(Call<ArrayList<Vehicle>> call, Response<ArrayList<Vehicle>> response) {
        if(response.isSuccessful()){
          post(new ProfileNetworkEvent.OnGetVehicleDone(response.body()));
        }else{
          int code = response.code();
          ResponseBody errorBody = response.errorBody();
          try {
            post(new ProfileNetworkEvent.OnGetVehiclesError(errorBody.string(),code));
          } catch (Exception e) {
            // This path posts GET_VEHICLES_ERROR rather than FAILED and prints no stack trace.
            post(ProfileNetworkEvent.GET_VEHICLES_ERROR);
          }
        }
      }

      @Override
      public void onFailure(Call<ArrayList<Vehicle>> call, Throwable t) {
        if(t!=null&&t.getMessage()!=null){
          post(new ProfileNetworkEvent.OnGetVehiclesError(t.getMessage(),-1));
        } else {
          post(ProfileNetworkEvent.GET_VEHICLES_ERROR);
        }
      }
    });
  }
}
