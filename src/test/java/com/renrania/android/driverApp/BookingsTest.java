/*
 * Robolectric tests that sign the driver in through the AppHost rule, click through the home
 * screen's upcoming tab, the upcoming booking screen and the booking offer screen, and then check
 * both the views and the rows in the host's in-memory backend. Office actions are made directly on
 * the backend. They reach the app only when deliverPushes is called, and pumpUntil then runs the
 * app until a condition holds. The small helpers look backend rows up by table and Id, so the
 * assertions see the state that the app's requests left behind. Views are found by their ids, or
 * as quoted texts in the host's printed view tree.
 */
package com.renrania.android.driverApp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.activities.LoginActivity;
import com.renrania.android.driverApp.activities.NewBookingOfferActivity;
import com.renrania.android.driverApp.activities.UpcomingBookingActivity;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.roughike.bottombar.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upcoming tab, the upcoming booking screen and booking offers (with the offer push). */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
    /**
     * Seeded booking ids that the tests use to find backend rows. The upcoming list shows these
     * bookings by their local numbers: the now booking as 482131, the tomorrow booking as 482132
     * and the free booking, once it is accepted, as 482140.
     */
    static final String NOW_BOOKING = "b1000000-0000-4000-8000-000000000101";
    static final String TOMORROW_BOOKING = "b1000000-0000-4000-8000-000000000102";
    static final String FREE_BOOKING = "b1000000-0000-4000-8000-000000000110";

    /**
     * JUnit makes a new test object for each test, so each test gets its own AppHost instance.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** The driver is on shift, as going online leaves him. */
    private void onShift() {
        // Adds an open shift row for this driver and sets the driver record to Available. The
        // tests that take a booking through its statuses or receive offers call this before they
        // sign in.
        JsonObject shift = new JsonObject();
        shift.addProperty("Id", "5f1e0c2a-7b1d-4c0e-9a55-3d2b1c0e9f01");
        shift.addProperty("DriverId", AppHost.DRIVER_ID);
        shift.addProperty("ShiftStart", "2024-01-01T08:00:00");
        host.backend.state().table("Shifts").add(shift);
        record("Drivers", AppHost.DRIVER_ID).addProperty("DriverStatus", "Available");
    }

    /**
     * Finds a row by its Id column. The status test keeps one returned driver object and reads it
     * again after later presses, so callers treat the result as the backend's live row, not as a
     * copy.
     */
    private JsonObject record(String table, String id) {
        return host.backend.state().find(table, "Id", id);
    }

    private String status(String bookingId) {
        // Throws a NullPointerException if the booking has no BookingStatus field, because Gson's
        // get returns null for a missing member.
        return record("Bookings", bookingId).get("BookingStatus").getAsString();
    }

    /** Header titles and booking numbers of the upcoming list, in order. */
    private List<String> upcomingRows(Activity home) {
        // populateItems makes the list create its child rows without a real layout pass, so
        // getChildAt works. A row with a date_header is a day header; any other row is a booking,
        // read from the text of its booking_localid button.
        ListView list = home.findViewById(R.id.advanceDateListView);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.date_header);
            rows.add(header != null ? header.getText().toString()
                    : ((Button) list.getChildAt(i).findViewById(R.id.booking_localid)).getText().toString());
        }
        return rows;
    }

    private HomeActivity openUpcomingTab() {
        HomeActivity home = (HomeActivity) host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_upcoming).performClick();
        // This waits only until the list has an adapter. Callers that need particular rows wait
        // again on those rows.
        host.pumpUntil("the upcoming list", () -> ((ListView) home.findViewById(R.id.advanceDateListView)).getAdapter() != null);
        return home;
    }

    @Test
    public void upcomingTabListsTheFutureBookingsByDay() throws Exception {
        HomeActivity home = openUpcomingTab();
        List<String> rows = upcomingRows(home);
        // The first five rows are the Now header with one booking, then the Tomorrow header with
        // two bookings.
        assertEquals(List.of("Now", "482131", "Tomorrow", "482132", "482133"), rows.subList(0, 5));
        // Row 5 is the header of a later day, in the form weekday, day number and month name. A
        // regex checks that form, because the actual text depends on today's date.
        assertTrue(rows.get(5), rows.get(5).matches("[A-Z][a-z]+day \\d{1,2} [A-Z][a-z]+"));
        assertEquals(List.of("482134"), rows.subList(6, 7));
        // Seven rows in all: three headers and four bookings.
        assertEquals(7, rows.size());
        assertTrue(host.viewTree().contains("\"Helen Marsh\""));

        // The office allocates another seeded booking to this driver. The app reloads the list to
        // include 482141 and shows a toast, but only after the push is delivered.
        host.backend.office().allocateBooking("b1000000-0000-4000-8000-000000000111", AppHost.DRIVER_ID);
        host.deliverPushes();
        host.pumpUntil("the list to reload", () -> upcomingRows(home).contains("482141"));
        assertEquals("New Booking Allocated.", ShadowToast.getTextOfLatestToast());
    }

    private UpcomingBookingActivity openBooking(HomeActivity home, String localId) {
        ListView list = home.findViewById(R.id.advanceDateListView);
        // The local id must already be in the list. Otherwise indexOf gives -1, getChildAt returns
        // null and the click throws.
        int row = upcomingRows(home).indexOf(localId);
        list.getChildAt(row).performClick();
        // pump lets the booking activity start before current looks for it. The test then waits
        // for the screen's load to show the local id.
        host.pump();
        UpcomingBookingActivity screen = host.current(UpcomingBookingActivity.class);
        host.pumpUntil("the booking", () -> host.viewTree().contains(localId));
        return screen;
    }

    /** Presses a button of the booking screen; waits for the status it gives and the next step the screen then offers. */
    private void press(Activity screen, int id, String status, String next) {
        // The check waits for both the backend status and the swipe button's new text, because the
        // two can change at different moments. The status check always reads NOW_BOOKING.
        screen.findViewById(id).performClick();
        host.pumpUntil("status " + status, () -> status.equals(status(NOW_BOOKING))
                && next.contentEquals(((TextView) screen.findViewById(R.id.swipe_button)).getText()));
    }

    @Test
    public void bookingScreenShowsTheBookingAndTakesItThroughItsStatuses() throws Exception {
        onShift();
        UpcomingBookingActivity screen = openBooking(openUpcomingTab(), "482131");
        String tree = host.viewTree();
        // The tree prints texts in quotes, so each value is matched quoted; the fare uses the
        // pound sign escape.
        assertTrue(tree, tree.contains("\"Helen Marsh\"") && tree.contains("\"\u00a332.50\"") && tree.contains("\"Meet at the taxi rank\""));
        assertTrue(tree.contains("\"Leeds Station, New Station St, Leeds LS1 4DY\""));

        // Acknowledging hides the acknowledge button, and the swipe button then offers START JOB.
        press(screen, R.id.btn_acknowledge, "Acknowledged", "START JOB");
        assertEquals(View.GONE, screen.findViewById(R.id.btn_acknowledge).getVisibility());
        press(screen, R.id.swipe_button, "OnRoute", "ARRIVED AT PICKUP");
        // Starting the job made the driver OnJob, with this booking set as his current booking.
        JsonObject driver = record("Drivers", AppHost.DRIVER_ID);
        assertEquals("OnJob", driver.get("DriverStatus").getAsString());
        assertEquals(NOW_BOOKING, driver.get("CurrentBookingId").getAsString());

        screen.findViewById(R.id.google_directions_icon).performClick();
        host.pump();
        // The host records the intents sent to the system, newest last. The geo URI carries the
        // pickup address URL-encoded, with spaces as %20 and commas as %2C.
        Intent directions = host.systemIntents.get(host.systemIntents.size() - 1);
        assertEquals("geo:0,0?q=Leeds%20Station%2C%20New%20Station%20St%2C%20Leeds%20LS1%204DY", directions.getDataString());

        press(screen, R.id.swipe_button, "COA", "PASSENGER ON BOARD");
        // Arriving at the via stop keeps the status at POB but moves NextStop from 1 to 2. Only
        // then does the button offer COMPLETE JOB.
        press(screen, R.id.swipe_button, "POB", "ARRIVED AT VIA STOP");
        assertEquals(1, record("Bookings", NOW_BOOKING).get("NextStop").getAsInt());
        press(screen, R.id.swipe_button, "POB", "COMPLETE JOB");
        assertEquals(2, record("Bookings", NOW_BOOKING).get("NextStop").getAsInt());
        press(screen, R.id.swipe_button, "Completed", "COMPLETE JOB");
        // The driver object fetched before the pickup already shows that the current booking is
        // cleared and the driver is Available again, without a new lookup.
        assertTrue(driver.get("CurrentBookingId").isJsonNull());
        assertEquals("Available", driver.get("DriverStatus").getAsString());
        // Pressing OK on the completion alert returns to home on the history tab, and the intent
        // carries the same JobClearDateTime as the booking row.
        host.pumpUntil("the completion alert", () -> AppHost.dialogText().startsWith("Job Completed"));
        AppHost.clickDialogButton("OK");
        host.pump();
        HomeActivity home = host.current(HomeActivity.class);
        assertEquals(R.id.tab_history, home.getIntent().getIntExtra("TabId", -1));
        assertEquals(record("Bookings", NOW_BOOKING).get("JobClearDateTime").getAsString(), home.getIntent().getStringExtra("JobClearDateTime"));
    }

    /** Waits until the offer's screen has marked it read. */
    private void awaitRead(String offerId) {
        // ReadTime stays JSON null until the offer screen reports the offer as read. Waiting on it
        // makes the later clicks happen after the screen has loaded the offer.
        host.pumpUntil("the offer read", () -> !record("BookingOffers", offerId).get("ReadTime").isJsonNull());
    }

    /** The office offers the free booking; its push reaches the app. */
    private String offerFreeBooking() throws Exception {
        String offerId = host.backend.office().offerBooking(FREE_BOOKING, AppHost.DRIVER_ID);
        // Exactly one push must be delivered for the offer, and that push brings the offer screen
        // to the front.
        assertEquals(1, host.deliverPushes());
        return offerId;
    }

    @Test
    public void offerPushOpensTheOfferAndAcceptingItOpensTheBooking() throws Exception {
        onShift();
        HomeActivity home = openUpcomingTab();
        String offerId = offerFreeBooking();
        NewBookingOfferActivity offer = host.current(NewBookingOfferActivity.class);
        awaitRead(offerId);
        String tree = host.viewTree();
        assertTrue(tree, tree.contains("\"Kirkstall Abbey, Abbey Rd, Leeds LS5 3EH\"") && tree.contains("Leeds General Infirmary"));
        Button accept = offer.findViewById(R.id.swipe_button_accept);
        // The accept button counts down. The pattern accepts 50 to 59 seconds, so a match shows
        // that the timer is running near its start.
        host.pumpUntil("the countdown", () -> accept.getText().toString().matches("CLICK TO ACCEPT \\(5\\ds\\)"));
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The offer screen has raised the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotEquals("An Error Occured.Please restart the app or contact support desk", ShadowToast.getTextOfLatestToast());

        // Accepting marks the offer as accepted and gives the booking to this driver as Allocated.
        // It also clears the remembered offer id and opens the booking screen with the acknowledge
        // button showing.
        accept.performClick();
        host.pumpUntil("the booking screen", () -> host.current() instanceof UpcomingBookingActivity);
        assertTrue(record("BookingOffers", offerId).get("Accepted").getAsBoolean());
        assertEquals(AppHost.DRIVER_ID, record("Bookings", FREE_BOOKING).get("DriverId").getAsString());
        assertEquals("Allocated", status(FREE_BOOKING));
        assertNull(SharedPrefUtils.getStringPref(host.app, "BookingOfferId"));
        host.pumpUntil("the accepted booking", () -> host.viewTree().contains("482140"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.btn_acknowledge).getVisibility());

        // Going back returns to the same home activity, and its upcoming list now includes the
        // accepted booking.
        host.current().onBackPressed();
        host.pumpUntil("the upcoming list with it", () -> host.current() == home && upcomingRows(home).contains("482140"));
    }

    @Test
    public void rejectingAnOfferOrLettingItExpireClearsIt() throws Exception {
        onShift();
        host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        String offerId = offerFreeBooking();
        NewBookingOfferActivity offer = host.current(NewBookingOfferActivity.class);
        awaitRead(offerId);
        // Rejecting closes the offer with Accepted false, leaves the booking without a driver and
        // clears the remembered offer id.
        offer.findViewById(R.id.swipe_button_reject).performClick();
        host.pumpUntil("the offer to close", () -> host.current() instanceof HomeActivity);
        assertFalse(record("BookingOffers", offerId).get("Accepted").getAsBoolean());
        assertTrue(record("Bookings", FREE_BOOKING).get("DriverId").isJsonNull());
        assertNull(SharedPrefUtils.getStringPref(host.app, "BookingOfferId"));

        // A second seeded offer gets an expiry in the past and is pushed by hand with its id in
        // the data. The app then closes it with the expired toast.
        String seeded = "b1000000-0000-4000-8000-000000000150";
        record("BookingOffers", seeded).addProperty("Expires", "2024-01-01T08:00:00");
        host.backend.office().push(AppHost.DRIVER_ID, "NEW_BOOKING_OFFER", java.util.Map.of("OFFER_ID", seeded));
        host.deliverPushes();
        host.pumpUntil("the expired offer to close", () -> host.current() instanceof HomeActivity);
        assertEquals("Booking Offer Expired", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPrefUtils.getStringPref(host.app, "BookingOfferId"));
    }

    @Test
    public void anOfferTakenMeanwhileOrNotFoundIsNotOpened() throws Exception {
        onShift();
        host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        String offerId = offerFreeBooking();
        NewBookingOfferActivity offer = host.current(NewBookingOfferActivity.class);
        awaitRead(offerId);
        // Another driver's id. Allocating the free booking to that driver after the offer has
        // opened makes this driver's accept end in the not-answered alert, and the booking stays
        // with the other driver.
        String amy = "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a12";
        host.backend.office().allocateBooking(FREE_BOOKING, amy);
        offer.findViewById(R.id.swipe_button_accept).performClick();
        host.pumpUntil("the refusal", () -> AppHost.dialogText().startsWith("Booking Offer Not Answered\n"));
        assertFalse(host.current() instanceof UpcomingBookingActivity);
        AppHost.clickDialogButton("OK");
        host.pumpUntil("the offer to close", () -> host.current() instanceof HomeActivity);
        assertEquals(amy, record("Bookings", FREE_BOOKING).get("DriverId").getAsString());

        // This offer id has no backend row. The screen still closes back to home, and no offer id
        // is left remembered.
        host.backend.office().push(AppHost.DRIVER_ID, "NEW_BOOKING_OFFER", java.util.Map.of("OFFER_ID", "b1000000-0000-4000-8000-000000000999"));
        assertEquals(1, host.deliverPushes());
        host.pumpUntil("the unknown offer to close", () -> host.current() instanceof HomeActivity);
        assertNull(SharedPrefUtils.getStringPref(host.app, "BookingOfferId"));
    }

    @Test
    public void offerNotificationOpensTheOfferThroughTheRememberedSignIn() throws Exception {
        onShift();
        LoginActivity login = (LoginActivity) host.launch();
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
        host.signInAgain(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        host.toBackground();
        // Two offers before the driver looks: the notification opens the later one.
        offerFreeBooking();
        String offerId = offerFreeBooking();
        // Checks that home is still in front, so neither offer opened its screen while the app was
        // in the background.
        host.current(HomeActivity.class);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The newest notification is sent through its pending intent. The offer screen it opens
        // must carry the second offer's id.
        Notification alert = notifications.get(notifications.size() - 1);
        assertEquals("New Booking Alert", alert.extras.getString(Notification.EXTRA_TITLE));
        alert.contentIntent.send();
        host.pump();
        host.pumpUntil("the offer", () -> host.current() instanceof NewBookingOfferActivity);
        assertEquals(offerId, host.current().getIntent().getStringExtra("BookingOfferId"));
        awaitRead(offerId);
        host.current().findViewById(R.id.swipe_button_reject).performClick();
        host.pumpUntil("the offer to close", () -> host.current() instanceof HomeActivity);
    }

    @Test
    public void upcomingTabShowsItsEmptyAndErrorStates() throws Exception {
        // Removes the driver from seeded booking 105 before the other driver signs in, so that
        // driver's upcoming tab shows the empty text.
        record("Bookings", "b1000000-0000-4000-8000-000000000105").add("DriverId", com.google.gson.JsonNull.INSTANCE);
        HomeActivity home = (HomeActivity) host.signIn(AppHost.OTHER_DRIVER, AppHost.OTHER_DRIVER_PASSWORD);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_upcoming).performClick();
        // booking_state_text may not exist until the tab has inflated, so the check tests for null
        // before visibility.
        host.pumpUntil("the empty state", () -> home.findViewById(R.id.booking_state_text) != null
                && home.findViewById(R.id.booking_state_text).getVisibility() == View.VISIBLE);
        TextView state = home.findViewById(R.id.booking_state_text);
        assertEquals("No upcoming bookings are allocated to you.", state.getText().toString());

        // The app's token is replaced with a different value. The reload that follows the
        // allocation push then fails, and the tab shows its error text.
        ApplicationClass.Token = "expired";
        host.backend.office().allocateBooking("b1000000-0000-4000-8000-000000000105", "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a12");
        host.deliverPushes();
        host.pumpUntil("the error state", () -> state.getText().toString().startsWith("Something went wrong"));
    }

    @Test
    public void bookingScreenRefusesAnEarlyStartAndFollowsTheOffice() throws Exception {
        onShift();
        // 482132 is tomorrow's booking, so swiping to start it is refused under the 60-minute
        // rule, and its status stays Acknowledged.
        UpcomingBookingActivity screen = openBooking(openUpcomingTab(), "482132");
        assertTrue(host.viewTree().contains("\"The Light, The Headrow, Leeds LS1 8TL\""));
        screen.findViewById(R.id.swipe_button).performClick();
        host.pumpUntil("the refusal", () -> !AppHost.dialogText().isEmpty());
        assertEquals("Cannot Start Job\nA job can be started only within 60 minutes of its pickup time.", AppHost.dialogText());
        AppHost.clickDialogButton("OK");
        assertEquals("Acknowledged", status(TOMORROW_BOOKING));

        // A changed note is pushed and shown in place on the open screen, without the
        // status-change toast.
        host.backend.office().changeBooking(TOMORROW_BOOKING, "DriverNotes", "Gate code 4411");
        host.deliverPushes();
        host.pumpUntil("the changed booking", () -> host.viewTree().contains("Gate code 4411"));
        assertNotEquals("Booking Status Changed", ShadowToast.getTextOfLatestToast());

        // Unallocating closes the screen with a toast. host.current is used afterwards because the
        // screen is gone, and the list reloads without the booking.
        host.backend.office().unallocateBooking(TOMORROW_BOOKING);
        host.deliverPushes();
        host.pumpUntil("the screen to close", () -> host.current() instanceof HomeActivity);
        assertEquals("Booking Unallocated", ShadowToast.getTextOfLatestToast());
        host.pumpUntil("the list without it", () -> !upcomingRows(host.current()).contains("482132"));
    }
}
