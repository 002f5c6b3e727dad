/*
 * Shows and changes the driver's status and position. A button press disables the buttons and
 * posts a start event on GreenBusProvider. The fragment and its RetrofitStatusHandler are
 * registered on the bus only between onStart and onStop, so the matching Done or Error event
 * reaches the @Subscribe methods only in that window. Each of those methods ends in
 * showDriverStatus, which also hides the spinner. The map arrives in two steps, the child map
 * fragment reporting ready and then getMapAsync, and only after both can updateMarker draw
 * anything. The static instance field lets code that holds no reference to the fragment redraw it.
 */
package com.renrania.android.driverApp.fragments;

import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.events.LoginNetworkEvents;
import com.renrania.android.driverApp.models.CurrentShift;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.network.networkhandlers.RetrofitStatusHandler;
import com.renrania.android.driverApp.utils.LocationUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The location tab: the driver's position on the map and the shift status, with buttons to go
 * online, take a break or go offline. The status is drawn from ApplicationClass.mobileState, and
 * redrawn after each status request, on shift-closed / unallocated broadcasts
 * (changeStatusOnBroadcast) and after a mobile-state refresh (refreshUI). Going online starts
 * location tracking through HomeActivity, going offline stops it.
 */
public class LocationFragment extends Fragment implements View.OnClickListener,
        CustomChildMapFragment.onMapFragmentReadyListener, OnMapReadyCallback {

    /**
     * Tag under which the child map fragment is added, so onViewCreated and onMapFragmentReady can
     * find one already held by the child FragmentManager instead of adding a second.
     */
    private static final String MAP_FRAGMENT_TAG = "childMapFragment";
    /**
     * Google Maps zoom level used on every camera move in updateMarker; a larger number zooms in
     * closer.
     */
    private static final float MAP_ZOOM = 15f;

    /**
     * The fragment whose view is showing, for the static refreshUI; null when none is.
     */
    private static LocationFragment instance;

    /**
     * Created once in onCreate and bound to the event bus only between onStart and onStop, in step
     * with the fragment itself.
     */
    RetrofitStatusHandler retrofitStatusHandler;
    private CustomChildMapFragment mMapFragment;
    /**
     * Null until onMapReady and again after onDestroyView; updateMarker returns without drawing
     * while it is null.
     */
    private GoogleMap mMap;
    /**
     * Added on the first fix after a map arrives and moved on later fixes; set back to null
     * whenever a new map arrives, so a marker of an older map is never moved.
     */
    private Marker mDriverMarker;
    /**
     * These views are null before onCreateView; showDriverStatus tests only mStatusText because
     * all of them are assigned together.
     */
    private TextView mStatusText, mShiftText;
    private Button mOnlineButton, mBreakButton, mOfflineButton;
    private ProgressBar mStatusProgress;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitStatusHandler = new RetrofitStatusHandler();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_location, container, false);
            mStatusText = view.findViewById(R.id.driver_status_text);
            mShiftText = view.findViewById(R.id.shift_info_text);
            mOnlineButton = view.findViewById(R.id.btn_go_online);
            mBreakButton = view.findViewById(R.id.btn_on_break);
            mOfflineButton = view.findViewById(R.id.btn_go_offline);
            mStatusProgress = view.findViewById(R.id.status_progress);
            mOnlineButton.setOnClickListener(this);
            mBreakButton.setOnClickListener(this);
            mOfflineButton.setOnClickListener(this);
            // Set only after every view has been found, so refreshUI reaches a fragment whose
            // status views exist.
            instance = this;
            return view;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The map lives in a child fragment, which reports back through onMapFragmentReady.
            mMapFragment = (CustomChildMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
            // Null the first time the view is built; when the child FragmentManager has restored
            // the map fragment, the found one is reused.
            if (mMapFragment == null) {
                mMapFragment = CustomChildMapFragment.newInstance();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.map_container, mMapFragment, MAP_FRAGMENT_TAG)
                        .commit();
            }
            // Draws the status already held in mobileState at once, before any request is made.
            showDriverStatus();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Sets the title and brings back the chat and dashboard buttons that the other tabs hide; the
     * bidding filter belongs to the bidding tab only.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // The toolbar views belong to the hosting activity, so they are looked up through
            // getActivity rather than this fragment's view.
            FragmentActivity activityroot = getActivity();
            TextView title = (TextView) activityroot.findViewById(R.id.toolbar_title);
            title.setText(R.string.location_title);
            activityroot.findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
            activityroot.findViewById(R.id.btn_chat_tb).setVisibility(View.VISIBLE);
            activityroot.findViewById(R.id.btn_dashboard_tb).setVisibility(View.VISIBLE);
            activityroot.findViewById(R.id.filter_details).setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Paired with onStop, so Done and Error events are delivered only while the fragment
            // is started.
            retrofitStatusHandler.registerToBus();
            GreenBusProvider.register(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Unregisters in the reverse order of onStart.
            GreenBusProvider.unregister(this);
            retrofitStatusHandler.unregisterFromBus();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only when it still points at this fragment, because a newer LocationFragment may
        // already have taken the field.
        if (instance == this) {
            instance = null;
        }
        // The map and marker belong to the destroyed view; dropping them makes updateMarker a
        // no-op until a new map is ready.
        mMap = null;
        mDriverMarker = null;
        mMapFragment = null;
    }

    @Override
    public void onMapFragmentReady() {
        try {
            // Looks the child up by its tag when the field is not set.
            if (mMapFragment == null) {
                mMapFragment = (CustomChildMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
            }
            mMapFragment.getMapAsync(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            // A new map starts without markers, so the old marker reference is dropped and
            // updateMarker adds a fresh one.
            mDriverMarker = null;
            // Prefers the current fix and falls back to the last known one; with neither, the map
            // stays without a marker until the next updateMarker call.
            Location location = ApplicationClass.location != null ? ApplicationClass.location : ApplicationClass.lastKnownLocation;
            if (location != null) {
                updateMarker(location);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Moves the driver's marker, and the camera with it, to the new fix. Before the map is ready
     * the fix is only kept by the service in ApplicationClass.location and shown once it is.
     */
    public void updateMarker(Location location) {
        try {
            if (mMap == null || location == null) {
                return;
            }
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            if (mDriverMarker == null) {
                mDriverMarker = mMap.addMarker(new MarkerOptions().position(position).title(getString(R.string.location_marker_title)));
            } else {
                mDriverMarker.setPosition(position);
            }
            // The camera follows every fix, so a driver who pans away is brought back on the next
            // update.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, MAP_ZOOM));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Called by HomeActivity after a shift-closed or unallocated push changed the driver's status;
     * a driver put Offline stops sharing the location.
     */
    public void changeStatusOnBroadcast() {
        try {
            showDriverStatus();
            // Location updates are removed only when they are currently being requested; any other
            // status leaves tracking as it is.
            if (isOffline() && LocationUtils.requestingLocationUpdates(getActivity())) {
                ((HomeActivity) getActivity()).removeLocUpForFragment();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Redraws the status of the location tab that is showing, after mobileState was replaced.
     */
    public static void refreshUI() {
        try {
            // isAdded guards against a fragment whose view still exists but which is no longer
            // attached to an activity.
            if (instance != null && instance.isAdded()) {
                instance.changeStatusOnBroadcast();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private boolean isOffline() {
        // Exact, case-sensitive match; a null status does not count as Offline here.
        return "Offline".equals(ApplicationClass.mobileState.driver.driverStatus);
    }

    /**
     * Status text and colour, shift start, and the buttons that make sense for the status:
     * Offline - go online; Available - break, offline; OnBreak - back online, offline; OnJob -
     * none, the booking screen ends the job.
     */
    private void showDriverStatus() {
        // Returns when the views are not there yet, for example when a bus event or refreshUI
        // comes before onCreateView.
        if (mStatusText == null) {
            return;
        }
        MobileState mobileState = ApplicationClass.mobileState;
        String status = mobileState.driver.driverStatus;
        int label;
        int color;
        // Any other value, including null, gets the offline label and colour below.
        if ("Available".equals(status)) {
            label = R.string.location_status_available;
            color = R.color.location_status_available;
        } else if ("OnBreak".equals(status)) {
            label = R.string.location_status_onbreak;
            color = R.color.location_status_onbreak;
        } else if ("OnJob".equals(status)) {
            label = R.string.location_status_onjob;
            color = R.color.location_status_onjob;
        } else {
            label = R.string.location_status_offline;
            color = R.color.location_status_offline;
        }
        mStatusText.setText(label);
        // A new drawable on every call, so changing the colour never touches a drawable shared
        // with other views.
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(ContextCompat.getColor(getActivity(), color));
        chip.setCornerRadius(getResources().getDimension(R.dimen.location_status_corner));
        mStatusText.setBackground(chip);

        CurrentShift shift = mobileState.currentShift;
        // The shift line appears only when a start time is known and the driver is not Offline.
        if (shift != null && shift.getShiftStart() != null && !"Offline".equals(status)) {
            mShiftText.setText(getString(R.string.location_shift_started, formatShiftStart(shift.getShiftStart())));
            mShiftText.setVisibility(View.VISIBLE);
        } else {
            mShiftText.setVisibility(View.GONE);
        }

        // For example, OnBreak shows the online button as "back online" plus the offline button,
        // and hides the break button; OnJob hides all three.
        mOnlineButton.setVisibility("Offline".equals(status) || "OnBreak".equals(status) ? View.VISIBLE : View.GONE);
        mOnlineButton.setText("OnBreak".equals(status) ? R.string.location_back_online : R.string.location_go_online);
        mBreakButton.setVisibility("Available".equals(status) ? View.VISIBLE : View.GONE);
        mOfflineButton.setVisibility("Available".equals(status) || "OnBreak".equals(status) ? View.VISIBLE : View.GONE);
        // Each Done and Error handler below calls showDriverStatus, so the buttons are enabled
        // again however the request ends.
        setWaiting(false);
    }

    /**
     * "HH:mm, dd MMM" of the server's ISO date-time (its first 19 characters); any other text is
     * shown as it came.
     */
    private static String formatShiftStart(String shiftStart) {
        try {
            // A 19-character value is parsed whole; a longer one, for example with fractional
            // seconds or a zone suffix, is cut to its first 19 characters. A parse failure, or a
            // null that throws on length, is caught and the input is returned unchanged.
            LocalDateTime start = LocalDateTime.parse(shiftStart.length() > 19 ? shiftStart.substring(0, 19) : shiftStart);
            // Formats the month abbreviation for "MMM" in the device's default locale.
            return start.format(DateTimeFormatter.ofPattern("HH:mm, dd MMM"));
        } catch (Exception e) {
            return shiftStart;
        }
    }

    /**
     * While a status request is on its way the buttons are disabled and a spinner shows.
     */
    private void setWaiting(boolean waiting) {
        mStatusProgress.setVisibility(waiting ? View.VISIBLE : View.GONE);
        mOnlineButton.setEnabled(!waiting);
        mBreakButton.setEnabled(!waiting);
        mOfflineButton.setEnabled(!waiting);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_go_online:
                    // Buttons are disabled before posting, so a second tap cannot post another
                    // start event while one is pending.
                    setWaiting(true);
                    GreenBusProvider.post(new LoginNetworkEvents.OnOnlineUpdateStart(null));
                    break;
                case R.id.btn_on_break:
                    setWaiting(true);
                    GreenBusProvider.post(new LoginNetworkEvents.OnBreakUpdateStart(null));
                    break;
                case R.id.btn_go_offline:
                    setWaiting(true);
                    GreenBusProvider.post(new LoginNetworkEvents.OnOfflineUpdateStart(null));
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * The handler stored the new shift; the driver is Available from now on and the location is
     * shared, after asking for the permission if it is not granted yet (HomeActivity then starts
     * the updates itself).
     */
    @Subscribe
    public void OnOnlineUpdateDone(LoginNetworkEvents.OnOnlineUpdateDone event) {
        try {
            // Written into mobileState before the redraw, because showDriverStatus reads the
            // status only from there.
            ApplicationClass.mobileState.driver.driverStatus = "Available";
            showDriverStatus();
            HomeActivity homeActivity = (HomeActivity) getActivity();
            // With the permission already granted, updates start right away; otherwise only the
            // permission request is made here.
            if (homeActivity.checkPermissions()) {
                homeActivity.requestLocUpForFragment();
            } else {
                homeActivity.requestPermissions();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void OnOnlineUpdateError(LoginNetworkEvents.OnOnlineUpdateError event) {
        // The redraw re-enables the buttons for the unchanged status, then the alert shows the
        // server's message.
        showStatusError("Could not go online", event.getErrorMessage());
    }

    @Subscribe
    public void OnBreakUpdateDone(LoginNetworkEvents.OnBreakUpdateDone event) {
        try {
            // Redraws from mobileState as it stands; this method does not change driverStatus
            // itself.
            showDriverStatus();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void OnBreakUpdateError(LoginNetworkEvents.OnBreakUpdateError event) {
        showStatusError("Could not start the break", event.getErrorMessage());
    }

    @Subscribe
    public void OnOfflineUpdateDone(LoginNetworkEvents.OnOfflineUpdateDone event) {
        try {
            // Stops the updates without checking whether they are running, unlike
            // changeStatusOnBroadcast.
            showDriverStatus();
            ((HomeActivity) getActivity()).removeLocUpForFragment();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void OnOfflineUpdateError(LoginNetworkEvents.OnOfflineUpdateError event) {
        showStatusError("Could not go offline", event.getErrorMessage());
    }

    private void showStatusError(String title, String message) {
        try {
            showDriverStatus();
            // A single "Close" button with the FAIL style and no action.
            SweetAlertUtils.showAlert(getActivity(), title, message, "Close", SweetAlertUtils.LightSwitch.FAIL, null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
