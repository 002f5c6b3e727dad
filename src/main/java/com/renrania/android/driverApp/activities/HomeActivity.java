/*
 * Runs the driver's main screen. A bottom bar swaps the map, upcoming, history, profile and
 * bidding-pool fragments in and out, and static badge counters let other code mark new items on
 * those tabs. Lifecycle callbacks pair their receiver work: network, GPS, location and booking
 * receivers are registered in onResume and dropped in onPause. The SignalR receiver and the
 * LocationUpdatesService binding follow onStart and onStop. Incoming broadcasts edit the shared
 * MobileState and call into fragments found by tag, so BottomBarConfig must run in onCreate before
 * any static badge setter can reach a tab.
 */
package com.renrania.android.driverApp.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import butterknife.ButterKnife;

import com.androidadvance.topsnackbar.TSnackbar;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.constants.ClassConstants;
import com.renrania.android.driverApp.fragments.BiddingPoolFragment;
import com.renrania.android.driverApp.fragments.DashboardFragment;
import com.renrania.android.driverApp.fragments.ExpenseDetailFragment;
import com.renrania.android.driverApp.fragments.HistoryFragment;
import com.renrania.android.driverApp.fragments.LocationFragment;
import com.renrania.android.driverApp.fragments.ProfileFragment;
import com.renrania.android.driverApp.fragments.UpcomingFragment;
import com.renrania.android.driverApp.libs.interfaces.Closure;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.services.LocationUpdatesService;
import com.renrania.android.driverApp.services.SignalRService;
import com.renrania.android.driverApp.utils.CommonUtils;
import com.renrania.android.driverApp.utils.GpsStatusDetector;
import com.renrania.android.driverApp.utils.LocationUtils;
import com.renrania.android.driverApp.utils.NotificationUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.renrania.android.driverApp.utils.SweetAlertUtils;
import com.renrania.android.driverApp.utils.receivers.GPSStateReceiver;
import com.renrania.android.driverApp.utils.receivers.NetworkStateReceiver;

/**
 * Implements the back-stack listener and three callback interfaces, so the same instance is handed
 * to the fragment manager, both state receivers and the GPS detector.
 */
public class HomeActivity extends AppCompatActivity implements
        FragmentManager.OnBackStackChangedListener,
        NetworkStateReceiver.ShowTopSnackbarInterface,
        GPSStateReceiver.ShowGPSSnackbarInterface,
        GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * static variable for current active tab id (map, biddingpool, upcoming, ...)
     */
    public static Integer activeFragment;

    /**
     * filter (button) for fragments
     */
    public Button filter;

    /**
     * top snackbar for internet and GPS.
     */
    TSnackbar snackbar, gpsSnackbar;


    /**
     * used in interface to show and hide GPS Status.
     */
    GPSStateReceiver mGPSStateReceiver;
    /**
     * Static flag set true in onCreate and onResume and false in onPause, so between those
     * callbacks it tells whether this screen is in the foreground.
     */
    public static Boolean isActive = false;
    /**
     * Handles the local SHIFT_CLOSED_ALERT and BOOKING_UNALLOCATED broadcasts; it is registered in
     * onResume and unregistered in onPause.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Static context set at the start of onCreate and cleared in clearMemory; showMsgToast passes
     * it on, so after onDestroy it hands on null.
     */
    static Context instance;
    /**
     * Set in onServiceConnected and cleared on disconnect and in clearMemory; the location request
     * and removal methods below call through it.
     */
    private LocationUpdatesService mService = null;
    private GpsStatusDetector mGpsStatusDetector;
    /**
     * Holds bindService's return value from onStart and is set again when the connection arrives.
     */
    private boolean mBound = false;
    /**
     * Refers to the same object as ApplicationClass.mobileState, so driver status and current
     * booking changes made by the receivers here are visible through that static too.
     */
    private MobileState mobileState;
    /**
     * Chat badge view, assigned in onCreate after setContentView; the static setter and
     * showChatActivity change its text and visibility.
     */
    public static TextView acbadgeView;
    /**
     * Request code sent with the location permission request and checked again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Cached by BottomBarConfig; until then the static badge setters reach null tabs and their
     * catch blocks take the exception.
     */
    private static BottomBarTab nowTab, upcomingTab, biddingTab;
    /**
     * map,uppcoming,biddingpool bottom bar status.
     */
    public static Boolean isMapFragmentActive = true;
    /**
     * Together with isMapFragmentActive and isBiddingFragmentActive, set by the tab listener so
     * one of them is true for the location, upcoming or bidding tab and all three are false for
     * history and profile.
     */
    public static boolean isUpcomingFragmentActive;
    public static boolean isBiddingFragmentActive;

    /**
     * Receiver for location broadcasts.
     */
    private MyReceiver myReceiver;

    /**
     * bottombar extra values.
     */
    public static BottomBar bottomBar;
    /**
     * Static so counts survive recreation of the activity. Each setter pre-increments, and
     * selecting the location, upcoming or bidding tab resets its counter to 0. For example, two new
     * jobs arriving while another tab is open show a badge of 2 on the location tab.
     */
    private static Integer nowBadgeCount = 0, upcomingBadgeCount = 0, biddingBadgeCount = 0;
    /**
     * Chat badge count, raised once per setNowBadgeCount call through setAcBadgeCount and reset to
     * 0 in showChatActivity.
     */
    private static Integer acNowBadgeCount = 0;
    /**
     * Taken from the launching intent; it is used once, on the first history-tab selection, and
     * then cleared.
     */
    private Boolean isExpense = false;
    /**
     * Booking id and clear time from the launching intent, handed to ExpenseDetailFragment when
     * isExpense is set.
     */
    public String mExpenseBookingId, mExpenseJobClearDateTime;
    /**
     * signalR service broadcaster
     */
    public static final String NEW_BIDDING_BOOKING_INTENT = "NEW_BIDDING_BOOKING_INTENT";
    /**
     * Action whose RECEIVER_MESSAGE extra is passed to handleBiddingBookingExpiredEvent;
     * NEW_BIDDING_BOOKING_INTENT instead triggers handleNewBiddingEvent.
     */
    public static final String RECEIVER_INTENT = "RECEIVER_INTENT";
    public static final String RECEIVER_MESSAGE = "RECEIVER_MESSAGE";
    /**
     * Request code used when opening the overlay-permission settings screen from
     * RuntimePermissionForUser.
     */
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION = 7;
    public static final String NEW_BIDDING_MESSAGE_INTENT = "NEW_BIDDING_MESSAGE_INTENT";
    /**
     * One receiver registered under two filters in onStart; the single unregister call in onStop
     * removes both, since LocalBroadcastManager drops every filter of a receiver at once.
     */
    public BroadcastReceiver mSignalRBroadCastReceiver;
    /**
     * Changed only through setPrmdingState; while true, handleNewBiddingEvent skips refreshing the
     * bidding list.
     */
    public boolean pendingStatus = false;
    /**
     * method to increment now count
     */
    public static void setNowBadgeCount() {
        try {
            // Exceptions, such as a null tab before BottomBarConfig has run, are passed to
            // ApplicationClass.handleException, so callers never see them.
            nowTab.setBadgeCount(++nowBadgeCount);
            // Each new now-job also raises the chat badge, so both counters grow together until
            // each is reset separately.
            setAcBadgeCount();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * method to increment upcoming count
     */
    public static void setUpcomingBadgeCount() {
        try {
            upcomingTab.setBadgeCount(++upcomingBadgeCount);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * method to increment bidding count
     */
    public static void setBiddingBadgeCount() {
        try {
            biddingTab.setBadgeCount(++biddingBadgeCount);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Keeps the Up arrow in step with the back-stack depth every time an entry is pushed or
        // popped.
        shouldDisplayHomeUp();
    }

    /**
     * Pre-increments the chat badge count and shows it; for example, after three calls since the
     * last chat opening the badge reads 3.
     */
    public static void setAcBadgeCount() {
        try {
            acbadgeView.setText(String.valueOf(++acNowBadgeCount));
            // Raises the badge above its sibling views so it is drawn on top of the button it sits
            // next to.
            acbadgeView.bringToFront();
            acbadgeView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Passes both the application context and the static instance; once clearMemory has run, that
     * instance is null.
     */
    public static void showMsgToast(String msgType) {
        try {
            NotificationUtils.showMsgToast(ApplicationClass.getInstance().getApplicationContext(), instance, msgType);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The static reference is set before super.onCreate so it is already available to
            // anything triggered during creation.
            instance = this;
            isActive = true;
            super.onCreate(savedInstanceState);

            // Must run before any code reads mobileState; when the session state is missing it
            // shows an alert whose confirm restarts the app, while the rest of onCreate still
            // runs.
            checkMobileState();
            SharedPrefUtils.setStringPref(getApplicationContext(), "signout", "0");


            myReceiver = new MyReceiver();
            // This activity is passed as the GpsStatusDetectorCallBack, whose two methods below
            // show or hide the GPS snackbar.
            mGpsStatusDetector = new GpsStatusDetector(this);


            mGpsStatusDetector.checkGpsStatus();
            // The layout has to be set before BottomBarConfig and the findViewById calls below can
            // find their views.
            setContentView(R.layout.activity_home);

            // A missing TabId extra reads as -1 and falls back to the location tab; for example,
            // an intent carrying R.id.tab_upcoming opens on the upcoming tab.
            Integer tabId = getIntent().getIntExtra("TabId", -1);
            isExpense = getIntent().getBooleanExtra("isExpense", false);
            mExpenseBookingId = getIntent().getStringExtra("BookingId");
            mExpenseJobClearDateTime = getIntent().getStringExtra("JobClearDateTime");
            if (tabId != -1) {
                BottomBarConfig(tabId);
            } else {
                BottomBarConfig(R.id.tab_location);
            }
            // Registered before the first shouldDisplayHomeUp call so every later back-stack
            // change also updates the Up arrow.
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            shouldDisplayHomeUp();

            // Check that the user hasn't revoked permissions by going to Settings.
            if (LocationUtils.requestingLocationUpdates(this)) {
                if (!checkPermissions()) {
                    requestPermissions();
                }
            }

            // Overlay permission exists from API 23; without it the settings screen opens and a
            // toast explains why.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    RuntimePermissionForUser();
                    Toast.makeText(HomeActivity.this, "System Alert Window Permission Is Required For Floating Widget.", Toast.LENGTH_LONG).show();
                }
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.actionbar);
            }

            acbadgeView = (TextView) findViewById(R.id.badge_textView);
            filter = (Button) findViewById(R.id.filter_details);
            Button chatActivity = (Button) findViewById(R.id.btn_chat_tb);

            // Sets only the left compound drawable; the 0 arguments leave the top, right and
            // bottom empty.
            chatActivity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.messagesiconl, 0, 0, 0);
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Bundle bundle = intent.getExtras();
                        String msg = intent.getAction();
                        if ("SHIFT_CLOSED_ALERT".equals(msg)) {
                            // A closed shift forces the shared driver status to Offline before the
                            // map fragment is told to redraw.
                            mobileState.driver.driverStatus = "Offline";
                            // The map fragment is looked up by tag only while the location tab is
                            // the active one, since other tabs replace it.
                            if (isMapFragmentActive) {
                                LocationFragment locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(ClassConstants.LocationFrag_TAG);
                                locationFragment.changeStatusOnBroadcast();
                            }
                        }
                        if ("BOOKING_UNALLOCATED".equals(msg)) {
                            // Both the broadcast booking id and the current booking must exist
                            // before they are compared.
                            if (bundle.get("BOOKING_ID") != null && mobileState.currentBooking != null) {
                                // Only the unallocation of the driver's own current booking frees
                                // the driver: status becomes Available and the current booking is
                                // cleared.
                                if (bundle.get("BOOKING_ID").equals(mobileState.currentBooking.id)) {
                                    mobileState.driver.driverStatus = "Available";
                                    mobileState.currentBooking = null;
                                    if (isMapFragmentActive) {
                                        LocationFragment locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(ClassConstants.LocationFrag_TAG);
                                        locationFragment.changeStatusOnBroadcast();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }

                }
            };

            mSignalRBroadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Dispatches on the action, because this one receiver is registered for both
                    // SignalR actions.
                    if (intent.getAction().equals(RECEIVER_INTENT)) {
                        String message = intent.getStringExtra(RECEIVER_MESSAGE);
                        handleBiddingBookingExpiredEvent(message);
                    } else if (intent.getAction().equals(NEW_BIDDING_BOOKING_INTENT)) {
                        handleNewBiddingEvent();
                    }
                }
            };
            // ButterKnife binding runs after setContentView, once the views exist.
            ButterKnife.bind(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Opens the system overlay-permission screen for this package; its result arrives in
     * onActivityResult with request code 7.
     */
    public void RuntimePermissionForUser() {

        Intent PermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(PermissionIntent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    /**
     * Shows the Up arrow only when the fragment back stack is non-empty; for example, one entry
     * shows it and popping back to zero hides it.
     */
    private void shouldDisplayHomeUp() {
        try {
            //Enable Up button only  if there are entries in the back stack
            boolean canBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
            // getSupportActionBar can return null, and the catch below then takes the exception.
            getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onResume() {

        try {
            super.onResume();
            isActive = true;
            // New receiver objects are made on each resume and unregistered in onPause, so each
            // instance is registered once.
            mNetworkReceiver = new NetworkStateReceiver();

            mGPSStateReceiver = new GPSStateReceiver();
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(mGPSStateReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            // Hands this activity, which implements each receiver's snackbar interface, to the
            // receivers so they can show and hide the top snackbars.
            mNetworkReceiver.registerReceiver(this);
            mGPSStateReceiver.registerReceiver(this);

            // Location broadcasts go to MyReceiver, which moves the map marker.
            LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                    new IntentFilter("com.renrania.android.driverApp.broadcast"));
            // An "activity" extra names a class to open on resume; the extras are replaced with an
            // empty bundle before starting it, so a later resume with the same intent does not
            // open it again.
            if (getIntent().getStringExtra("activity") != null) {
                String activity = getIntent().getStringExtra("activity");
                try {
                    Class<?> activityClass = Class.forName(activity);
                    Intent activityIntent = new Intent(getApplicationContext(), activityClass);
                    if (getIntent().getStringExtra("BookingOfferId") != null) {
                        activityIntent.putExtra("BookingOfferId", getIntent().getStringExtra("BookingOfferId"));
                    }
                    getIntent().replaceExtras(new Bundle());
                    startActivity(activityIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // A stored booking offer opens NewBookingOfferActivity only when the driver is
                // neither OnJob nor Offline, for example while Available.
                if (SharedPrefUtils.getStringPref(getApplicationContext(), "BookingOfferId") != null) {
                    if (!(mobileState.driver.driverStatus.equals("OnJob")) && !(mobileState.driver.driverStatus.equals("Offline"))) {
                        Intent newBookingOfferintent = new Intent(getApplicationContext(), NewBookingOfferActivity.class);
                        newBookingOfferintent.putExtra("BookingOfferId", SharedPrefUtils.getStringPref(getApplicationContext(), "BookingOfferId"));
                        newBookingOfferintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newBookingOfferintent);
                    }
                }
            }
            // Booking and shift receiver registration is renewed on every resume and matched by
            // the unregister in onPause.
            IntentFilter iff = new IntentFilter();
            iff.addAction("BOOKING_UNALLOCATED");
            iff.addAction("SHIFT_CLOSED_ALERT");
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, iff);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // BIND_AUTO_CREATE starts the location service if needed; mBound keeps the result so
            // onStop only unbinds a real binding.
            Intent intent = new Intent(this, LocationUpdatesService.class);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSignalRBroadCastReceiver, new IntentFilter(RECEIVER_INTENT));
            LocalBroadcastManager.getInstance(this).registerReceiver(mSignalRBroadCastReceiver, new IntentFilter(NEW_BIDDING_BOOKING_INTENT));
            mBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // The SignalR service is started only when it is not already in the running-services
            // list.
            if (!isMyServiceRunning(SignalRService.class)) {
                startService(new Intent(this, SignalRService.class));
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            isActive = false;
            // Undoes each registration made in onResume, keeping the pairs balanced across pause
            // and resume cycles.
            unregisterReceiver(mNetworkReceiver);
            unregisterReceiver(mGPSStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onStop() {
        try {

            super.onStop();
            // SignalR updates stop once the activity is no longer visible, matching the
            // registration in onStart.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mSignalRBroadCastReceiver);
            // Unbind only when onStart's bind succeeded; unbinding a connection that was never
            // bound throws.
            if (mBound) {
                // Unbind from the service.
                unbindService(mServiceConnection);
                mBound = false;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Caches the tab references, sets the starting tab and installs the listener that swaps
     * fragments and resets badge counts.
     */
    public void BottomBarConfig(Integer tabActiveFragment) {

        try {
            // Writes the static activeFragment through the instance, so the value is shared by
            // every instance.
            this.activeFragment = tabActiveFragment;
            bottomBar = (BottomBar) findViewById(R.id.bottomBar);
            nowTab = bottomBar.getTabWithId(R.id.tab_location);
            upcomingTab = bottomBar.getTabWithId(R.id.tab_upcoming);
            // The bidding tab has the id R.id.accounts, which the switch below handles in its
            // default branch.
            biddingTab = bottomBar.getTabWithId(R.id.accounts);
            bottomBar.setDefaultTab(tabActiveFragment);
            bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelected(@IdRes int tabId) {
                    try {
                        // Each branch sets the three active-tab flags before showing its fragment;
                        // history and profile clear all three.
                        switch (tabId) {
                            case R.id.tab_location:
                                // Zeroing the counter means the next new-job arrival shows a badge
                                // of 1 again.
                                nowBadgeCount = 0;
                                if (nowTab != null) {
                                    nowTab.removeBadge();
                                }

                                isBiddingFragmentActive = false;
                                isMapFragmentActive = true;
                                isUpcomingFragmentActive = false;
                                CommonUtils.showFragment(LocationFragment.newInstance(), ClassConstants.LocationFrag_TAG, HomeActivity.this);
                                break;
                            case R.id.tab_upcoming:
                                upcomingBadgeCount = 0;
                                if (upcomingTab != null) {
                                    upcomingTab.removeBadge();
                                }
                                isBiddingFragmentActive = false;
                                isUpcomingFragmentActive = true;
                                isMapFragmentActive = false;
                                CommonUtils.showFragment(UpcomingFragment.newInstance(), ClassConstants.UpcomingFrag_TAG, HomeActivity.this);
                                break;
                            case R.id.tab_history:
                                isBiddingFragmentActive = false;
                                isUpcomingFragmentActive = false;
                                isMapFragmentActive = false;
                                // The expense view appears only on the first history selection
                                // after an expense launch; later selections show the plain history
                                // list under the same tag.
                                if (isExpense) {
                                    isExpense = false;
                                    CommonUtils.showFragment(ExpenseDetailFragment.newInstance(mExpenseBookingId, mExpenseJobClearDateTime), ClassConstants.HistoryFrag_TAG, HomeActivity.this);
                                } else {
                                    CommonUtils.showFragment(HistoryFragment.newInstance(), ClassConstants.HistoryFrag_TAG, HomeActivity.this);
                                }

                                break;
                            case R.id.tab_profile:
                                isBiddingFragmentActive = false;
                                isUpcomingFragmentActive = false;
                                isMapFragmentActive = false;
                                CommonUtils.showFragment(ProfileFragment.newInstance(), ClassConstants.ProfileFrag_TAG, HomeActivity.this);
                                break;
                            // Covers R.id.accounts and any other tab id, so an unknown id also
                            // opens the bidding pool.
                            default:
                                biddingBadgeCount = 0;
                                if (biddingTab != null) {
                                    biddingTab.removeBadge();
                                }
                                isBiddingFragmentActive = true;
                                isUpcomingFragmentActive = false;
                                isMapFragmentActive = false;
                                CommonUtils.showFragment(BiddingPoolFragment.newInstance(), ClassConstants.BiddingFrag_TAG, HomeActivity.this);
                                break;
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    // Network Snackbar Logic
    // show and hide methods of "ShowTopSnackbarInterface" are implemented here.
    @Override
    public void showSnackBar(String snackMsg) {
        try {
            // Each call makes a new snackbar and overwrites the field, so hideSnackBar dismisses
            // only the latest one.
            snackbar = TSnackbar.make(findViewById(R.id.home_realtive_layout), snackMsg, TSnackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.DarkRed));
            // The indefinite duration replaces the LENGTH_LONG passed to make, so the bar stays
            // until it is hidden.
            snackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            snackbar.show();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void hideSnackBar() {
        try {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    // GPS Snackbar Logic
    // show and hide methods of "ShowGPSSnackbarInterface" are implemented here.
    @Override
    public void showGPSSnackBar(String snackMsg) {
        try {
            // Built the same way as the network bar, with white text on a light red background and
            // an indefinite duration.
            gpsSnackbar = TSnackbar.make(findViewById(R.id.home_realtive_layout), snackMsg, TSnackbar.LENGTH_LONG);
            View view = gpsSnackbar.getView();
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.Red_WhitishColor));
            gpsSnackbar.setDuration(TSnackbar.LENGTH_INDEFINITE);
            gpsSnackbar.setActionTextColor(Color.WHITE);
            // The ENABLE action runs the GPS check again, so the detector can ask the user to turn
            // on location.
            gpsSnackbar.setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGpsStatusDetector.checkGpsStatus();
                }
            });
            gpsSnackbar.show();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void hideGPSSnackBar() {
        try {
            if (gpsSnackbar != null) {
                gpsSnackbar.dismiss();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Shows or hides the GPS bar based on the reported setting.
     */
    @Override
    public void onGpsSettingStatus(boolean enabled) {
        if (enabled) {
            hideGPSSnackBar();
        } else {
            showGPSSnackBar("Please enable GPS");
        }
    }

    /**
     * Declining the GPS prompt leaves a bar that stays up and carries a stronger message.
     */
    @Override
    public void onGpsAlertCanceledByUser() {
        showGPSSnackBar("GPS IS REQUIRED");
    }


    /**
     * Topsnackbar for network
     */
    NetworkStateReceiver mNetworkReceiver;

    /**
     * Returns the current state of the permissions needed.
     */
    public boolean checkPermissions() {
        // Checks only fine location; if the check throws, the method returns false.
        try {
            return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return false;
    }

    /**
     * Explains first with an indefinite snackbar when the system says a rationale is due;
     * otherwise it requests at once, and both paths report back with request code 34.
     */
    public void requestPermissions() {
        try {
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);

            if (shouldProvideRationale) {
                Snackbar.make(findViewById(R.id.activity_home), R.string.permission_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    ActivityCompat.requestPermissions(HomeActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            REQUEST_PERMISSIONS_REQUEST_CODE);
                                } catch (Exception e) {
                                    ApplicationClass.handleException(e);
                                }
                            }
                        }).show();
            } else {
                try {
                    ActivityCompat.requestPermissions(HomeActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSIONS_REQUEST_CODE);
                } catch (Exception e) {
                    ApplicationClass.handleException(e);
                }
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            // An empty result array, returned when the request is interrupted, is ignored; only
            // the first result is read, since one permission was requested.
            if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On API 23 and above, granting location also asks for a battery-optimization
                    // exemption unless the app already has one.
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                            askIgnoreOptimization();
                        } else {
                            Log.i("BatteryOptimizations", "already ignored");
                        }
                    }
                    // Location updates start only for a driver who is not Offline, and they go
                    // through the bound service.
                    if (!this.mobileState.driver.getDriverStatus().equals("Offline")) {
                        mService.requestServiceLocationUpdates();
                    }
                } else {
                    // A denial leaves a snackbar whose Settings action opens this app's details
                    // page, where the permission can be granted by hand.
                    TSnackbar snackbar = TSnackbar.make(findViewById(R.id.activity_home), R.string.permission_denied_explanation,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.renrania.android.driverApp", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                ApplicationClass.handleException(e);
                            }
                        }
                    });
                    snackbar.show();
                }
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    // asks the user to exempt the app from battery optimizations
    private void askIgnoreOptimization() {
        // The API check repeats the caller's, so this method can also be called safely from other
        // places.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("package:", getPackageName());
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the detector and then the other references, including the static instance.
        super.onDestroy();
        mGpsStatusDetector = null;
        clearMemory();
    }

    /**
     * Nulls every receiver, snackbar and service reference, plus the static context, so none of
     * them holds on to this activity after destruction.
     */
    private void clearMemory() {

        snackbar = null;
        gpsSnackbar = null;
        myReceiver = null;
        mNetworkReceiver = null;
        mGPSStateReceiver = null;
        mService = null;

        broadcastReceiver = null;

        mGpsStatusDetector = null;
        instance = null;
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation acts like Back and always reports itself as handled, even when
        // onBackPressed throws.
        try {
            onBackPressed();
            return true;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return true;
    }


    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Stores the service from the local binder; the location request and removal methods
        // depend on mService being set here.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
                mService = binder.getService();
                // mBound is set when onStart binds and cleared in onStop, which is what guards
                // unbindService; a binding outlives a disconnect until it is unbound.
                mBound = true;
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                mService = null;
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }

        }
    };

    /**
     * Receiver for location broadcasts; moves the map marker when the map is visible.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the location under the broadcast's extra key and moves the marker only
                // when there is a location and the map fragment is visible.
                Location location = intent.getParcelableExtra("com.renrania.android.driverApp.location");
                if (location != null) {
                    if (CommonUtils.isMapFragmentVisible(HomeActivity.this)) {
                        LocationFragment locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(ClassConstants.LocationFrag_TAG);
                        locationFragment.updateMarker(location);
                    }
                }
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    }

    /**
     * Before the service connects mService is null, and the resulting exception goes to
     * handleException.
     */
    public void requestLocUpForFragment() {
        try {
            mService.requestServiceLocationUpdates();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void removeLocUpForFragment() {
        try {
            mService.removeServiceLocationUpdates();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void showDashboard(View view) {
        try {
            // Shows DashboardFragment under the tag dashboardFrag through the back-stack helper.
            CommonUtils.showFragmentByAddingTOBS(DashboardFragment.newInstance(), "dashboardFrag", this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void showChatActivity(View view) {
        try {

            // Opening chat clears the chat badge count and hides its view.
            CustomMediaMessagesActivity.open(this);
            acNowBadgeCount = 0;
            acbadgeView.setVisibility(View.GONE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void showBiddingFilterActivity(View view) {
        // Tells the bidding fragment to refresh before opening the filter screen; the result comes
        // back through onActivityResult, which forwards it to every fragment.
        BiddingPoolFragment biddingFragment = (BiddingPoolFragment) getSupportFragmentManager().findFragmentByTag(ClassConstants.BiddingFrag_TAG);
        biddingFragment.setBiddingPoolReferesh();
        Intent intent = new Intent(this, BiddingFilterScreen.class);
        startActivityForResult(intent, BiddingPoolFragment.FILTER_REQUEST_CODE);
    }

    /**
     * Compares fully qualified class names against the running-services list, and returns false if
     * the lookup throws.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The GPS detector gets each result first; every attached fragment then gets it too, which
        // is how fragments receive their own request codes.
        mGpsStatusDetector.checkOnActivityResult(requestCode, resultCode);
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * When the session state is missing, the confirm action relaunches the app's launch activity
     * with CLEAR_TOP and then ends the process with System.exit(1).
     */
    private void checkMobileState() {
        if (ApplicationClass.mobileState == null) {
            SweetAlertUtils.showAlert(this, "Session Expired", "Please press confirm to login again", "Confirm",
                    SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                        @Override
                        public void exec() {
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            System.exit(1);
                        }
                    });
        } else {
            this.mobileState = ApplicationClass.mobileState;
        }
    }

    public void handleNewBiddingEvent() {
        try {
            BiddingPoolFragment biddingPoolFragment = (BiddingPoolFragment) getSupportFragmentManager().findFragmentByTag(ClassConstants.BiddingFrag_TAG);
            // Refreshes only when no bid is pending and the list holds at most 10 bookings; for
            // example, with 11 listed a new bidding event changes nothing.
            if (pendingStatus == false && biddingPoolFragment.mBiddingBookingsList.size() <= 10) {
                biddingPoolFragment.refreshBiddingScreen();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void handleBiddingBookingExpiredEvent(String message) {
        try {
            BiddingPoolFragment biddingPoolFragment = (BiddingPoolFragment) getSupportFragmentManager().findFragmentByTag(ClassConstants.BiddingFrag_TAG);
            // Passes the SignalR message straight to the fragment as the booking to remove.
            biddingPoolFragment.removeBookingFromList(message);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Sets pendingStatus; true stops new-bidding events from refreshing the bidding list.
     */
    public void setPrmdingState(boolean bidSubmitState) {
        this.pendingStatus = bidSubmitState;
    }
}
