/*
 * Receives push message intents on the IntentService worker thread, rebroadcasts each one inside
 * the app under its "TYPE" extra, then dispatches on that type to a handler. isAppOnForeground
 * picks each handler's path: in-app toasts, alert screens or the offer screen while the app's
 * process is foreground, and a system notification otherwise. Most handlers first call wakeLock to
 * switch the screen on for a short time. Some call refreshMobileState, which fetches the driver's
 * state asynchronously into the shared ApplicationClass.mobileState that handleNewBookingOffer
 * later reads. On Android O and later the service stays in the foreground for the span of each
 * intent.
 */
package com.renrania.android.driverApp.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.AlertDialogActivity;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.activities.LoginActivity;
import com.renrania.android.driverApp.activities.NewBookingOfferActivity;
import com.renrania.android.driverApp.activities.UpcomingBookingActivity;
import com.renrania.android.driverApp.api.BookingApi;
import com.renrania.android.driverApp.api.BookingOfferApi;
import com.renrania.android.driverApp.api.MobieStateApi;
import com.renrania.android.driverApp.fragments.LocationFragment;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Driver;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.utils.NotificationUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushReceiverIntentService extends IntentService {
    /**
     * Used both when creating the channel and on the foreground notification's builder, so the two
     * stay linked to one channel.
     */
    private static final String CHANNEL_ID = "driverapp_remote_notification";
    public static final String NOTIF_TITLE =  "TITLE";
    public static final String NOTIF_MESSAGE =  "BODY";
    BookingApi bApi;
    BookingOfferApi offerApi;

    /**
     * The name passed to IntentService names its worker thread.
     */
    public PushReceiverIntentService(String name) {
        super(name);
    }

    /**
     * The system creates services through this public no-argument constructor.
     */
    public PushReceiverIntentService() {
        super("HandleGcmMessage");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // From Android O every notification needs a channel, so the channel is created before the
        // foreground notification is built.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            // Creating a channel whose ID already exists leaves that channel in place, so
            // repeating this on every intent adds no new channels.
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(getBaseContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(getString(R.string.app_name))
                    .setContentTitle("");

            builder.setChannelId(CHANNEL_ID);
            // The same notification is removed by stopForeground in the finally block below.
            startForeground(1231432, builder.build());
        }

        try
        {
            bApi = ApplicationClass.getApi(BookingApi.class);
            offerApi = ApplicationClass.getApi(BookingOfferApi.class);

            // If the intent has no extras, getExtras returns null and the exception on the next
            // line is caught below, so nothing is broadcast or handled.
            Bundle extras = intent.getExtras();
            // A message without TYPE becomes "NONE": it is still broadcast under that action but
            // matches no branch below.
            String action = extras.getString("TYPE", "NONE");
            // Every message is rebroadcast locally with its type as the action and all extras
            // copied, so open screens can react to it independently of the handling below.
            Intent broadcast = new Intent(action);
            broadcast.putExtras(extras);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

            // Types not listed here end after the local broadcast. CANCEL_BIDDING only prints to
            // standard output.
            if (action.equals("BOOKING_CHANGED")) {
               handleBookingChangeEvent(extras);
            } else if (action.equals("NEW_BOOKING_OFFER")) {
                handleNewBookingOffer(extras);
            } else if (action.equals("BOOKING_UNALLOCATED")) {
                handleBookingUnallocation(extras);
            } else if (action.equals("NEW_BOOKING")) {
                handleBookingAllocation(extras);
            } else if (action.equals("SHIFT_CLOSED_ALERT")) {
                handleShiftClose(extras);
            }else if(action.equals("SHIFT_TIMEOUT_ALERT")){
                handleShiftTimeOut(extras);
            }else if(action.equals("NEW_MESSAGE")){
                handleMessageNotification(extras);
            }else if(action.equals("NEW_BIDDING")){
                handleBiddingBookingNotification(extras);
            }else if(action.equals("CANCEL_BIDDING")){
                System.out.println("Cancel Bidding");
            }
        }
        catch(Exception ex)
        {
            // When ApplicationClass has no instance, the stack trace is written into a local
            // StringWriter instead; the handlers below repeat this pattern.
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
        finally
        {
            // Runs in finally so the foreground notification is removed even when a handler threw.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                stopForeground(true);
            }
        }
    }

    /**
     * While the app is foreground, refreshes the driver state and opens AlertDialogActivity with
     * fixed text. The pushed TEXT and TITLE are used only by the background notification.
     */
    private void handleShiftTimeOut(Bundle extras){
        wakeLock();
        try{
            String text = extras.getString("TEXT");
            String title = extras.getString("TITLE");
            if (isAppOnForeground(getApplicationContext())) {
                refreshMobileState();
                Intent intent = new Intent(ApplicationClass.mContext,AlertDialogActivity.class);
                intent.putExtra("contentText","We haven't received location updates.Please make sure your GPS is enabled ");
                intent.putExtra("titleText","Shift Timeout");
                // Required when starting an activity from a non-activity context such as a
                // service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else {

                NotificationUtils.showNotification(getApplicationContext(), NotificationUtils.getDefaultPendingIntent(getApplicationContext()), text, title, null, false);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Background: a notification built from TEXT and TITLE. Foreground: a toast showing BODY
     * instead.
     */
    private void handleBiddingBookingNotification(Bundle extras) {
        wakeLock();
        try
        {
            String text = extras.getString("TEXT");
            String title = extras.getString("TITLE");
            final String message = extras.getString("BODY");
            if (!isAppOnForeground(getApplicationContext())) {
                NotificationUtils.showNotification(getApplicationContext(), NotificationUtils.getDefaultPendingIntent(getApplicationContext()), text, title, null, false);
            } else {
                // onHandleIntent runs on the service's worker thread, so UI work is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, message);
                    }
                });
            }
        }
        catch(Exception ex)
        {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }
    /**
     * Follows the same flow as the bidding handler: a notification from TEXT and TITLE in the
     * background, a toast of BODY in the foreground.
     */
    private void handleCancelBiddingNotification(Bundle extras){
        wakeLock();
        try
        {
            String text = extras.getString("TEXT");
            String title = extras.getString("TITLE");
            final String message = extras.getString("BODY");

            if (!isAppOnForeground(getApplicationContext())) {
                NotificationUtils.showNotification(getApplicationContext(), NotificationUtils.getDefaultPendingIntent(getApplicationContext()), text, title, null, false);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, message);
                    }
                });
            }
        }
        catch(Exception ex)
        {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }
    /**
     * Ignores the extras and shows fixed text. In the foreground it does nothing beyond the local
     * broadcast already sent.
     */
    private void handleMessageNotification(Bundle extras){
        wakeLock();
        try {
            if (!isAppOnForeground(getApplicationContext())) {
                NotificationUtils.showNotification(getApplicationContext(), NotificationUtils.getDefaultPendingIntent(getApplicationContext()), "Please check your messages.", "New Message Alert", null, false);
            }

        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            } else {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }

    /**
     * The foreground path refreshes state and shows a fixed dialog. The background path notifies
     * with the pushed TEXT under a fixed title.
     */
    private void handleShiftClose(Bundle extras){
        wakeLock();
        try
        {
            String text = extras.getString("TEXT");

            if (isAppOnForeground(getApplicationContext())) {
                refreshMobileState();
                Intent intent = new Intent(ApplicationClass.mContext,AlertDialogActivity.class);
                intent.putExtra("contentText","Your shift has been force closed by the control.");
                intent.putExtra("titleText","Shift Closed");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else {
                NotificationUtils.showNotification(getApplicationContext(), NotificationUtils.getDefaultPendingIntent(getApplicationContext()), text, "Shift Closed Alert", null, false);
            }
        }
        catch(Exception ex)
        {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }

    /**
     * The foreground path toasts and may bump the upcoming-bookings badge. The background path
     * posts a notification with the pushed TEXT.
     */
    private void handleBookingAllocation(final Bundle extras) {
        try {
            wakeLock();
            final String text = extras.getString("TEXT");
            if (isAppOnForeground(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, "New Booking Allocated.");
                        // These static flags are read when the runnable runs on the main thread,
                        // not when the push arrived. The badge changes only while HomeActivity is
                        // up and its upcoming list is not already on screen.
                        if (HomeActivity.isActive && !HomeActivity.isUpcomingFragmentActive) {
                            HomeActivity.setUpcomingBadgeCount();
                        }
                    }
                });
            }
            else {

                NotificationUtils.showNotification(getApplicationContext(), NotificationUtils.getDefaultPendingIntent(getApplicationContext()), text, "New Booking Allocated.", null, false);
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }

    /**
     * The foreground path refreshes driver state, because an unallocation changes it, and then
     * toasts. The background path notifies with the pushed TEXT.
     */
    private void handleBookingUnallocation(final Bundle extras) {
        try {
            wakeLock();
            final String text = extras.getString("TEXT");
            if (isAppOnForeground(getApplicationContext())) {
                refreshMobileState();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, "Booking Unallocated");
                    }
                });
            } else {

                // Uses the service itself as the context here, where other handlers pass the
                // application context.
                NotificationUtils.showNotification(this, NotificationUtils.getDefaultPendingIntent(this), text, "Booking UnAllocated", null, false);
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }

    /**
     * Opens the offer screen directly when the app is foreground and the driver can take work.
     * Otherwise it posts a notification whose tap leads through LoginActivity.
     */
    private void handleNewBookingOffer(Bundle extras)
    {
        try{

            String text = extras.getString("TEXT");

            // If the offer screen is already showing, nothing else happens: no wake lock, no
            // stored offer ID, and the new offer reaches the app only through the local broadcast.
            if (NewBookingOfferActivity.isActive) {
                return;
            }
            wakeLock();
            //setup offer details for retrieval on new intent
            SharedPrefUtils.setStringPref(getApplicationContext(), "BookingOfferId", extras.getString("OFFER_ID"));

            // A foreground app whose mobileState has not loaded yet takes the notification path,
            // the same as a backgrounded app.
            if (isAppOnForeground(getApplicationContext()) && ApplicationClass.mobileState != null) {
                Driver driver = ApplicationClass.mobileState.driver;
                try {
                    // Only these two statuses block the screen. For example, "Available" opens
                    // NewBookingOfferActivity, while "OnJob" shows neither the screen nor a
                    // notification. A null driver or status throws here, is printed, and also
                    // shows nothing.
                    if (!driver.driverStatus.equals("Offline") && !driver.driverStatus.equals("OnJob")) {

                        Intent intent = new Intent(getApplicationContext(), NewBookingOfferActivity.class);
                        intent.putExtra("BookingOfferId", extras.getString("OFFER_ID"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            } else {
                    // Carries the offer ID and NewBookingOfferActivity's class name as extras for
                    // the login screen that the notification opens.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.putExtra("BookingOfferId", extras.getString("OFFER_ID"));
                    intent.putExtra("activity",NewBookingOfferActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_UPDATE_CURRENT
                    // gives it this offer's ID when an earlier offer's is still pending.
                    NotificationUtils.showNotification(this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT), text, "New Booking Alert", null, true);
                }

        }
        catch(Exception ex)
        {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }

    /**
     * Returns true only if some running process has this app's package name as its process name
     * and foreground importance. A null process list or any exception yields false, which sends
     * callers down their notification path.
     */
    private boolean isAppOnForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        catch(Exception ex)
        {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
        return false;
    }

    /**
     * While the app is foreground, the toast is skipped if UpcomingBookingActivity is showing, so
     * that screen relies on the local broadcast alone.
     */
    private void handleBookingChangeEvent(final Bundle extras) {
        wakeLock();
        try
        {
            final String text = extras.getString("TEXT");
            if (isAppOnForeground(getApplicationContext())) {
                if (!UpcomingBookingActivity.isActive) {
                    final String bookingId = extras.getString("BOOKING_ID");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationUtils.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, "Booking Status Changed");
                        }
                    });
                }
            } else {

                NotificationUtils.showNotification(this, NotificationUtils.getDefaultPendingIntent(getApplicationContext()), text, "Booking Changed Alert", null, false);
            }

        }
        catch(Exception ex)
        {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }
    /**
     * Acts only when the screen is off. It takes a screen lock that turns the display on and a
     * partial CPU lock. Both are acquired with a 10000 ms timeout, so they release on their own
     * with no release call. If the screen is already on, nothing is acquired.
     */
    public void wakeLock(){
        try{
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            // isInteractive exists only from API 20 (KITKAT_WATCH). Older devices use isScreenOn,
            // which reports the same screen-on state.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                if(!pm.isInteractive()){
                    // ON_AFTER_RELEASE keeps the screen lit briefly after the timed release
                    // instead of cutting it off at once.
                    PowerManager.WakeLock screenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "MyLock");
                    screenLock.acquire(10*1000L /*10 seconds*/);
                    PowerManager.WakeLock cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyCpuLock");
                    cpuLock.acquire(10*1000L /*10 seconds*/);
                }
            }
            else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                if(!pm.isScreenOn()){
                    PowerManager.WakeLock screenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "MyLock");
                    screenLock.acquire(10*1000L /*10 seconds*/);
                    PowerManager.WakeLock cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyCpuLock");
                    cpuLock.acquire(10*1000L /*10 seconds*/);
                }
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }

    /**
     * Fires an asynchronous request and returns at once, so callers continue before the state has
     * changed. If the application instance or its token lookup throws, the exception is caught
     * below and no request is sent.
     */
    private void refreshMobileState() {
        try {
            MobieStateApi mobileStateApi = ApplicationClass.getApi(MobieStateApi.class);
            // Retrofit's enqueue on Android delivers these callbacks on the main thread by
            // default, so the static state and the UI refresh below are touched from there.
            mobileStateApi.getMobileState("Bearer " + ApplicationClass.getInstance().getAccessToken()).enqueue(new Callback<MobileState>() {
                @Override
                public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // Replaces the whole shared state object; code holding the old
                            // reference keeps seeing the old values.
                            ApplicationClass.mobileState = response.body();

                            // With no current shift, a server status of "Available" is stored
                            // locally as "Offline". For example, a null currentShift with
                            // "Available" becomes "Offline", and handleNewBookingOffer then skips
                            // the offer screen. With a shift present, the server's status is kept.
                            if (ApplicationClass.mobileState.currentShift == null && ApplicationClass.mobileState.driver.driverStatus.equals("Available")) {
                                ApplicationClass.mobileState.driver.driverStatus = "Offline";
                            }

                            // The map UI is refreshed only while its fragment is showing;
                            // otherwise it picks up the new state whenever it next reads it.
                            if (HomeActivity.isMapFragmentActive) {
                                LocationFragment.refreshUI();
                            }
                        } else if (response.body() == null) {

                        }
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }

                // Any network failure shows an error alert through the application context, asking
                // the driver to check the connection and restart.
                @Override
                public void onFailure(Call<MobileState> call, Throwable e) {
                    try {
                        if (e != null) {
                            String error = e.getMessage();
                        }
                        SweetAlertUtils.showAlert(getApplicationContext(), "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                    } catch (Exception ex) {
                        ApplicationClass.handleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null) {
                ApplicationClass.handleException(ex);
            }
            else
            {
                StringWriter outError = new StringWriter();
                ex.printStackTrace(new PrintWriter(outError));
            }
        }
    }
}
