/*
 * Drives the signed-in home screen end to end under Robolectric against the host's backend. Each
 * test signs in through openHome, then presses views, lets the host run the app, and checks
 * fragments, backend tables and app statics. Small helpers read a view's text or visibility,
 * switch bottom-bar tabs, press a status button and wait for the result, walk the view tree for
 * top bars, and read the map camera or a tab badge. Tests share the static ApplicationClass token
 * and hub connection, so the one test that swaps the token puts it back before its next request.
 */
package com.renrania.android.driverApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.CustomMediaMessagesActivity;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.api.MobieStateApi;
import com.renrania.android.driverApp.constants.ClassConstants;
import com.renrania.android.driverApp.fragments.BiddingPoolFragment;
import com.renrania.android.driverApp.models.MobileState;
import com.renrania.android.driverApp.utils.LocationUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shell, location tab, tracking, top bars, hub events, floating widget. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** A booking of the data file that is not open to bids. */
    static final String BOOKING = "b3000000-0000-4000-8000-000000000305";
    /**
     * Compared character for character with toasts the app showed; tests assert it never appeared,
     * so a flow that fell into the app's generic error path fails them.
     */
    static final String ERROR_TOAST = "An Error Occured.Please restart the app or contact support desk";

    /**
     * JUnit builds a new test instance, and so a new host, for every test method; home is set
     * again by openHome in each.
     */
    @Rule
    public final AppHost host = new AppHost();
    private HomeActivity home;

    /**
     * Signs in as the seeded driver and keeps the home activity; every test calls it, some after
     * setting GPS first, before touching views.
     */
    private void openHome() {
        host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        host.pump();
        home = host.current(HomeActivity.class);
    }

    /**
     * Clicks a bottom-bar tab by id, then lets the app swap the fragment before the caller checks
     * it.
     */
    private void tab(int id) {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(id).performClick();
        host.pump();
    }

    /**
     * A fragment counts only when it is both found by its tag and visible, so one kept hidden in
     * the manager after a tab switch reads false.
     */
    private boolean shows(String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /** Presses a status button and waits for the status on screen to read the given label. */
    private void status(int button, int label) {
        home.findViewById(button).performClick();
        String expected = home.getString(label);
        // Waiting for the spinner to be gone as well as the label means the label is the settled
        // one, not one shown while the request is still in progress.
        host.pumpUntil(expected, () -> expected.equals(text(R.id.driver_status_text)) && visibility(R.id.status_progress) == View.GONE);
    }

    /** What the backend's /api/mobilestate answers now, read as the app reads it. */
    private MobileState served() throws Exception {
        // Calls the app's own Retrofit interface synchronously with the current bearer token;
        // body() is null for a non-success answer, so a refused token fails the following field
        // read.
        return ApplicationClass.getApi(MobieStateApi.class).getMobileState("Bearer " + ApplicationClass.Token).execute().body();
    }

    /** The map's camera, which follows the driver's marker. */
    private LatLng mapTarget() {
        Fragment location = home.getSupportFragmentManager().findFragmentByTag(ClassConstants.LocationFrag_TAG);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) location.getChildFragmentManager().getFragments().get(0)).getMapAsync(map::set);
        host.pump();
        return map.get().getCameraPosition().target;
    }

    /** The top bar showing the text, or null. */
    private View topBar(String message) {
        List<View> found = new ArrayList<>();
        find(home.getWindow().getDecorView(), message, found);
        // The bar is the text's grandparent, the layout that also holds the action button found at
        // snackbar_action; null when no shown bar has the exact text.
        return found.isEmpty() ? null : (View) found.get(0).getParent().getParent();
    }

    private static void find(View view, String message, List<View> found) {
        // isShown rules out a bar still in the tree after it was hidden, and contentEquals
        // compares against the CharSequence whatever its type.
        if (view.getId() == R.id.snackbar_text && view.isShown() && message.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        // Depth first over every child, so bars anywhere under the decor view are found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), message, found);
            }
        }
    }

    /** Lets the bars' show and hide animations finish. */
    private void settle() {
        // Advances the main looper's clock by one second and runs what falls due, then pumps
        // whatever that posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.pump();
    }

    private String badge(int tabId) {
        BottomBarTab tab = ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(tabId);
        // Returns the text of the first visible TextView directly under the tab, or null when none
        // is visible; one new bidding booking reads "1".
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView && tab.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) tab.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void homeShowsEachTabAndTheActionBar() {
        openHome();
        // Location is the start tab: its title shows, the dashboard and chat buttons are visible
        // and the bidding filter is hidden.
        assertTrue(shows(ClassConstants.LocationFrag_TAG));
        assertEquals("Location", text(R.id.toolbar_title));
        assertEquals(View.VISIBLE, visibility(R.id.btn_dashboard_tb));
        assertEquals(View.VISIBLE, visibility(R.id.chat_layout));
        assertEquals(View.GONE, visibility(R.id.filter_details));

        // Tabs and tags are paired by index; location comes last so the loop ends back on the
        // start tab, which is why the filter is checked gone after it.
        int[] tabs = {R.id.tab_upcoming, R.id.accounts, R.id.tab_history, R.id.tab_profile, R.id.tab_location};
        String[] tags = {ClassConstants.UpcomingFrag_TAG, ClassConstants.BiddingFrag_TAG, ClassConstants.HistoryFrag_TAG,
                ClassConstants.ProfileFrag_TAG, ClassConstants.LocationFrag_TAG};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            assertTrue(tags[i], shows(tags[i]));
            // R.id.accounts is the bidding tab, the only one that shows the filter.
            if (tabs[i] == R.id.accounts) {
                assertEquals(View.VISIBLE, visibility(R.id.filter_details));
            }
        }
        assertEquals(View.GONE, visibility(R.id.filter_details));

        home.findViewById(R.id.btn_dashboard_tb).performClick();
        host.pump();
        assertTrue(shows("dashboardFrag"));
        // The dashboard shows the up arrow; navigating up returns to the location tab.
        assertTrue((home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        home.onSupportNavigateUp();
        host.pump();
        assertTrue(shows(ClassConstants.LocationFrag_TAG));

        home.findViewById(R.id.btn_chat_tb).performClick();
        host.pump();
        // Chat opens its own activity; the toast check confirms it opened without the app's error
        // path.
        host.current(CustomMediaMessagesActivity.class);
        assertFalse(ShadowToast.showedToast(ERROR_TOAST));
    }

    @Test
    public void driverGoesOnlineOnBreakAndOffline() throws Exception {
        openHome();
        // A fresh sign-in starts offline.
        assertEquals(home.getString(R.string.location_status_offline), text(R.id.driver_status_text));

        // Going online starts a shift: the shift line, the server's status and shift start, and
        // location updates all change together.
        status(R.id.btn_go_online, R.string.location_status_available);
        assertTrue(text(R.id.shift_info_text).startsWith("Shift started "));
        assertEquals("Available", served().driver.driverStatus);
        // Each served() call is a new request, so the two lines read the server separately.
        assertNotNull(served().currentShift.getShiftStart());
        assertTrue(LocationUtils.requestingLocationUpdates(home));

        // On break the online button becomes the back-online button and the break button hides.
        status(R.id.btn_on_break, R.string.location_status_onbreak);
        assertEquals("OnBreak", served().driver.driverStatus);
        assertEquals(home.getString(R.string.location_back_online), text(R.id.btn_go_online));
        assertEquals(View.GONE, visibility(R.id.btn_on_break));

        // Going offline ends the shift: the server has no current shift, the Shifts row gains an
        // end time and updates stop.
        status(R.id.btn_go_offline, R.string.location_status_offline);
        assertEquals("Offline", served().driver.driverStatus);
        assertNull(served().currentShift);
        JsonObject shift = host.backend.state().find("Shifts", "DriverId", AppHost.DRIVER_ID);
        assertNotNull(shift.get("ShiftEnd").getAsString());
        assertFalse(LocationUtils.requestingLocationUpdates(home));
        assertEquals(View.GONE, visibility(R.id.shift_info_text));
    }

    @Test
    public void refusedStatusChangesKeepTheStatusAndSayWhy() {
        openHome();
        String token = ApplicationClass.Token;
        ApplicationClass.Token = "expired"; // a session the server no longer knows
        home.findViewById(R.id.btn_go_online).performClick();
        // The refusal arrives as an alert whose text is the title, a newline, then the message;
        // the status stays offline and the button stays usable for a retry.
        host.pumpUntil("the alert", () -> !AppHost.dialogText().isEmpty());
        assertEquals("Could not go online\nAuthorization has been denied for this request.", AppHost.dialogText());
        assertEquals(home.getString(R.string.location_status_offline), text(R.id.driver_status_text));
        assertTrue(home.findViewById(R.id.btn_go_online).isEnabled());
        AppHost.clickDialogButton("Close");
        // Restores the real session before the second half so it can go online.
        ApplicationClass.Token = token;

        // The office closed the shift and its push has not come yet: the server refuses a break.
        status(R.id.btn_go_online, R.string.location_status_available);
        // The shift closes only on the server; without deliverPushes the app still shows
        // available, so the break request is the first to learn of it.
        host.backend.office().closeShift(AppHost.DRIVER_ID);
        home.findViewById(R.id.btn_on_break).performClick();
        host.pumpUntil("the alert", () -> !AppHost.dialogText().isEmpty());
        assertEquals("Could not start the break\napi call not sucessfull", AppHost.dialogText());
        assertEquals(home.getString(R.string.location_status_available), text(R.id.driver_status_text));
        // After the refusal the status and the break button stay as they were.
        assertTrue(home.findViewById(R.id.btn_on_break).isEnabled());
    }

    @Test
    public void shiftClosedByTheOfficeTakesTheLocationTabOffline() throws Exception {
        openHome();
        status(R.id.btn_go_online, R.string.location_status_available);
        host.backend.office().closeShift(AppHost.DRIVER_ID);
        // Here the office push is delivered, and the wait ends once location updates are no longer
        // requested; the tab then shows offline with the online button back.
        host.deliverPushes();
        host.pumpUntil("tracking to stop", () -> !LocationUtils.requestingLocationUpdates(host.app));
        assertEquals(home.getString(R.string.location_status_offline), text(R.id.driver_status_text));
        assertEquals(View.VISIBLE, visibility(R.id.btn_go_online));
    }

    @Test
    public void fixWhileOnlineReachesTheBackendAndMovesTheMarker() {
        openHome();
        status(R.id.btn_go_online, R.string.location_status_available);

        // Two fixes ten seconds of looper time apart; the wait below ends only when the backend's
        // DriverLocations row holds the second latitude, compared exactly because the same literal
        // goes out and comes back.
        host.gpsFix(53.7960, -1.5478);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.gpsFix(53.8008, -1.5491);
        host.pumpUntil("the last fix at the backend", () -> {
            JsonObject last = host.backend.state().find("DriverLocations", "DriverId", AppHost.DRIVER_ID);
            return last != null && last.get("Latitude").getAsDouble() == 53.8008;
        });
        assertEquals(-1.5491, host.backend.state().find("DriverLocations", "DriverId", AppHost.DRIVER_ID).get("Longitude").getAsDouble(), 0);
        // The map camera follows the same last fix.
        LatLng target = mapTarget();
        assertEquals(53.8008, target.latitude, 0);
        assertEquals(-1.5491, target.longitude, 0);

        // Offline, the position is no longer tracked.
        status(R.id.btn_go_offline, R.string.location_status_offline);
        // After going offline a far fix is fed; the app's stored location and the camera both keep
        // the last online fix, so fixes are no longer taken in.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.gpsFix(51.5074, -0.1278);
        assertEquals(53.8008, ApplicationClass.location.getLatitude(), 0);
        assertEquals(53.8008, mapTarget().latitude, 0);
    }

    @Test
    public void noConnectionAndGpsOffShowTheTopBars() {
        openHome();
        // Each toggle is followed by settle so the bar's show or hide animation is over before
        // topBar looks.
        host.setConnected(false);
        settle();
        assertNotNull(topBar("No internet connection"));
        host.setConnected(true);
        settle();
        assertNull(topBar("No internet connection"));

        host.setGps(false);
        settle();
        View bar = topBar("Please enable GPS");
        TextView enable = bar.findViewById(R.id.snackbar_action);
        assertEquals("ENABLE", enable.getText().toString());
        // ENABLE opens a dialog; its positive button sends the location settings intent, the last
        // one the host recorded.
        enable.performClick();
        host.pump();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.systemIntents.get(host.systemIntents.size() - 1).getAction());
        host.setGps(true);
        settle();
        assertNull(topBar("Please enable GPS"));
    }

    @Test
    public void gpsOffAtStartAsksForItAndABarStaysWhenRefused() {
        // GPS is turned off before sign-in so the start-up check sees it.
        host.setGps(false);
        openHome();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Refusing the start-up request leaves a standing bar instead.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNotNull(topBar("GPS IS REQUIRED"));
    }

    @Test
    public void hubEventsReachHome() {
        openHome();
        // Hub events need a live connection, so the test waits for a connection id first.
        host.pumpUntil("the hub connection", () -> ApplicationClass.getInstance().getConnectionId() != null);
        List<Intent> heard = new ArrayList<>();
        // One receiver is registered for both actions, so heard holds them in arrival order.
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(home).registerReceiver(listener, new IntentFilter(HomeActivity.NEW_BIDDING_BOOKING_INTENT));
        LocalBroadcastManager.getInstance(home).registerReceiver(listener, new IntentFilter(HomeActivity.RECEIVER_INTENT));

        // Away from the bidding tab a new bidding booking counts on its badge.
        host.backend.openForBidding(BOOKING);
        // Away from the bidding tab the booking only raises the tab badge; no local broadcast is
        // sent.
        host.pumpUntil("the bidding badge", () -> "1".equals(badge(R.id.accounts)));
        assertTrue(heard.isEmpty());

        tab(R.id.accounts);
        BiddingPoolFragment pool = (BiddingPoolFragment) home.getSupportFragmentManager().findFragmentByTag(ClassConstants.BiddingFrag_TAG);
        // On the bidding tab the pool must hold the booking before bidding closes, so its removal
        // can be seen.
        host.pumpUntil("the pool", () -> pool.mBiddingBookingsList.stream().anyMatch(b -> BOOKING.equals(b.id)));
        host.backend.closeBidding(BOOKING);
        // Closing sends RECEIVER_INTENT carrying the booking id, and the pool drops it.
        host.pumpUntil("the expiry", () -> heard.size() == 1);
        assertEquals(HomeActivity.RECEIVER_INTENT, heard.get(0).getAction());
        assertEquals(BOOKING, heard.get(0).getStringExtra(HomeActivity.RECEIVER_MESSAGE));
        assertFalse(pool.mBiddingBookingsList.stream().anyMatch(b -> BOOKING.equals(b.id)));

        host.backend.openForBidding(BOOKING);
        // Reopening while on the tab broadcasts the new-booking action and puts the booking back
        // in the pool.
        host.pumpUntil("the new booking", () -> heard.size() == 2 && pool.mBiddingBookingsList.stream().anyMatch(b -> BOOKING.equals(b.id)));
        assertEquals(HomeActivity.NEW_BIDDING_BOOKING_INTENT, heard.get(1).getAction());

        host.backend.notifyNewMessage(AppHost.DRIVER_ID, "Please call the office");
        // A message for this driver shows a count of one on the chat badge.
        host.pumpUntil("the chat badge", () -> visibility(R.id.badge_textView) == View.VISIBLE);
        assertEquals("1", text(R.id.badge_textView));
        assertFalse(ShadowToast.showedToast(ERROR_TOAST));
    }

    @Test
    public void widgetShowsWhileTheAppIsInTheBackground() {
        openHome();
        View widget = ApplicationClass.getInstance().floatingView;
        // The floating widget is attached only while the app is in the background.
        assertFalse(widget.isAttachedToWindow());
        host.toBackground();
        assertTrue(widget.isAttachedToWindow());

        // Tapping the logo brings home back to the front, marks it active and takes the widget
        // down.
        widget.findViewById(R.id.Logo_Icon).performClick();
        host.pump();
        assertTrue(host.current() == home && HomeActivity.isActive);
        assertFalse(widget.isAttachedToWindow());

        host.toBackground();
        // The close icon collapses the widget's layout.
        widget.findViewById(R.id.Widget_Close_Icon).performClick();
        assertEquals(View.GONE, widget.findViewById(R.id.Layout_Collapsed).getVisibility());

        // Swiped off the recent screens: the session goes with the widget.
        assertNotNull(SharedPrefUtils.getStringPref(host.app, "currentAccessToken"));
        // Removing the task clears the stored token and driver id and detaches the widget.
        host.removeTask();
        assertNull(SharedPrefUtils.getStringPref(host.app, "currentAccessToken"));
        assertNull(SharedPrefUtils.getStringPref(host.app, "currentDriverId"));
        assertFalse(widget.isAttachedToWindow());
    }
}
