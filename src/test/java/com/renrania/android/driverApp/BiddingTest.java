/*
 * Robolectric tests that drive the signed-in HomeActivity's bidding tab against the AppHost's
 * backend and check what the screens show and what the backend ends up storing. The helpers must
 * be called in order: signIn sets the home field that all the others read, and each later step
 * (openPool, openDetails, bidDialog, submit) waits on the host until the app has answered before
 * returning. Tests set up their cases by editing the backend's Bookings and Bids tables through
 * host.backend.state(), or by pushing bidding changes through host.backend. They then check the
 * result on both sides: the rows and dialogs in the app, and the tables in the backend.
 */
package com.renrania.android.driverApp;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.AddAddressActivity;
import com.renrania.android.driverApp.activities.BiddingFilterScreen;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.constants.ClassConstants;
import com.renrania.android.driverApp.customViews.ClearableEditText;
import com.renrania.android.driverApp.customViews.RangeSeekBar;
import com.renrania.android.driverApp.fragments.BiddingPoolFragment;
import com.renrania.android.driverApp.network.RetrofitAdapter;
import com.roughike.bottombar.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bidding pool, its filter, address search, bid details and the bid. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * LocalIds of the four open bookings in the backend's data, shown in the pool as "Booking: #"
     * plus the id; the names follow how the tests treat each one's price.
     */
    static final String FIXED = "30301", AUCTION = "30302", AS_DIRECTED = "30303", MANCHESTER = "30304";
    static final String OTHER_DRIVER_ID = "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a12";
    /**
     * Compared verbatim with the pool's state text when its call fails, so it must match character
     * for character.
     */
    static final String ERROR = "Something went wrong.Please check your internet connection and try again";

    /**
     * The field belongs to the test instance, and JUnit makes a new instance for each test method,
     * so each test runs with its own host.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Null until signIn runs; every helper below dereferences it.
     */
    private HomeActivity home;

    /** The stand-in's booking with this number. */
    private JsonObject booking(String localId) {
        // Looks up the row in the Bookings table whose LocalId equals the argument; allocate and
        // id both depend on it finding the booking.
        return host.backend.state().find("Bookings", "LocalId", localId);
    }

    private void signIn() {
        home = (HomeActivity) host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
    }

    /** Taps the bidding tab; returns once the pool has answered. */
    private BiddingPoolFragment openPool() {
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.accounts).performClick();
        // Accepts either a non-empty list or a visible state text, so the same wait works for a
        // full pool and for an empty or failed one; the null checks cover the moments before the
        // fragment and its view exist.
        host.pumpUntil("the pool", () -> pool() != null && pool().getView() != null && (!pool().mBiddingBookingsList.isEmpty()
                || pool().getView().findViewById(R.id.bidding_state_text).getVisibility() == View.VISIBLE));
        return pool();
    }

    /**
     * Looks the fragment up by tag on every call, so it returns null until the bidding tab has
     * been opened.
     */
    private BiddingPoolFragment pool() {
        return (BiddingPoolFragment) home.getSupportFragmentManager().findFragmentByTag(ClassConstants.BiddingFrag_TAG);
    }

    /** A list laid out as on a phone screen. */
    private static RecyclerView laidOut(Activity activity, int id) {
        // RecyclerView creates rows only during layout, so without the measure and layout below
        // getChildCount would stay 0.
        RecyclerView list = activity.findViewById(id);
        // A 4000-pixel height makes room for every row, so rows() sees the whole list rather than
        // only the part that would fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The pool's rows as shown: booking number and price. */
    private List<String> rows() {
        RecyclerView list = laidOut(home, R.id.bidding_pool_recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each entry joins the two texts with a space; a booking without a shown price gives,
            // for example, "Booking: #30301 " with a trailing space.
            rows.add(text(list.getChildAt(i), R.id.bid_row_localid) + " " + text(list.getChildAt(i), R.id.bid_row_amount));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds views anywhere in the window, including the fragment
        // currently shown.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the pool's row of the booking; returns once its details know their price. */
    private void openDetails(String localId) {
        RecyclerView list = laidOut(home, R.id.bidding_pool_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the row's full label text, so the id must be passed without the "#" and the
            // "Booking: " prefix.
            if (text(list.getChildAt(i), R.id.bid_row_localid).equals("Booking: #" + localId)) {
                list.getChildAt(i).performClick();
            }
        }
        // The price text fills in only after the details have loaded, so an empty amount_value
        // means the details are still loading.
        host.pumpUntil("the details' price", () -> home.findViewById(R.id.amount_value) != null && text(home, R.id.amount_value).length() > 0);
        settle();
    }

    /**
     * Waits for the answers of the app's backend calls in flight, then runs them. (The details'
     * availability check starts before their commission call.)
     */
    private void settle() {
        // Reads the same OkHttpClient that the app's Retrofit instance uses, so the running-call
        // count covers the app's own requests.
        OkHttpClient client = (OkHttpClient) RetrofitAdapter.getInstance().getRetrofit().callFactory();
        host.pumpUntil("the app's calls", () -> client.dispatcher().runningCallsCount() == 0);
        // Zero running calls means the responses have arrived; this pump then runs their callbacks
        // on the main looper.
        host.pump();
    }

    /** Taps the details' action button; returns the bid dialog. */
    private Dialog bidDialog() {
        home.findViewById(R.id.bidding_action_btn).performClick();
        host.pump();
        // Robolectric tracks the most recently created dialog, and the tap above should have
        // created the bid dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses Continue in the bid dialog; returns the outcome the app shows. */
    private String submit(Dialog dialog) {
        dialog.findViewById(R.id.bidding_ok).performClick();
        // The wait ends only once a different dialog with text is showing, so the bid dialog's own
        // text is never taken for the outcome.
        host.pumpUntil("the outcome", () -> !AppHost.dialogText().isEmpty() && ShadowDialog.getLatestDialog() != dialog);
        return AppHost.dialogText();
    }

    private JsonObject bidOf(String localId) {
        // Looks the bid up by the booking's backend Id, not by its LocalId; null means no bid was
        // stored.
        return host.backend.state().find("Bids", "BookingId", id(localId));
    }

    /** The office gives the booking to another driver (the stand-in tells no app of that). */
    private void allocate(String localId) {
        // Changes only the backend's data, so the app learns of the change the next time it asks
        // for this booking.
        booking(localId).addProperty("BookingStatus", "Allocated");
        booking(localId).addProperty("DriverId", OTHER_DRIVER_ID);
    }

    private String id(String localId) {
        return booking(localId).get("Id").getAsString();
    }

    @Test
    public void biddingTabListsTheOpenBookings() {
        signIn();
        openPool();
        assertEquals(Arrays.asList("Booking: #30301 ", "Booking: #30302 \u00a372.00", "Booking: #30303 As Directed - TBC", "Booking: #30304 "), rows());
        assertEquals(View.VISIBLE, home.findViewById(R.id.filter_details).getVisibility());
    }

    @Test
    public void poolFollowsTheOfficesBiddingWindows() {
        signIn();
        openPool();
        // Waits for the app to hold a hub connection id before the backend opens a booking, so
        // that the change is pushed to a connected app.
        host.pumpUntil("the hub", () -> ApplicationClass.getInstance().getConnectionId() != null);
        host.backend.openForBidding("b3000000-0000-4000-8000-000000000305");
        // Four seeded bookings plus the newly opened one make five; closing the auction below
        // brings the count back to four.
        host.pumpUntil("the new booking", () -> pool().mBiddingBookingsList.size() == 5);
        assertTrue(rows().contains("Booking: #30305 "));
        host.backend.closeBidding(id(AUCTION));
        host.pumpUntil("the expired booking to go", () -> pool().mBiddingBookingsList.size() == 4);
        assertFalse(rows().contains("Booking: #30302 \u00a372.00"));
    }

    @Test
    public void poolShowsItsEmptyAndErrorStates() {
        signIn();
        for (String b : new String[]{FIXED, AUCTION, AS_DIRECTED, MANCHESTER}) {
            allocate(b);
        }
        // With all four bookings allocated the pool comes back empty, so openPool returns through
        // its state-text branch.
        assertEquals("No bookings are open for bidding right now.", text(openPool().getView(), R.id.bidding_state_text));

        // Replaces the static token the app sends with its calls; the test expects the next pool
        // load to fail and show ERROR.
        ApplicationClass.Token = "expired";
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_profile).performClick();
        // Leaving for the profile tab and coming back makes openPool reload the pool, this time
        // with the replaced token.
        host.pump();
        assertEquals(ERROR, text(openPool().getView(), R.id.bidding_state_text));
    }

    /** From the filter screen's location row: searches, and picks the prediction with this name. */
    private void pickPlace(BiddingFilterScreen filter, String search, String name) {
        filter.findViewById(R.id.svLocationFilter).performClick();
        host.pump();
        AddAddressActivity address = host.current(AddAddressActivity.class);
        ((ClearableEditText) address.findViewById(R.id.search_edit_text)).getEditText().setText(search);
        // Predictions arrive after the search text changes, so the wait lays the list out again on
        // each check.
        host.pumpUntil("predictions", () -> laidOut(address, R.id.address_predictions_recyclerview).getChildCount() > 0);
        RecyclerView list = laidOut(address, R.id.address_predictions_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.item_address_main_text).equals(name)) {
                list.getChildAt(i).findViewById(R.id.item_address_root_header).performClick();
            }
        }
        // Waits until the app is back on the filter screen and Apply is enabled, which marks that
        // the picked place's position has been received.
        host.pumpUntil("the place's position", () -> host.current() == filter && filter.findViewById(R.id.btnApply).isEnabled());
    }

    private BiddingFilterScreen openFilter() {
        home.findViewById(R.id.filter_details).performClick();
        host.pump();
        return host.current(BiddingFilterScreen.class);
    }

    @Test
    public void addressSearchListsPlacesAndReturnsThePickedOne() throws Exception {
        signIn();
        openPool();
        BiddingFilterScreen filter = openFilter();
        filter.findViewById(R.id.svLocationFilter).performClick();
        host.pump();
        AddAddressActivity leaving = host.current(AddAddressActivity.class);

        // Leaving within the search delay: the pending search does not run on the gone screen.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Saves the process-wide default handler so it can be put back in finally; otherwise the
        // collecting lambda would stay in place for every later test.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Records uncaught exceptions from any thread, so a crash from a search firing after the
        // screen has gone shows up in crashes instead of stopping the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ((ClearableEditText) leaving.findViewById(R.id.search_edit_text)).getEditText().setText("s");
            leaving.onBackPressed();
            host.pump();
            // Lets real time pass on this thread, so a search scheduled after the typing has time
            // to fire before the check.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // List equality compares elements, so this passes only if no exception was recorded.
        assertEquals(List.of(), crashes);

        filter.findViewById(R.id.svLocationFilter).performClick();
        host.pump();
        AddAddressActivity address = host.current(AddAddressActivity.class);
        ClearableEditText search = address.findViewById(R.id.search_edit_text);
        search.getEditText().setText("station");
        host.pumpUntil("predictions", () -> laidOut(address, R.id.address_predictions_recyclerview).getChildCount() > 0);
        RecyclerView list = laidOut(address, R.id.address_predictions_recyclerview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.item_address_main_text) + " | " + text(list.getChildAt(i), R.id.item_address_secondary_text));
        }
        assertEquals(Arrays.asList("Leeds Station | New Station Street, Leeds LS1 4DY", "York Station | Station Road, York YO24 1AB",
                "Harrogate Station | Station Parade, Harrogate HG1 1TE", "Sheffield Station | Sheaf Street, Sheffield S1 2BP"), shown);
        assertEquals(View.VISIBLE, address.findViewById(R.id.address_results_primary_info).getVisibility());

        // Index 1 is York Station in the order asserted above.
        list.getChildAt(1).findViewById(R.id.item_address_root_header).performClick();
        host.pumpUntil("the place's position", () -> host.current() == filter && filter.findViewById(R.id.btnApply).isEnabled());
        assertEquals("York Station, Station Road, York YO24 1AB", text(filter, R.id.enterYourLocation));
        filter.findViewById(R.id.btnApply).performClick();
        host.pump();
        // The saved filter holds the coordinates as strings, so they are compared as text.
        assertEquals("53.958", BiddingFilterScreen.getFilterParams(host.app).get("Latitude"));
        assertEquals("-1.0931", BiddingFilterScreen.getFilterParams(host.app).get("Longitude"));
    }

    @Test
    public void filterWithAPlaceAndRangesNarrowsThePool() {
        signIn();
        openPool();
        BiddingFilterScreen filter = openFilter();
        pickPlace(filter, "Leeds St", "Leeds Station");
        // journey up to 40 miles; pickup within 25 miles of Leeds Station
        ((RangeSeekBar) filter.findViewById(R.id.seekbar_enter_your_distance)).setSelectedMaxValue(40);
        ((RangeSeekBar) filter.findViewById(R.id.seekbar_enter_your_location)).setSelectedMaxValue(25);
        filter.findViewById(R.id.btnApply).performClick();
        // Of the four open bookings, only the auction and the as-directed one are expected to fall
        // within both ranges.
        host.pumpUntil("the filtered pool", () -> host.current() == home && pool().mBiddingBookingsList.size() == 2);
        assertEquals(Arrays.asList("Booking: #30302 \u00a372.00", "Booking: #30303 As Directed - TBC"), rows());

        // the filter is kept; Reset and Apply list every open booking again
        filter = openFilter();
        assertEquals("Leeds Station, New Station Street, Leeds LS1 4DY", text(filter, R.id.enterYourLocation));
        assertEquals(40, ((RangeSeekBar) filter.findViewById(R.id.seekbar_enter_your_distance)).getSelectedMaxValue());
        filter.findViewById(R.id.btnReset).performClick();
        host.pump();
        filter.findViewById(R.id.btnApply).performClick();
        // After Reset the request carries no place or ranges, so all four bookings come back.
        host.pumpUntil("the whole pool", () -> host.current() == home && pool().mBiddingBookingsList.size() == 4);
    }

    @Test
    public void bookingOpensItsDetailsWithItsCommission() {
        signIn();
        openPool();
        openDetails(FIXED);
        // 120.00 fare less the office's 15%
        assertEquals("\u00a3102.00", text(home, R.id.amount_value));
        Button action = home.findViewById(R.id.bidding_action_btn);
        assertEquals("Choose for \u00a3102.00", action.getText().toString());
        assertTrue(action.isEnabled());
        assertEquals("Booking: #30301", text(home, R.id.toolbar_title));
        assertEquals(View.GONE, home.findViewById(R.id.filter_details).getVisibility());
        // The window's content is measured and laid out at the same 1080 by 4000 size as the lists
        // before its address title is read.
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
        assertEquals("Pickup", text(home, R.id.address_title));

        // a booking that closed while the pool was shown says so, and goes back
        home.onBackPressed();
        host.pump();
        // Allocated after the pool has already listed it, so its row is still there but its
        // details now report it closed.
        allocate(MANCHESTER);
        openDetails(MANCHESTER);
        // The expected text is the dialog's title and message on two lines.
        assertEquals("Bidding Expired\nYou cannot bid for this booking", AppHost.dialogText());
        AppHost.clickDialogButton("Close");
        host.pump();
        // Close returns to the pool fragment rather than leaving the details open.
        assertTrue(pool().isVisible());
    }

    @Test
    public void bidWithinTheRulesIsStored() {
        signIn();
        openPool();
        openDetails(AUCTION);
        assertEquals("Bid for less than \u00a372.00", ((Button) home.findViewById(R.id.bidding_action_btn)).getText().toString());
        Dialog dialog = bidDialog();
        TextView amount = dialog.findViewById(R.id.bid_amount_edit_text);
        // The amount field starts at the auction's current price, shown as "£72" without pence.
        assertEquals("\u00a372", amount.getText().toString());
        amount.setText("65");
        assertEquals("Request Submitted\nIf you win the job you will be notified, once it gets allocated you can view booking under Upcomings", submit(dialog));
        JsonObject bid = bidOf(AUCTION);
        assertEquals(AppHost.DRIVER_ID, bid.get("DriverId").getAsString());
        // A delta of 0 requires the stored amount to be exactly 65.0.
        assertEquals(65.0, bid.get("Amount").getAsDouble(), 0);

        AppHost.clickDialogButton("Close");
        // Once the bid is stored, the booking leaves this driver's pool, so four rows become
        // three.
        host.pumpUntil("the pool without the booking", () -> pool().isVisible() && pool().mBiddingBookingsList.size() == 3);
        assertFalse(rows().contains("Booking: #30302 \u00a372.00"));
    }

    @Test
    public void bidAmountRules() {
        signIn();
        openPool();
        openDetails(AUCTION);
        Dialog dialog = bidDialog();
        TextView amount = dialog.findViewById(R.id.bid_amount_edit_text);
        // only digits, after a pound sign
        amount.setText("8a0.5");
        // From "8a0.5" the letter and the point are dropped and the digits 8, 0 and 5 kept, which
        // gives "£805".
        assertEquals("\u00a3805", amount.getText().toString());
        amount.setText("73");
        dialog.findViewById(R.id.bidding_ok).performClick();
        host.pump();
        // 73 is above the 72.00 price, so the bid is refused locally with a toast and the dialog
        // stays open.
        assertEquals("Enter an amount less than \u00a372.00", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        amount.setText("");
        dialog.findViewById(R.id.bidding_ok).performClick();
        host.pump();
        // An empty amount also keeps the dialog open, and the assertion below checks that nothing
        // reached the backend.
        assertTrue(dialog.isShowing());
        assertNull(bidOf(AUCTION));
        dialog.findViewById(R.id.bidding_close).performClick();
        host.pump();

        // a fixed price takes no amount: the driver chooses it at its price
        home.onBackPressed();
        host.pump();
        openDetails(FIXED);
        dialog = bidDialog();
        // The amount field is hidden, and the stored amount equals the 102.00 shown in the
        // details, not the 120.00 fare.
        assertEquals(View.GONE, dialog.findViewById(R.id.bid_amount_edit_text).getVisibility());
        assertTrue(submit(dialog).startsWith("Request Submitted"));
        assertEquals(102.0, bidOf(FIXED).get("Amount").getAsDouble(), 0);
    }

    @Test
    public void bidOutcomes() {
        signIn();
        openPool();
        // the booking closed while its details were open
        openDetails(MANCHESTER);
        Dialog dialog = bidDialog();
        // Bidding closes after the dialog has opened but before Continue is pressed, so only the
        // submit call can find out.
        host.backend.closeBidding(id(MANCHESTER));
        assertEquals("Bidding Expired\nYou cannot bid for this booking", submit(dialog));
        assertNull(bidOf(MANCHESTER));
        AppHost.clickDialogButton("Close");
        host.pump();

        // another driver bid lower meanwhile: the stand-in refuses the bid above the new price
        openPool();
        openDetails(AUCTION);
        dialog = bidDialog();
        JsonObject other = new JsonObject();
        other.addProperty("BookingId", id(AUCTION));
        other.addProperty("DriverId", OTHER_DRIVER_ID);
        other.addProperty("Amount", 60.0);
        // Inserting straight into the Bids table gives the auction a lower price of 60 without the
        // app being told.
        host.backend.state().table("Bids").add(other);
        ((TextView) dialog.findViewById(R.id.bid_amount_edit_text)).setText("65");
        assertEquals("Error Occured\nPlease try bidding again", submit(dialog));
        // Only the inserted bid remains, so the refused 65 was not stored.
        assertEquals(1, host.backend.state().table("Bids").size());
    }
}
