/*
 * Shows toasts and status-bar notifications. The three toast methods pass only the app context and
 * the text to one helper. showNotification posts on a channel it creates when first needed, and
 * getDefaultPendingIntent supplies a tap action that opens the login screen.
 */
package com.renrania.android.driverApp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.LoginActivity;

/**
 * Toasts and status-bar notifications. Toasts are posted to the main thread, since callers
 * include service worker threads.
 */
public class NotificationUtils {
    /**
     * Channel that every notification is posted on; showNotification creates it once, on API 26
     * and later.
     */
    private static final String CHANNEL_ID = "driverapp_remote_notification";
    /**
     * Process-wide counter that starts at 0 again when the process restarts; it is raised before
     * each post, so ids run 1, 2, 3 and a new notification never replaces an earlier one.
     */
    private static int notificationId = 0;

    public static void showCustomToast(final Context appContext, Context context, final String message) {
        toast(appContext, message);
    }

    public static void showMsgToast(Context appContext, Context context, String msgType) {
        toast(appContext, msgType);
    }

    public static void showCautionToast(Context appContext, Context context, String message) {
        toast(appContext, message);
    }

    private static void toast(final Context appContext, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts a notification on the push channel; an urgent one sounds the alarm tone and takes
     * high priority.
     */
    public static void showNotification(Context context, PendingIntent pendingIntent, String text, String title, Object largeIcon, boolean urgent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs an existing channel, so the first call creates it with
        // the app name and default importance; later calls find it and skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        if (urgent) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }
        manager.notify(++notificationId, builder.build());
    }

    /**
     * Every call uses request code 0 and FLAG_UPDATE_CURRENT, so all calls share one
     * PendingIntent, refreshed each time; NEW_TASK lets it start from a non-activity context, and
     * CLEAR_TOP reuses a login screen already in the task, closing the screens above it.
     */
    public static PendingIntent getDefaultPendingIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
