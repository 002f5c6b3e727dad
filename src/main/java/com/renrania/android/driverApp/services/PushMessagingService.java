package com.renrania.android.driverApp.services;

import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrania.android.driverApp.ApplicationClass;

import java.util.Map;

/**
 * Receives the app's push messages and hands each one's data (TYPE, TEXT, TITLE, BODY, OFFER_ID,
 * BOOKING_ID) as extras to PushReceiverIntentService, which handles it. That service puts itself
 * in the foreground, so from Android 8.0 it is started as a foreground service.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Intent intent = new Intent(this, PushReceiverIntentService.class);
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
