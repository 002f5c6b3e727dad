package com.renrania.android.driverApp.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.api.DeviceApi;
import com.renrania.android.driverApp.models.Device;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Registers this device's FCM token for the current driver with the backend.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            registerTokenForFCM();
            Log.i("inside", "onHandleIntent");

            // Store a boolean that indicates whether the token has been sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            // Mark the token as not sent if registration fails.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify UI that registration has completed, either way; it reads the flag.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    private void registerTokenForFCM() throws IOException {

        Log.d("FCMToken", "token requested");

        Device device= new Device();
        // This requires a loaded mobile state with a driver; otherwise the dereference throws.
        device.DriverId = ApplicationClass.mobileState.driver.id;
        device.Name = "Android Phone";
        device.Type = "ANDROID";
        // getToken may return null before the token has been generated; nothing is sent then.
        device.Token = FirebaseInstanceId.getInstance().getToken();
        if (device.Token == null) {
            throw new IOException("No push token yet");
        }

        DeviceApi api = ApplicationClass.getApi(DeviceApi.class);
        Call<Device> call = api.registerDevice("Bearer " + ApplicationClass.getInstance().getAccessToken(), device);

        // Sent on this service's worker thread, so the flag follows the server's answer: a
        // refused or failed registration throws.
        Response<Device> response = call.execute();
        if(response.isSuccessful()){
            Log.d("FCMToken", "token sent success");
        }
        else{
            Timber.d("error with device token");
            throw new IOException("Device registration refused: " + response.code());
        }

    }
}
