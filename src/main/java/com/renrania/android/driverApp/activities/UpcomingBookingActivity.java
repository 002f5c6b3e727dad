/*
 * Loads one booking by id and rebuilds the screen from each server answer: showBooking stores the
 * booking, titles its stops, binds it and sets the buttons from its status. Acknowledging reloads
 * the booking, while a status change shows the booking returned with it, so the screen shows the
 * server's answer rather than a local guess. The action button's label in setUpActions and the
 * request sent in moveJobOn come from two separate checks of the same status strings, so a step
 * added to one needs the other too. A local broadcast receiver lives from onCreate to onDestroy
 * and either reloads or closes the screen.
 */
package com.renrania.android.driverApp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.BR;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.api.BookingApi;
import com.renrania.android.driverApp.databinding.ActivityUpcomingBookingBinding;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.AddressViewModel;
import com.renrania.android.driverApp.models.Booking;
import com.renrania.android.driverApp.models.BookingStop;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one allocated booking (extra "BookingId") and takes the driver through it: acknowledge the
 * allocation, then the action button moves the job on, Acknowledged -> OnRoute (after the server's
 * start check) -> COA (arrived at pickup) -> POB (passenger on board, once per via stop) ->
 * Completed. A BOOKING_CHANGED push for this booking reloads it.
 */
public class UpcomingBookingActivity extends BaseActivity {

    /**
     * Static, so it can be read without an instance. It is true only between onResume and onPause
     * of a screen of this class.
     */
    public static boolean isActive = false;

    private ActivityUpcomingBookingBinding binding;
    private AddressViewModel adv;
    /**
     * Null until the first load succeeds; each later answer replaces it.
     */
    private Booking booking;
    private String bookingId;
    /**
     * One progress overlay shared by every request: it is shown before each call and dismissed in
     * each callback and on pause.
     */
    private KProgressHUD loadingAlert;
    private BookingApi bApi = ApplicationClass.getApi(BookingApi.class);

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without BOOKING_ID is taken to mean this booking; one naming another
                // booking is ignored.
                String changedBookingId = intent.getStringExtra("BOOKING_ID");
                if (changedBookingId != null && !changedBookingId.equals(bookingId)) {
                    return;
                }
                // An unallocation closes the screen; the other registered action, BOOKING_CHANGED,
                // reloads the booking.
                if ("BOOKING_UNALLOCATED".equals(intent.getAction())) {
                    finish();
                } else {
                    fetchBooking();
                }
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bookingId = getIntent().getStringExtra("BookingId");
            binding = DataBindingUtil.setContentView(this, R.layout.activity_upcoming_booking);
            adv = new AddressViewModel();
            // Each stop row binds its stop to the stop variable of the address_item layout.
            adv.itemBinding = ItemBinding.of(BR.stop, R.layout.address_item);
            binding.setAddressModel(adv);
            loadingAlert = SweetAlertUtils.showProgressWheel(UpcomingBookingActivity.this, false);

            binding.btnAcknowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acknowledgeBooking();
                }
            });
            binding.swipeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveJobOn();
                }
            });
            binding.googleDirectionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDirections();
                }
            });

            IntentFilter filters = new IntentFilter();
            filters.addAction("BOOKING_CHANGED");
            filters.addAction("BOOKING_UNALLOCATED");
            // Registered here and unregistered in onDestroy, so reloads still happen while the
            // screen is paused.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filters);

            // Without an id there is nothing to load, so the screen closes.
            if (bookingId != null) {
                fetchBooking();
            } else {
                finish();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private String bearer() {
        // The header is "Bearer " followed by the current access token, read anew for each
        // request.
        return "Bearer " + ApplicationClass.getInstance().getAccessToken();
    }

    public void fetchBooking() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("bookingId", bookingId);
            bApi.getBookingDetails(bearer(), params).enqueue(new Callback<Booking>() {
                @Override
                public void onResponse(Call<Booking> call, Response<Booking> response) {
                    try {
                        // A failed status or an empty body shows the error text and leaves any
                        // booking already shown in place.
                        if (response.isSuccessful() && response.body() != null) {
                            showBooking(response.body());
                        } else {
                            showLoadError();
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onFailure(Call<Booking> call, Throwable t) {
                    showLoadError();
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void showLoadError() {
        binding.upcomingbookingProgressText.setText("Something went wrong.Please check your internet connection and try again");
        binding.upcomingbookingProgressText.setVisibility(View.VISIBLE);
    }

    private void showBooking(Booking loaded) {
        // Stop titles are set before binding, so the rows show them from the start.
        booking = loaded;
        if (booking.bookingStops != null) {
            processBookingStopData(booking.bookingStops);
        }
        binding.setBooking(booking);
        // Cleared first so that a reload replaces the rows instead of adding to them.
        adv.items.clear();
        if (booking.bookingStops != null) {
            adv.items.addAll(booking.bookingStops);
        }
        ImageView mapImage = findViewById(R.id.upcoming_map_image);
        // Without an image URL, a fixed map picture is shown instead.
        if (booking.getImageUrl() != null && !booking.getImageUrl().isEmpty()) {
            Picasso.with(this).load(booking.getImageUrl()).fit().centerCrop().placeholder(R.drawable.blur_map).into(mapImage);
        } else {
            mapImage.setImageResource(R.drawable.dummy_map);
        }
        // Hides a load error left over from an earlier failed attempt.
        binding.upcomingbookingProgressText.setVisibility(View.GONE);
        setUpActions();
    }

    /**
     * Stops are in travel order: the first is the pickup, the last the drop-off, any others vias.
     */
    private void processBookingStopData(List<BookingStop> itemList) {
        // Three stops give Pickup, Via, Dropoff; two stops give Pickup and Dropoff; a single stop
        // is titled only Pickup, because index 0 is checked first.
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                itemList.get(i).title = "Pickup";
            } else if (i == itemList.size() - 1) {
                itemList.get(i).title = "Dropoff";
            } else {
                itemList.get(i).title = "Via";
            }
        }
    }

    /**
     * An allocated booking shows only the acknowledge button; from then on the action button names
     * the next step, and a completed booking shows neither.
     */
    private void setUpActions() {
        String status = booking.getBookingStatus();
        // Allocated shows only the acknowledge button, since no step label below matches it.
        binding.btnAcknowledge.setVisibility("Allocated".equals(status) ? View.VISIBLE : View.GONE);
        String nextStep = null;
        if ("Acknowledged".equals(status)) {
            nextStep = "START JOB";
        } else if ("OnRoute".equals(status)) {
            nextStep = "ARRIVED AT PICKUP";
        } else if ("COA".equals(status)) {
            nextStep = "PASSENGER ON BOARD";
        } else if ("POB".equals(status)) {
            // After passenger on board, the label depends on whether the next stop is the last
            // one.
            nextStep = isHeadingToLastStop() ? "COMPLETE JOB" : "ARRIVED AT VIA STOP";
        }
        if (nextStep != null) {
            binding.swipeButton.setText(nextStep);
            binding.shimmerViewContainer.setVisibility(View.VISIBLE);
            binding.shimmerViewContainer.startShimmerAnimation();
        } else {
            // Allocated, Completed or any other status hides the action container.
            binding.shimmerViewContainer.stopShimmerAnimation();
            binding.shimmerViewContainer.setVisibility(View.GONE);
        }
    }

    private int nextStopIndex() {
        BookingStop next = booking.getNextStop();
        // Position of the next stop in bookingStops, or -1 when there is none or it is not in the
        // list.
        return next != null ? booking.bookingStops.indexOf(next) : -1;
    }

    private boolean isHeadingToLastStop() {
        int next = nextStopIndex();
        // With four stops (0 to 3), next stop 2 gives false, while next stop 3 or -1 gives true,
        // so a booking without a next stop is offered completion.
        return next < 0 || next >= booking.bookingStops.size() - 1;
    }

    public void acknowledgeBooking() {
        try {
            loadingAlert.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("bookingId", booking.id);
            bApi.driverAcknowlegment(bearer(), params).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    loadingAlert.dismiss();
                    if (response.isSuccessful()) {
                        // On success the booking is reloaded to show the new status and buttons.
                        fetchBooking();
                    } else {
                        showActionError("Booking Not Acknowledged", "The booking could not be acknowledged. Please try again.");
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    loadingAlert.dismiss();
                    showActionError("API Error Occured", "Please check your internet and try again.");
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The action button: starting the job asks the server first; every later step only changes
     * the status, with the index of the stop the driver then heads to.
     */
    public void moveJobOn() {
        try {
            String status = booking.getBookingStatus();
            // Each branch matches a label in setUpActions; any other status does nothing.
            if ("Acknowledged".equals(status)) {
                checkDriverStart();
            } else if ("OnRoute".equals(status)) {
                // The number sent is the index of the stop the driver heads to next: 0 on arrival
                // at pickup, and 1 once the passenger is on board.
                changeBookingStatus("COA", 0);
            } else if ("COA".equals(status)) {
                changeBookingStatus("POB", 1);
            } else if ("POB".equals(status)) {
                // With four stops, next stop 1 sends POB with 2, next stop 2 sends POB with 3, and
                // next stop 3 sends Completed with no index.
                if (isHeadingToLastStop()) {
                    changeBookingStatus("Completed", null);
                } else {
                    changeBookingStatus("POB", nextStopIndex() + 1);
                }
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void checkDriverStart() {
        // The current fix is preferred over the last known one; with neither, latitude and
        // longitude are sent as null.
        Location location = ApplicationClass.location != null ? ApplicationClass.location : ApplicationClass.lastKnownLocation;
        String latitude = location != null ? String.valueOf(location.getLatitude()) : null;
        String longitude = location != null ? String.valueOf(location.getLongitude()) : null;
        loadingAlert.show();
        bApi.canDriverStart(bearer(), booking.id, latitude, longitude).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    loadingAlert.dismiss();
                    JsonObject answer = response.body();
                    // Only a successful answer with CanStart present and true starts the job; a
                    // failed request or a missing field gets the warning.
                    if (response.isSuccessful() && answer != null && answer.has("CanStart") && answer.get("CanStart").getAsBoolean()) {
                        changeBookingStatus("OnRoute", 0);
                    } else {
                        String message = "You cannot start this job yet.";
                        // A server Message that is present and not JSON null replaces the default
                        // text.
                        if (answer != null && answer.has("Message") && !answer.get("Message").isJsonNull()) {
                            message = answer.get("Message").getAsString();
                        }
                        SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "Cannot Start Job", message, "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                    }
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingAlert.dismiss();
                showActionError("API Error Occured", "Please check your internet and try again.");
            }
        });
    }

    private void changeBookingStatus(final String status, Integer nextStop) {
        loadingAlert.show();
        // The next-stop index is null for completion.
        bApi.changeBookingStatus(status, bearer(), booking.id, nextStop).enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {
                try {
                    loadingAlert.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        onStatusChanged(response.body());
                    } else {
                        showActionError("Status Not Changed", "The booking status could not be changed. Please try again.");
                    }
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }

            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                loadingAlert.dismiss();
                showActionError("API Error Occured", "Please check your internet and try again.");
            }
        });
    }

    /**
     * The driver is OnJob from the start of a job until it is completed, then Available again.
     * A completed job leads to its expenses on the history tab.
     */
    private void onStatusChanged(final Booking changed) {
        if ("Completed".equals(changed.getBookingStatus())) {
            if (ApplicationClass.mobileState != null) {
                // Completion makes the driver Available and clears the current booking in the
                // shared state.
                ApplicationClass.mobileState.driver.driverStatus = "Available";
                ApplicationClass.mobileState.currentBooking = null;
            }
            // The expense screen opens only from the alert's OK action.
            SweetAlertUtils.showAlert(UpcomingBookingActivity.this, "Job Completed", "You can add expenses for this job within 30 minutes.", "OK", SweetAlertUtils.LightSwitch.SUCCESS, new Closure() {
                @Override
                public void exec() {
                    openExpenses(changed);
                }
            });
            return;
        }
        if (ApplicationClass.mobileState != null) {
            // Every other status change keeps the driver OnJob with this booking as the current
            // one, and the returned booking is shown without another request.
            ApplicationClass.mobileState.driver.driverStatus = "OnJob";
            ApplicationClass.mobileState.currentBooking = changed;
        }
        showBooking(changed);
    }

    private void openExpenses(Booking completed) {
        try {
            Intent homeIntent = new Intent(UpcomingBookingActivity.this, HomeActivity.class);
            // These extras send HomeActivity to its history tab with the completed booking's id
            // and job clear time.
            homeIntent.putExtra("TabId", R.id.tab_history);
            homeIntent.putExtra("isExpense", true);
            homeIntent.putExtra("BookingId", completed.id);
            homeIntent.putExtra("JobClearDateTime", completed.JobClearDateTime);
            // CLEAR_TOP brings an existing home screen in the task to the front and closes the
            // screens above it; finish then removes this one as well.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void openDirections() {
        try {
            // Nothing happens before the booking is loaded or when it has no next stop.
            if (booking == null || booking.getNextStop() == null) {
                return;
            }
            // A geo URI with 0,0 and a query asks a map app to search for the text; for example
            // "Central Station" becomes "geo:0,0?q=Central%20Station".
            Intent directions = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + Uri.encode(booking.getNextStop().getStopSummary())));
            startActivity(directions);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void showActionError(String title, String message) {
        try {
            SweetAlertUtils.showAlert(UpcomingBookingActivity.this, title, message, "OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                @Override
                public void exec() {
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        // The overlay is dismissed so it does not outlast the paused screen.
        if (loadingAlert != null) {
            loadingAlert.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
