/*
 * Robolectric tests that check how the signed-in app reacts to each push the office can raise,
 * using the AppHost rule's backend tables (Drivers, Bookings, Shifts) and its office object. setUp
 * writes an open shift and an on-route current booking into those tables before any sign-in, so
 * the app loads that state when a test signs in. The foreground test raises one push at a time and
 * checks the toast, the Upcoming tab badge, the local broadcast or the alert dialog, and the
 * refreshed mobileState. The background test queues every push and delivers them together, then
 * compares the posted notifications' title and text.
 */
package com.renrania.android.driverApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.AlertDialogActivity;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.activities.LoginActivity;
import com.renrania.android.driverApp.models.CurrentShift;
import com.roughike.bottombar.BottomBar;
import com.renrania.backend.Office;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each push TYPE the app handles, in the foreground and in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Booking ids in the backend tables: NOW_BOOKING becomes the driver's current job in setUp,
     * OTHER_BOOKING is changed or unallocated by the office, and FREE_BOOKING is allocated to the
     * driver.
     */
    static final String NOW_BOOKING = "b1000000-0000-4000-8000-000000000101";
    static final String OTHER_BOOKING = "b1000000-0000-4000-8000-000000000102";
    static final String FREE_BOOKING = "b1000000-0000-4000-8000-000000000111";

    @Rule
    public final AppHost host = new AppHost();
    private Office office;

    /**
     * JUnit runs this before each test and before any sign-in, so the driver row, shift and
     * booking status written here are what the app reads when it signs in.
     */
    @Before
    public void setUp() throws Exception {
        office = host.backend.office();
        // On shift, on the way to the job in hand.
        openShift("5f1e0c2a-7b1d-4c0e-9a55-3d2b1c0e9f02");
        // The driver row is looked up by Id and set OnJob on NOW_BOOKING; the foreground test
        // checks at sign-in that the app took NOW_BOOKING as its current booking.
        JsonObject driver = host.backend.state().find("Drivers", "Id", AppHost.DRIVER_ID);
        driver.addProperty("DriverStatus", "OnJob");
        driver.addProperty("CurrentBookingId", NOW_BOOKING);
        host.backend.state().find("Bookings", "Id", NOW_BOOKING).addProperty("BookingStatus", "OnRoute");
    }

    /**
     * Adds a shift row for the driver. Each call passes its own id, because the tests open a
     * second shift after the first one has been timed out.
     */
    private void openShift(String id) {
        JsonObject shift = new JsonObject();
        shift.addProperty("Id", id);
        shift.addProperty("DriverId", AppHost.DRIVER_ID);
        shift.addProperty("ShiftStart", "2024-01-01T08:00:00");
        host.backend.state().table("Shifts").add(shift);
    }

    /**
     * Clears recorded toasts first, so a push that shows no toast returns null rather than an
     * earlier toast's text. The office call only queues the push, and deliverPushes hands it to
     * the app before the latest toast is read.
     */
    private String latestToast(Runnable raise) throws Exception {
        ShadowToast.reset();
        raise.run();
        host.deliverPushes();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the text of the first visible TextView child of the tab whose text is all digits, or
     * null. A child showing "3" gives "3"; a hidden one, or one with non-digit text, is skipped.
     */
    private static String badge(View tab) {
        for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
            View child = ((ViewGroup) tab).getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).getText().toString().matches("\\d+")) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void pushesInTheForegroundToastAlertAndRefreshTheState() throws Exception {
        HomeActivity home = (HomeActivity) host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        assertEquals(NOW_BOOKING, ApplicationClass.mobileState.currentBooking.id);
        List<String> broadcasts = new ArrayList<>();
        // Records the action of each local "NEW_MESSAGE" broadcast, so the test can check that
        // exactly one was sent.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("NEW_MESSAGE"));
        View upcomingTab = ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_upcoming);

        assertEquals("New Booking Allocated.", latestToast(() -> office.allocateBooking(FREE_BOOKING, AppHost.DRIVER_ID)));
        assertTrue(badge(upcomingTab) != null);
        assertEquals("Booking Status Changed", latestToast(() -> office.changeBooking(OTHER_BOOKING, "DriverNotes", "Gate code 4411")));
        assertEquals("New booking in the pool: Leeds to York", latestToast(() -> office.push(AppHost.DRIVER_ID, "NEW_BIDDING",
                Map.of("TITLE", "New Bidding", "TEXT", "A booking is open to bid.", "BODY", "New booking in the pool: Leeds to York"))));
        // NEW_MESSAGE shows no toast but sends the local broadcast; CANCEL_BIDDING shows no toast
        // either.
        assertNull(latestToast(() -> office.push(AppHost.DRIVER_ID, "NEW_MESSAGE", Map.of("TEXT", "You have a new message."))));
        assertEquals(List.of("NEW_MESSAGE"), broadcasts);
        assertNull(latestToast(() -> office.push(AppHost.DRIVER_ID, "CANCEL_BIDDING", Map.of("BOOKING_ID", FREE_BOOKING))));

        // The job in hand taken away: the driver is free again, here and in the refreshed state.
        assertEquals("Booking Unallocated", latestToast(() -> office.unallocateBooking(NOW_BOOKING)));
        // The state refresh after the push is not synchronous, so the test pumps until the current
        // booking is cleared instead of checking straight away.
        host.pumpUntil("the refreshed state", () -> ApplicationClass.mobileState.currentBooking == null);
        assertEquals("Available", ApplicationClass.mobileState.driver.driverStatus);

        // Delivered without latestToast, because a shift timeout opens AlertDialogActivity rather
        // than showing a toast.
        office.timeOutShift(AppHost.DRIVER_ID);
        host.deliverPushes();
        host.current(AlertDialogActivity.class);
        assertEquals("Shift Timeout\nWe haven't received location updates.Please make sure your GPS is enabled ", AppHost.dialogText());
        host.pumpUntil("the refreshed state", () -> ApplicationClass.mobileState.currentShift == null);
        assertEquals("Offline", ApplicationClass.mobileState.driver.driverStatus);
        AppHost.clickDialogButton("OK");
        host.pump();
        host.current(HomeActivity.class);

        // Back online, then closed by the office.
        openShift("5f1e0c2a-7b1d-4c0e-9a55-3d2b1c0e9f03");
        // Puts the local state back on shift and Available, matching the new backend shift, so the
        // close push has a shift to end and its clearing can be seen.
        ApplicationClass.mobileState.currentShift = new CurrentShift();
        ApplicationClass.mobileState.driver.driverStatus = "Available";
        office.closeShift(AppHost.DRIVER_ID);
        host.deliverPushes();
        host.current(AlertDialogActivity.class);
        assertEquals("Shift Closed\nYour shift has been force closed by the control.", AppHost.dialogText());
        host.pumpUntil("the refreshed state", () -> ApplicationClass.mobileState.currentShift == null);
        assertEquals("Offline", ApplicationClass.mobileState.driver.driverStatus);
        // While the app is in the foreground, none of these pushes posted a system notification.
        assertEquals(0, shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void pushesInTheBackgroundNotify() throws Exception {
        host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        host.toBackground();
        // All seven office events are queued while the app is in the background. openShift sits
        // between the timeout and the close, so the close push finds an open shift.
        office.allocateBooking(FREE_BOOKING, AppHost.DRIVER_ID);
        office.changeBooking(OTHER_BOOKING, "DriverNotes", "Gate code 4411");
        office.unallocateBooking(OTHER_BOOKING);
        office.push(AppHost.DRIVER_ID, "NEW_MESSAGE", Map.of());
        office.push(AppHost.DRIVER_ID, "NEW_BIDDING", Map.of("TITLE", "New Bidding", "TEXT", "A booking is open to bid.", "BODY", "Leeds to York"));
        office.timeOutShift(AppHost.DRIVER_ID);
        openShift("5f1e0c2a-7b1d-4c0e-9a55-3d2b1c0e9f03");
        office.closeShift(AppHost.DRIVER_ID);
        // deliverPushes returns the number delivered, which must match the seven office calls
        // above.
        assertEquals(7, host.deliverPushes());
        host.current(HomeActivity.class);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        // Each notification is reduced to "title: text". Comparing as a set ignores the order in
        // which the manager lists them.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(java.util.Set.of("New Booking Allocated.: Booking #482141 has been allocated to you.",
                "Booking Changed Alert: Booking #482132 has been changed.",
                "Booking UnAllocated: Booking #482132 has been unallocated.",
                "New Message Alert: Please check your messages.",
                "New Bidding: A booking is open to bid.",
                "Shift Timeout: Your shift has been closed: no location updates were received.",
                "Shift Closed Alert: Your shift has been closed by the control."), new java.util.HashSet<>(shown));

        // Sending the first notification's content intent stands in for the driver tapping it; the
        // app then shows LoginActivity.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        host.pump();
        host.current(LoginActivity.class);
    }
}
