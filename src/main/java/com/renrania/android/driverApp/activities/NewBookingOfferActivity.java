/*
 * Shows one incoming booking offer and lets the driver accept or reject it before it expires.
 * onCreate reads the offer id from the intent and fetches that offer with its booking and stops.
 * setupView runs only when the booking has no driver or already belongs to this driver; it binds
 * the layout, starts a per-second countdown and patches the offer's read time. Accept and reject
 * both cancel the timer and send a patch, and patchBookingOffer's callback then opens the booking
 * screen, closes the activity or shows an alert, depending on the action string. A looping beep
 * plays while the activity is resumed.
 */
package com.renrania.android.driverApp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.api.BookingApi;
import com.renrania.android.driverApp.api.BookingOfferApi;
import com.renrania.android.driverApp.databinding.ActivityBookingOfferBinding;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingOffer;
import com.renrania.android.driverApp.utils.NotificationUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewBookingOfferActivity extends Activity {

    /**
     * Stays null unless the fetched offer passes the driver check and setupView runs.
     */
    private ActivityBookingOfferBinding binding = null;
    /**
     * Created in setupView; accept, reject and the patch callbacks use it, so those paths rely on
     * setupView having run.
     */
    KProgressHUD loadingAlert;
    BookingOffer bookingOffer;
    /**
     * Non-daemon timer that drives the countdown; it is cancelled on accept, reject, expiry and
     * destroy, and a cancelled Timer cannot take new tasks.
     */
    final Timer timer = new Timer(false);
    /**
     * Created in playSound on each resume and released in onPause.
     */
    MediaPlayer mediaPlayer;
    Button swipe_accept_btn, swipe_reject_btn;
    private BookingOfferApi offerApi = ApplicationClass.getApi(BookingOfferApi.class);
    private BookingApi bApi = ApplicationClass.getApi(BookingApi.class);
    /**
     * True between onResume and onPause; static, so it can be read without an instance.
     */
    public static Boolean isActive = false;
    static Context instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkForCompatability();
        try {
            // Holds the most recently created instance.
            instance = this;
            // Without an offer id there is nothing to show, so the activity closes before any
            // layout is set.
            String offerId = getIntent().getStringExtra("BookingOfferId");
            if (offerId != null) {
                fetchOffer(offerId);
            } else {
                finish();
            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Below API 26 the screen is locked to sensor portrait; on 26 and above only a debug line is
     * logged.
     */
    private void checkForCompatability() {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                Log.d("NewBookingOfferActivity", "API 26");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void fetchOffer (final String offerId) {
        Map<String, String> params = new HashMap<String,String>();
        // Filters on Id as a guid literal; single quotes are doubled, so an id of a'b is sent as
        // Id eq guid'a''b'.
        params.put("$filter","Id eq guid'" + offerId.replace("'", "''") + "'");
        // Expands the booking and its stops so one request returns everything the layout binds.
        params.put("$expand","Booking/BookingStops");
        offerApi.getOffers("Bearer " + ApplicationClass.getInstance().getAccessToken(), params)
                .enqueue(new Callback<List<BookingOffer>>() {
                    @Override
                    public void onResponse(Call<List<BookingOffer>> call, Response<List<BookingOffer>> response) {
                        // Only a 200 with at least one item counts; if several match, the first is
                        // used.
                        if (response.code() == 200 && response.body().size() > 0) {
                            bookingOffer = response.body().get(0);
                            // An unassigned booking, or one already held by the signed-in driver,
                            // is shown; any other driver id means the booking went elsewhere, so
                            // the stored id is removed, an alert activity opens and this one
                            // closes.
                            if (bookingOffer.Booking.driverId == null) {
                                setupView();
                            } else if (bookingOffer.Booking.driverId != null &&
                            bookingOffer.Booking.driverId.equals(ApplicationClass.mobileState.driver.id)) {
                                setupView();
                            } else {
                                SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
                                Intent alertintent = new Intent(ApplicationClass.getInstance().getApplicationContext(), AlertDialogActivity.class);
                                alertintent.putExtra("contentText", "Booking has been unallocated.");
                                alertintent.putExtra("titleText", "Booking Unallocated");
                                alertintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(alertintent);
                                finish();
                            }
                        } else {
                            // No such offer, or the lookup failed: nothing to show.
                            SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<BookingOffer>> call, Throwable t) {
                        if (t != null) {
                            String message = t.getMessage();
                        }
                        SweetAlertUtils.showAlert(NewBookingOfferActivity.this, "API Error Occured", "Please check your internet and restart the app.", "OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                    }
                });
    }

    /**
     * Data-binding adapter for the imageUrl attribute: Picasso center-crops the image to the
     * view's size and shows blur_map until it loads; exceptions are printed, not rethrown.
     */
    @BindingAdapter({"bind:imageUrl"})
    public static void loadImage(ImageView view, String imageUrl) {
        try {
            Picasso.with(view.getContext())
                    .load(imageUrl)
                    .centerCrop().fit()
                    .placeholder(R.drawable.blur_map)
                    .into(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupView() {
        try {
            setContentView(R.layout.activity_booking_offer);
            // The binding gives the layout a Booking built from the offer's booking.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_booking_offer);
            binding.setBooking(new Booking(bookingOffer.Booking));
            ShimmerFrameLayout shimmerFrameLayout =
                    (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
            // Kept for later: accept and reject show it before patching, and the patch callbacks
            // dismiss it.
            loadingAlert = SweetAlertUtils.showProgressWheel(NewBookingOfferActivity.this, false);
            shimmerFrameLayout.startShimmerAnimation();
            swipe_accept_btn = findViewById(R.id.swipe_button_accept);
            swipe_reject_btn = findViewById(R.id.swipe_button_reject);
            // May finish the activity at once if the offer has already expired.
            setUpTimer();
            JsonObject jobj = new JsonObject();
            jobj.addProperty("Id", bookingOffer.Id);
            // ReadTime is the device's local date-time in ISO-8601 form with no zone offset.
            jobj.addProperty("ReadTime", LocalDateTime.now().toString());
            // For READ the callback does nothing on success, and a non-success response is not
            // reported either.
            patchBookingOffer(jobj, "READ");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void rejectBooking (View v) {
        try {

            loadingAlert.show();
            // Stops the countdown so it cannot close the screen while the reject is in flight.
            timer.cancel();
            JsonObject jobj = new JsonObject();
            jobj.addProperty("Accepted", false);
            jobj.addProperty("ResponseTime", LocalDateTime.now().toString());
            patchBookingOffer(jobj, "REJECT");
            // Runs as soon as the patch is queued, before any response arrives.
            SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    private void setUpTimer() {
        // Stays 0 when Expires is missing or empty, which takes the expired branch and closes the
        // screen.
        int timeRemaining = 0;
        try {

            if (bookingOffer.Expires != null && !bookingOffer.Expires.equals("")) {

                // Only the first 19 characters (yyyy-MM-ddTHH:mm:ss) are parsed, so fractional
                // seconds and any offset suffix are ignored.
                LocalDateTime offerExpiry = LocalDateTime.parse(bookingOffer.Expires.substring(0,19), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
                ZonedDateTime utczdt = ZonedDateTime.of(offerExpiry,ZoneId.of("GMT"));
                // The parsed time is read as GMT and turned into Europe/London wall-clock time;
                // 12:00:00 becomes 13:00:00 under British Summer Time and stays 12:00:00 in
                // winter.
                offerExpiry = utczdt.withZoneSameInstant(ZoneId.of("Europe/London")).toLocalDateTime();
                // Compared with the device's local clock; a past expiry gives a negative count,
                // e.g. expiry 13:00:30 at 13:00:00 gives 30.
                long secondsLeft = ChronoUnit.SECONDS.between(LocalDateTime.now(), offerExpiry);
                timeRemaining = (int)secondsLeft;
            }
            if (timeRemaining > 0) {

                final int time = timeRemaining;
                TimerTask task = new TimerTask() {
                    // The task keeps its own counter, which is decremented once per tick on the UI
                    // thread.
                    int timeRemaining = time;
                    @Override
                    public void run() {
                        try {
                            // Timer tasks run on the timer's own thread, so the button update and
                            // finish are posted to the UI thread.
                            NewBookingOfferActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        timeRemaining = timeRemaining - 1;
                                        // Starting from 30, the button reads 29s after the first
                                        // tick, and the screen closes on the thirtieth tick when
                                        // the counter reaches 0.
                                        if (timeRemaining <= 0) {
                                            timer.cancel();
                                            SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
                                            finish();
                                        } else {
                                            String acceptButtontext = "CLICK TO ACCEPT (" + String.valueOf(timeRemaining) + "s)";
                                            swipe_accept_btn.setText(acceptButtontext);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                };

                // First tick after one second, then one each second; at a fixed rate, late ticks
                // run in quick succession to catch up.
                timer.scheduleAtFixedRate(task, 1000, 1000);
            } else {

                // Expired or missing expiry: the stored id is removed, a toast is shown and the
                // activity closes.
                SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
                NotificationUtils.showCustomToast(getApplicationContext(), NewBookingOfferActivity.this,
                        "Booking Offer Expired");
                finish();
            }
        } catch (Exception e) {

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            // Parse or time-zone failures end here, and the activity stays open behind the alert.
            SweetAlertUtils.showAlert(this, "An Error Occured", "Please restart the app.", "Close", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                @Override
                public void exec() {
                }
            });

        }
    }

    public void playSound() {
        try {
            AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // Raises the music stream to its maximum with flags 0, so no volume UI is shown,
            // before the beep starts.
            am.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);

            mediaPlayer = MediaPlayer.create(this, R.raw.beep);
            // Loops until onPause stops and releases the player.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    public void patchBookingOffer (final JsonObject jobj, final String action) {
        try {
            offerApi.patchBookingOffer("Bearer " + ApplicationClass.getInstance().getAccessToken(), bookingOffer.Id, jobj).enqueue(new Callback<BookingOffer>() {
                @Override
                public void onResponse(Call<BookingOffer> call, Response<BookingOffer> response) {
                    try {
                        // Non-success responses are reported only for ACCEPT and REJECT; closing
                        // the alert finishes the activity. A READ matches no branch, whether or
                        // not it succeeded.
                        if (!response.isSuccessful() && !action.equals("READ")) {
                            loadingAlert.dismiss();
                            SweetAlertUtils.showAlert(NewBookingOfferActivity.this, "Booking Offer Not Answered", "The offer could not be answered. It may have expired or been taken by another driver.", "OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                                @Override
                                public void exec() {
                                    finish();
                                }
                            });
                        } else if (action.equals("ACCEPT")) {
                            loadingAlert.dismiss();
                            // Opens the booking screen and closes this one.
                            startBooking();
                        } else if (action.equals("REJECT")) {
                            // Removes the stored id again, after rejectBooking removed it when the
                            // patch was queued.
                            SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
                            loadingAlert.dismiss();
                            finish();
                        }
                    } catch (Exception ex) {
                        StringWriter errors = new StringWriter();
                        ex.printStackTrace(new PrintWriter(errors));
                        SweetAlertUtils.showAlert(NewBookingOfferActivity.this, "An Error Occured", "Please restart the app.", "Close", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BookingOffer> call, Throwable t) {
                    // Any network failure, READ included, dismisses the wheel and shows an alert;
                    // the activity stays open.
                    loadingAlert.dismiss();
                    if (t != null) {
                        String message = t.getMessage();
                    }
                    SweetAlertUtils.showAlert(NewBookingOfferActivity.this, "API Error Occured", "Please check your internet and restart the app", "OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Takes a View so it can act as a click handler; its body matches the no-argument overload.
     */
    public void acceptBooking (View v) {
        try {
            loadingAlert.show();
            timer.cancel();
            SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
            JsonObject jobj = new JsonObject();
            jobj.addProperty("Accepted", true);
            jobj.addProperty("ResponseTime", LocalDateTime.now().toString());
            // The shared current booking is set before the patch is sent, so it is already in
            // place when the response arrives.
            ApplicationClass.mobileState.currentBooking = bookingOffer.Booking;
            patchBookingOffer(jobj, "ACCEPT");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void acceptBooking () {
        try {
            loadingAlert.show();
            timer.cancel();
            SharedPrefUtils.removePref(NewBookingOfferActivity.this,"BookingOfferId");
            JsonObject jobj = new JsonObject();
            jobj.addProperty("Accepted", true);
            jobj.addProperty("ResponseTime", LocalDateTime.now().toString());
            ApplicationClass.mobileState.currentBooking = bookingOffer.Booking;
            patchBookingOffer(jobj, "ACCEPT");
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void startBooking () {
        try {
            Intent upcomingBookingIntent = new Intent(NewBookingOfferActivity.this, UpcomingBookingActivity.class);
            // The booking screen receives only the booking id, not the booking object.
            upcomingBookingIntent.putExtra("BookingId",bookingOffer.BookingId);
            startActivity(upcomingBookingIntent);
            finish();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Each resume creates and starts a new player.
        playSound();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        try {
            if (loadingAlert != null) {
                loadingAlert.dismiss();
            }
            // A player is created in playSound on every resume, so releasing it on every pause
            // keeps at most one alive.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a timer already cancelled on accept, reject or expiry has no effect.
        timer.cancel();
    }
}
