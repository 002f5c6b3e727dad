// Stand-in for Firebase Cloud Messaging's service base class (push service, not served here): the
// app's push receiving service extends it and gets each message in onMessageReceived. Whoever plays
// FCM's part (the run's host) creates the service and hands it the messages for this install.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called once per message sent to this install. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
