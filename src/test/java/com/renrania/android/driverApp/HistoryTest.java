/*
 * Robolectric tests of the history tab: the month strip and its totals, a booking's detail and
 * fare breakdown, its expenses, and the add-expense form. The test object registers on the app's
 * event bus and records every event it receives. The helpers wait on counts of load-start, loaded
 * and error events, so each action waits for its own answer rather than for a fixed time. Expected
 * rows and totals come from the host backend's tables, limited to the signed-in driver's completed
 * bookings. Taps are real touch events on laid-out rows, with the main looper advanced in fixed
 * steps.
 */
package com.renrania.android.driverApp;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrania.android.driverApp.EventBus.GreenBusProvider;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.events.ExpenseNetworkEvents;
import com.renrania.android.driverApp.events.HistoryNetworkEvents;
import com.renrania.android.driverApp.fragments.AddExpenseFrag;
import com.renrania.android.driverApp.fragments.ExpenseDetailFragment;
import com.roughike.bottombar.BottomBar;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History by month, booking detail, fare breakdown, expenses, adding an expense. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    static final String RECENT = "b2000000-0000-4000-8000-000000000201";   // cleared 10 minutes ago
    static final String AIRPORT = "b2000000-0000-4000-8000-000000000203";  // 46.2 mi, flight, two expenses
    static final String MANUAL = "b2000000-0000-4000-8000-000000000204";   // priced by hand
    /**
     * Text of the 30-minute expense window. The server's refusal and the app's own refusal both
     * show it.
     */
    static final String WINDOW_CLOSED = "Expense can only be added within 30 mins after completing journey. Please contact support";

    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set by openHistory. openBooking signs in only while this is still null.
     */
    private HomeActivity home;
    /** Every event the app posts on its bus. */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        // Stores each event in the order it is received. The count and seen helpers filter the
        // list by class.
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The test registers before each test and unregisters after it, so the event bus does not
        // keep delivering to this object once the test is over.
        GreenBusProvider.register(this);
    }

    @After
    public void tearDown() throws Exception {
        GreenBusProvider.unregister(this);
    }

    @Test
    public void historyTabListsAMonthUnderItsDates() {
        openHistory();
        waitForRows(YearMonth.now());
        // Another month through the strip, then one the driver had no job in.
        YearMonth earlier = month(booking("b2000000-0000-4000-8000-000000000209"));
        showMonth(earlier);
        List<JsonObject> shown = bookingsOf(earlier);
        assertEquals(String.valueOf(shown.size()), text(R.id.bookings_value_history));
        BigDecimal earnings = BigDecimal.ZERO;
        for (JsonObject b : shown) {
            // The earnings shown are the sum of TotalCommissionModified with two decimals. For
            // example, 20 and 12.5 give £32.50.
            earnings = earnings.add(b.get("TotalCommissionModified").getAsBigDecimal());
        }
        assertEquals("£" + earnings.setScale(2), text(R.id.earnings_value_history));

        home.findViewById(R.id.dateExpand_history_icon).performClick();
        RecyclerView dates = home.findViewById(R.id.dates_recyclerview);
        assertEquals(View.VISIBLE, dates.getVisibility());
        // The date strip has one item per day. Those are the expected rows containing a dash
        // (yyyy-MM-dd), since local ids have none.
        assertEquals(expectedRows(earlier).stream().filter(r -> r.contains("-")).count(), dates.getAdapter().getItemCount());

        YearMonth empty = YearMonth.now();
        // Walks back one month at a time from now until a month has no completed bookings for this
        // driver. The seeded table is finite, so the loop ends.
        while (!bookingsOf(empty).isEmpty()) {
            empty = empty.minusMonths(1);
        }
        showMonth(empty);
        assertEquals("0", text(R.id.bookings_value_history));
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyhistoryLayout).getVisibility());
        assertEquals("No bookings found for the selected period.", text(R.id.emptyViewText));
    }

    @Test
    public void bookingOpensItsDetail() {
        openBooking(AIRPORT);
        assertEquals("Booking: #482103", text(R.id.toolbar_title));
        assertTrue(seen(HistoryNetworkEvents.OnBookingDetailLoaded.class));
        String tree = host.viewTree();
        for (String shown : Arrays.asList("\"482103\"", "\"MPV\"", "\"46.2 mi\"", "\"Account\"", "\"£62.58\"", "\"FR2211\"", "\"Dublin\"",
                "\"Aire Valley Travel\"", "\"Priya Nair\"", "\"3\"", "\"Pickup\"", "\"Leeds Bradford Airport, Whitehouse Ln, Yeadon LS19 7TU\"",
                "\"Dropoff\"", "\"9 Clifton Moor Gate, York YO30 4WY\"")) {
            assertTrue(shown + " in\n" + tree, tree.contains(shown));
        }
        // This booking has no via stop, so no Via label is shown.
        assertFalse(tree.contains("\"Via\""));
    }

    @Test
    public void breakdownShowsTheBandsOrTheManualPrice() {
        openBooking(AIRPORT);
        openBreakdown();
        assertEquals("46.2 mi.", text(R.id.distance));
        // The three bands cover 10, 20 and 16.2 miles, which adds up to 46.2. The band amounts sum
        // to £54.58, and the extra £5.00 and waiting £3.00 bring the total to £62.58.
        assertEquals(Arrays.asList("10.0 mi at £1.60/mi £16.00", "20.0 mi at £1.20/mi £24.00", "16.2 mi at £0.90/mi £14.58"), workings());
        assertEquals("£54.58", text(R.id.driver_commission));
        assertEquals("£5.00", text(R.id.extra_commision));
        assertEquals("£3.00", text(R.id.waiting_commision));
        assertEquals("£62.58", text(R.id.total_commission));

        // Two back presses leave the breakdown and the detail, so the next openBooking reuses the
        // signed-in home.
        back(2);
        openBooking(MANUAL);
        openBreakdown();
        // A hand-priced booking shows a single manual row in place of the mileage bands.
        assertEquals(Arrays.asList("Manual Commission £15.00"), workings());
        assertEquals("£15.00", text(R.id.total_commission));
    }

    @Test
    public void expensesOfABookingAreListed() {
        openExpenses(AIRPORT);
        assertEquals(Arrays.asList("Airport Drop-off Charge £5.00", "Parking £2.20 York drop-off car park"), expenseRows());
        assertEquals(View.GONE, home.findViewById(R.id.expenses_error_text).getVisibility());
    }

    @Test
    public void anExpenseOfAPickedTypeIsStoredAndListed() {
        openExpenses(RECENT);
        // The empty-list text ends with a space.
        assertEquals("No Expenses Found ", text(R.id.expenses_error_text));
        openAddExpense();
        pickType("Tolls");
        ((EditText) home.findViewById(R.id.driver_amount)).setText("12.345");
        ((EditText) home.findViewById(R.id.expense_notes)).setText("Bridge toll");
        home.findViewById(R.id.add_new_expense).performClick();
        host.pumpUntil("the expense to be added", () -> AppHost.dialogText().startsWith("Expense Added"));
        JsonObject stored = expensesInBackend(RECENT).get(0);
        // The stored amount has two decimals, so 12.345 typed in becomes 12.35. ExpenseId holds
        // the picked type's id, 3.
        assertEquals(3, stored.get("ExpenseId").getAsInt());
        assertEquals("12.35", stored.get("DriverAmount").getAsString());

        // Loads are counted before Close so the test can wait for the reload that Close starts.
        int loads = count(ExpenseNetworkEvents.OnExpenseLoaded.class);
        AppHost.clickDialogButton("Close");
        host.pumpUntil("the list to reload", () -> count(ExpenseNetworkEvents.OnExpenseLoaded.class) > loads);
        assertEquals(Arrays.asList("Tolls £12.35 Bridge toll"), expenseRows());
    }

    @Test
    public void addingIsAllowedOnlyWithinThirtyMinutesOfClearing() {
        clearedMinutesAgo(RECENT, 29);
        openExpenses(RECENT);
        // An alpha of 1 marks the add button as usable at 29 minutes, and 0.4 marks it as dimmed
        // once the list brings a clearing time more than 30 minutes old.
        assertEquals(1f, home.findViewById(R.id.add_new_expense).getAlpha(), 0.001);
        openAddExpense();

        // The window shuts while the form is open: the server refuses and its message shows.
        clearedMinutesAgo(RECENT, 31);
        pickType("Parking");
        ((EditText) home.findViewById(R.id.driver_amount)).setText("3");
        home.findViewById(R.id.add_new_expense).performClick();
        host.pumpUntil("the refusal", () -> AppHost.dialogText().startsWith("Error"));
        assertEquals("Error\n" + WINDOW_CLOSED, AppHost.dialogText());
        assertTrue(expensesInBackend(RECENT).isEmpty());

        // The history list, loaded again, now brings the 31-minute-old clearing time: the code refuses.
        AppHost.clickDialogButton("OK");
        back(3);
        openExpenses(RECENT);
        assertEquals(0.4f, home.findViewById(R.id.add_new_expense).getAlpha(), 0.001);
        home.findViewById(R.id.add_new_expense).performClick();
        host.pump();
        assertEquals("Not Allowed\n" + WINDOW_CLOSED, AppHost.dialogText());
        // The refusal leaves the driver on the expense detail.
        assertTrue(shownFragment() instanceof ExpenseDetailFragment);
    }

    @Test
    public void theFormAsksForATypeAndAnAmount() {
        openExpenses(RECENT);
        openAddExpense();
        EditText amount = home.findViewById(R.id.driver_amount);
        // The checks run in this order: an empty form, then a missing type, then an empty, zero or
        // lone-dot amount. None of them starts a request, and nothing is stored.
        assertEquals("Please fill all details", submit());
        amount.setText("5");
        assertEquals("Select a valid Expense Type", submit());
        pickType("Fuel");
        amount.setText("");
        assertEquals("Enter a valid amount.", submit());
        amount.setText("0");
        assertEquals("Enter a valid amount.", submit());
        amount.setText(".");
        assertEquals("Enter a valid amount.", submit());
        assertFalse(seen(ExpenseNetworkEvents.OnAddExpenseStart.class));
        assertTrue(expensesInBackend(RECENT).isEmpty());
    }

    @Test
    public void expenseTypesThatFailToLoadAreReported() {
        openExpenses(RECENT);
        // The token is replaced with a different value, so loading the expense types fails with
        // the error alert, and the type picker then does not open.
        ApplicationClass.Token = "expired";
        home.findViewById(R.id.add_new_expense).performClick();
        host.pumpUntil("the error", () -> AppHost.dialogText().startsWith("Error"));
        assertEquals("Error\nUnable to load the expense types.Please try again.", AppHost.dialogText());
        AppHost.clickDialogButton("OK");
        home.findViewById(R.id.expense_type_root).performClick();
        host.pump();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("expenseTypeDialog"));
    }

    // ---- driving the app as the driver does ----

    private void openHistory() {
        home = (HomeActivity) host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_history).performClick();
        // Waits until the bookings count label has text, which marks the first month as loaded.
        host.pumpUntil("the history tab", () -> text(R.id.bookings_value_history).length() > 0);
    }

    /** Picks the month's year and then the month on the strip, and waits for its bookings. */
    private void showMonth(YearMonth month) {
        YearMonth now = YearMonth.now();
        boolean thisYear = month.getYear() == now.getYear();
        settle();
        home.findViewById(thisYear ? R.id.currentYearHistory : R.id.previousYearHistory).performClick();
        settle();
        // The strip counts back from its first month. For this year the position is the current
        // month minus the target month, so showing April in July gives 3. For the previous year it
        // is 12 minus the month, so September gives 3. Other years are not handled.
        int position = (thisYear ? now.getMonthValue() : 12) - month.getMonthValue();
        RecyclerView strip = home.findViewById(R.id.monthsRecyclerViewAccounts);
        strip.scrollToPosition(position);
        layout();
        // Each click waits for the load already under way to finish, so that an earlier answer
        // cannot overwrite the month being asked for.
        tap(strip, position);
        waitForRows(month);
    }

    /** Waits for the list's load under way, which would otherwise answer after the next one. */
    private void settle() {
        // Loads started must equal loads that ended, whether they succeeded or failed.
        host.pumpUntil("the list to load", () -> count(HistoryNetworkEvents.OnLoadingStart.class)
                == count(HistoryNetworkEvents.OnLoaded.class) + count(HistoryNetworkEvents.OnLoadingError.class));
    }

    private void waitForRows(YearMonth month) {
        List<String> expected = expectedRows(month);
        // The check waits for both the rows and the count label, because they can update at
        // different moments.
        host.pumpUntil("the bookings of " + month + ": " + expected, () -> shownRows().equals(expected)
                && text(R.id.bookings_value_history).equals(String.valueOf(bookingsOf(month).size())));
    }

    private void openBooking(String id) {
        if (home == null) {
            openHistory();
        }
        JsonObject booking = booking(id);
        showMonth(month(booking));
        RecyclerView list = home.findViewById(R.id.history_list_recycler);
        // Answers are counted before the tap so the test can wait for exactly one more detail
        // answer, whether loaded or an error.
        int answers = count(HistoryNetworkEvents.OnBookingDetailLoaded.class) + count(HistoryNetworkEvents.OnBookingDetailError.class);
        tap(list, shownRows().indexOf(booking.get("LocalId").getAsString()));
        host.pumpUntil("the booking's detail", () -> count(HistoryNetworkEvents.OnBookingDetailLoaded.class)
                + count(HistoryNetworkEvents.OnBookingDetailError.class) > answers);
        host.pump();
        layout();
    }

    private void openBreakdown() {
        home.findViewById(R.id.commission_row).performClick();
        host.pumpUntil("the breakdown", () -> text(R.id.total_commission).startsWith("£"));
        layout();
    }

    private void openExpenses(String id) {
        openBooking(id);
        int loads = count(ExpenseNetworkEvents.OnExpenseLoaded.class);
        home.findViewById(R.id.expenses_row).performClick();
        host.pumpUntil("the expenses", () -> count(ExpenseNetworkEvents.OnExpenseLoaded.class) > loads);
        layout();
    }

    private void openAddExpense() {
        int loads = count(ExpenseNetworkEvents.OnExpenseTypeLoaded.class);
        home.findViewById(R.id.add_new_expense).performClick();
        host.pumpUntil("the expense types", () -> shownFragment() instanceof AddExpenseFrag
                && count(ExpenseNetworkEvents.OnExpenseTypeLoaded.class) > loads);
    }

    private void pickType(String name) {
        home.findViewById(R.id.expense_type_root).performClick();
        host.pump();
        layout();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("expenseTypeDialog");
        RecyclerView types = dialog.getDialog().findViewById(R.id.country_code_recyclerview);
        // Five expense types are offered. The row whose first child's text equals the name is
        // clicked; the dialog must then have closed, and the form must show that name.
        assertEquals(5, types.getChildCount());
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            if (name.equals(((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString())) {
                row.performClick();
            }
        }
        host.pump();
        assertFalse(dialog.isAdded());
        assertEquals(name, text(R.id.expense_type));
    }

    /** Presses the add button of the form; returns the toast it shows. */
    private String submit() {
        // Resets the toast record so a toast from an earlier submit is not returned; null is
        // returned if no toast appears.
        ShadowToast.reset();
        home.findViewById(R.id.add_new_expense).performClick();
        host.pump();
        return ShadowToast.getTextOfLatestToast();
    }

    private void back(int times) {
        for (int i = 0; i < times; i++) {
            home.onBackPressed();
            host.pump();
        }
    }

    // ---- what the screens show ----

    private String text(int id) {
        TextView view = home.findViewById(id);
        // Returns an empty string while the view does not exist yet, so wait conditions do not
        // throw.
        return view == null ? "" : view.getText().toString();
    }

    private Fragment shownFragment() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The history list's rows: a date header's date or a booking's local id. */
    private List<String> shownRows() {
        layout();
        List<String> rows = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.history_list_recycler);
        // An absent or hidden list gives no rows. A position not laid out gives null, so a
        // comparison with the expected rows fails until every row has been laid out.
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView header = row == null ? null : row.findViewById(R.id.date_header);
            rows.add(row == null ? null : header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.booking_localid)).getText().toString());
        }
        return rows;
    }

    private List<String> workings() {
        RecyclerView list = home.findViewById(R.id.breakdownRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.mileage_item_label)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mileage_item_amount)).getText());
        }
        return rows;
    }

    private List<String> expenseRows() {
        layout();
        ListView list = home.findViewById(R.id.expense_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView note = row.findViewById(R.id.expense_item_note);
            rows.add(((TextView) row.findViewById(R.id.expense_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.expense_item_amount)).getText()
                    + (note.getVisibility() == View.VISIBLE ? " " + note.getText() : ""));
        }
        return rows;
    }

    private boolean seen(Class<?> type) {
        return count(type) > 0;
    }

    private int count(Class<?> type) {
        return (int) events.stream().filter(type::isInstance).count();
    }

    // ---- the backend's records ----

    private JsonObject booking(String id) {
        return host.backend.state().find("Bookings", "Id", id);
    }

    private static YearMonth month(JsonObject booking) {
        return YearMonth.from(LocalDateTime.parse(booking.get("DateTime").getAsString()));
    }

    /** The signed-in driver's completed bookings of the month, newest first. */
    private List<JsonObject> bookingsOf(YearMonth month) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : host.backend.state().table("Bookings")) {
            JsonObject b = e.getAsJsonObject();
            // The filter matches this driver, the Completed status and a DateTime in the given
            // month.
            if (AppHost.DRIVER_ID.equals(str(b, "DriverId")) && "Completed".equals(str(b, "BookingStatus")) && month(b).equals(month)) {
                found.add(b);
            }
        }
        // Sorts newest first by comparing DateTime strings. This matches time order while every
        // value has the same ISO format.
        found.sort((a, b) -> str(b, "DateTime").compareTo(str(a, "DateTime")));
        return found;
    }

    /** Rows the history list should show for the month: each date, then its bookings. */
    private List<String> expectedRows(YearMonth month) {
        List<String> rows = new ArrayList<>();
        for (JsonObject b : bookingsOf(month)) {
            // The first ten characters of the ISO DateTime are the yyyy-MM-dd date, and each date
            // is added once before its first booking.
            String date = str(b, "DateTime").substring(0, 10);
            if (!rows.contains(date)) {
                rows.add(date);
            }
            rows.add(str(b, "LocalId"));
        }
        return rows;
    }

    private List<JsonObject> expensesInBackend(String bookingId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : host.backend.state().table("Expenses")) {
            if (bookingId.equals(str(e.getAsJsonObject(), "BookingId"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** Sets the booking's clearing time, which the server keeps in UTC. */
    private void clearedMinutesAgo(String id, int minutes) {
        // Writes the clearing time as now in UTC minus the minutes, in ISO local format without a
        // zone suffix.
        booking(id).addProperty("JobClearDateTime",
                LocalDateTime.now(ZoneOffset.UTC).minusMinutes(minutes).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        // Returns null both for a missing field and for JSON null.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- touch ----

    /** Lets the main looper draw: layout passes run on the frame clock. */
    private static void layout() {
        // Advances the main looper by 50 ms so pending layout passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger tap on the list's row at the position, a while after the last (not a double tap). */
    private void tap(RecyclerView list, int position) {
        // Waits 400 ms first so the tap is not read as a double tap with the previous one. It then
        // sends DOWN and, 40 ms later, UP at the centre of the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " is laid out", row);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        host.pump();
    }
}
