/*
 * Drives the profile tab and the screens it leads to, plus the dashboard, under Robolectric
 * against the host's backend. Each test signs in, presses views, taps list rows with synthetic
 * touches, answers alerts by button text, and waits with pumpUntil for the app's requests to land
 * before checking views, stored prefs and backend tables. The dashboard check recomputes the
 * week's bookings, commission and shift time from the backend's Bookings and Shifts rows and
 * compares them with what is shown, so it follows the data rather than fixed numbers.
 */
package com.renrania.android.driverApp;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrania.android.driverApp.activities.CustomMediaMessagesActivity;
import com.renrania.android.driverApp.activities.HomeActivity;
import com.renrania.android.driverApp.activities.LoginActivity;
import com.renrania.android.driverApp.utils.DateUtils;
import com.renrania.android.driverApp.utils.SharedPrefUtils;
import com.roughike.bottombar.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, sign out, email, password, vehicle, web pages, earnings, earning detail, dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Ids of rows in the backend data: the signed-in driver, matched against DriverId and Id
     * columns, and the other driver, who gets a message of their own.
     */
    private static final String DRIVER = "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a11";
    private static final String AMY = "9d3c2a71-40b5-4f3e-8c61-2e7f0b5d1a12";
    /**
     * Vehicle ids: the first is the driver's current vehicle at the start, the second the one the
     * choose-vehicle test makes current.
     */
    private static final String PRIUS = "c4a1e6f2-0b7d-4c59-9e21-7a3d5f8b2c01";
    private static final String GALAXY = "c4a1e6f2-0b7d-4c59-9e21-7a3d5f8b2c03";
    /**
     * Two-digit day, short month name and four-digit year in the UK locale, the form the earnings
     * and dashboard dates use.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.UK);

    @Rule
    public final AppHost host = new AppHost();
    private HomeActivity home;

    private void signIn() {
        // The host's sign-in answer is cast to the home activity; tests that sign in a second time
        // reassign home the same way.
        home = (HomeActivity) host.signIn(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
    }

    private void openProfile() {
        // Every profile test starts on the profile tab through this.
        signIn();
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_profile).performClick();
        host.pump();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        host.pump();
    }

    private void back() {
        home.onBackPressed();
        host.pump();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) home.findViewById(id)).setText(value);
    }

    /** Presses the button of the alert on top, and lets the app answer. */
    private void press(String button) {
        // Pumps after the press so the app's reaction, such as a request or the next alert, has
        // run before the caller checks.
        AppHost.clickDialogButton(button);
        host.pump();
    }

    private static String str(JsonObject o, String field) {
        // Null for a field that is absent or JSON null, so optional columns like JobClearDateTime
        // read without throwing.
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private JsonObject driver() {
        // The driver's row in the live backend state, read afresh on each call so later changes
        // show.
        return host.backend.state().find("Drivers", "Id", DRIVER);
    }

    /** A finger tap on a row of a list, as the app's row touch listeners see it. */
    private void tap(int listId, int position) {
        RecyclerView list = home.findViewById(listId);
        // findViewByPosition gives null for a row not laid out, so the position must be on screen;
        // the touch lands at the row's centre, so a row from 0 to 1080 across gives x 540.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN then UP 50 ms later at the same point, sent to the list so its item touch listeners
        // see a tap rather than a click on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.pump();
    }

    /** The texts of one view in each shown row of a list. */
    private List<String> rows(int listId, int textId) {
        RecyclerView list = home.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Reads attached children in layout order, so only rows on screen are listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Waits until the earnings list shows payments, each ending in the given month ("Dec 2025"). */
    private void awaitPaymentsOf(String month) {
        host.pumpUntil("payments of " + month, () -> {
            List<String> periods = rows(R.id.accountsRecyclerView, R.id.accountPeriod);
            // Done only when there is at least one row, every period ends with the month and the
            // list is visible, so a stale list from another month keeps the wait going.
            return !periods.isEmpty() && periods.stream().allMatch(p -> p.endsWith(month))
                    && home.findViewById(R.id.accountsRecyclerView).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void profileTabShowsTheDriverAndOpensSupportChat() {
        openProfile();
        assertEquals("Profile", text(R.id.toolbar_title));
        // The profile shows the seeded driver's name, phone, address, email, vehicle and the app
        // version.
        assertEquals("John Carter", text(R.id.driverName));
        assertEquals("07700 900101", text(R.id.textView11));
        assertEquals("12 Mill Lane, Leeds LS1 4AB", text(R.id.textView12));
        assertEquals("john.carter@drivers.example", text(R.id.textView2));
        assertEquals("Toyota Prius, Silver (LS19 ABC)", text(R.id.newVehicleNameReg));
        assertEquals("v1.0.1", text(R.id.app_version_name));
        // The dashboard button is hidden on this tab.
        assertEquals(View.GONE, home.findViewById(R.id.btn_dashboard_tb).getVisibility());

        click(R.id.customerSupport);
        // Customer support opens the chat activity.
        assertTrue(host.current() instanceof CustomMediaMessagesActivity);
    }

    @Test
    public void signOutWhileOfflineUnregistersTheDeviceAndReturnsToLogin() {
        openProfile();
        // Signing in registered exactly one device; confirming sign-out removes it.
        assertEquals(1, host.backend.state().table("Devices").size());
        click(R.id.signout);
        assertEquals("Are you sure?\nYou will be logged out of the app.", AppHost.dialogText());
        press("Confirm");
        host.pumpUntil("the login screen", () -> host.current() instanceof LoginActivity);

        assertEquals(0, host.backend.state().table("Devices").size());
        // The home activity finishes and the app is flagged as logged out.
        assertTrue(home.isFinishing());
        assertTrue(ApplicationClass.isLoggedOut);
        // Without remember-me every stored pref goes, the credentials with them.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(host.app).getAll().isEmpty());

        // Home on the login form: no widget for the driver who left; the next one signed in has it.
        View widget = ApplicationClass.getInstance().floatingView;
        // In the background after sign-out the widget stays detached; after a new sign-in it shows
        // again.
        host.toBackground();
        assertFalse(widget.isAttachedToWindow());
        host.toForeground();
        host.signInAgain(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        host.toBackground();
        assertTrue(widget.isAttachedToWindow());
    }

    @Test
    public void theHubFollowsTheDriverSignedInAfterASignOut() {
        home = (HomeActivity) host.signIn(AppHost.OTHER_DRIVER, AppHost.OTHER_DRIVER_PASSWORD);
        // Waits for the other driver's hub connection and keeps its id.
        host.pumpUntil("Amy's hub connection", () -> ApplicationClass.getInstance().getConnectionId() != null);
        String amysConnection = ApplicationClass.getInstance().getConnectionId();
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_profile).performClick();
        host.pump();
        click(R.id.signout);
        press("Confirm");
        host.pumpUntil("the login screen", () -> host.current() instanceof LoginActivity);

        home = (HomeActivity) host.signInAgain(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        // The new connection id must differ from the first, so the hub reconnected for the driver
        // now signed in.
        host.pumpUntil("John's hub connection", () -> ApplicationClass.getInstance().getConnectionId() != null
                && !amysConnection.equals(ApplicationClass.getInstance().getConnectionId()));
        // Both drivers get a message; the badge reading one shows only this driver's message was
        // counted.
        host.backend.notifyNewMessage(AMY, "For Amy");
        host.backend.notifyNewMessage(DRIVER, "For John");
        host.pumpUntil("John's chat badge", () -> home.findViewById(R.id.badge_textView).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.badge_textView));
    }

    @Test
    public void onShiftSignOutAndVehicleChangeAreRefused() {
        // Seeds the driver as available with an open shift from an hour ago, nanos dropped so the
        // stored time has no fraction, before sign-in reads them.
        driver().addProperty("DriverStatus", "Available");
        JsonObject shift = new JsonObject();
        shift.addProperty("Id", "a5e90000-7d21-4c3b-8f44-0000000000ff");
        shift.addProperty("DriverId", DRIVER);
        shift.addProperty("ShiftStart", LocalDateTime.now().minusHours(1).withNano(0).toString());
        host.backend.state().table("Shifts").add(shift);
        openProfile();

        click(R.id.signout);
        // The refusal has a title and an empty message, hence the trailing newline; the device
        // stays registered and home stays up.
        assertEquals("You can't logout whilst on shift\n", AppHost.dialogText());
        press("Close");
        assertEquals(1, host.backend.state().table("Devices").size());
        assertTrue(host.current() == home && !home.isFinishing());

        click(R.id.manageVehicleView);
        host.pumpUntil("the vehicles", () -> rows(R.id.vehicleDetailRecycler, R.id.vehicleNameItem).size() == 2);
        // Choosing the second vehicle on shift is refused and the current vehicle id stays the
        // first.
        tap(R.id.vehicleDetailRecycler, 1);
        assertEquals("Not Allowed\nPlease end your shift to update the vehicle", AppHost.dialogText());
        assertEquals(PRIUS, driver().get("CurrentVehicleId").getAsString());
    }

    @Test
    public void changeEmailChecksTheAddressAndSavesIt() {
        openProfile();
        click(R.id.editNotificationMailView);
        assertEquals("Notification Email", text(R.id.toolbar_title));
        assertEquals("john.carter@drivers.example", text(R.id.changeEmailEditText));

        // An address with nothing after the at sign is refused before any confirm dialog.
        type(R.id.changeEmailEditText, "john.carter@");
        click(R.id.updateEmailBtn);
        assertEquals("Enter valid email\nEntered email is not valid", AppHost.dialogText());
        press("Ok");

        type(R.id.changeEmailEditText, "j.carter@mail.example");
        click(R.id.updateEmailBtn);
        // A valid address asks to confirm, then the wait lasts until the success alert; the
        // backend row holds the new email.
        press("Confirm");
        host.pumpUntil("the email to be saved", () -> AppHost.dialogText().startsWith("Email Updated"));
        assertEquals("j.carter@mail.example", driver().get("Email").getAsString());
        press("OK");

        // Going back shows the new email on the profile.
        back();
        assertEquals("j.carter@mail.example", text(R.id.textView2));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNewOneSignsIn() {
        openProfile();
        click(R.id.changePasswordView);
        assertEquals("Change Password", text(R.id.toolbar_title));
        // The driver leaves the app and comes back: the screen still gets its answers.
        host.toBackground();
        host.toForeground();

        // All three fields empty are refused first.
        click(R.id.updatePasswordBtn);
        assertEquals("Empty fields\nPlease Enter in all three fields", AppHost.dialogText());
        press("OK");
        // A wrong current password is refused without a confirm dialog.
        type(R.id.currentPassword, "Carter#2023");
        type(R.id.newPassword, "Carter#2025");
        type(R.id.repeatPassword, "Carter#2025");
        click(R.id.updatePasswordBtn);
        assertEquals("Old Password InCorrect\nPlease enter a valid current Password", AppHost.dialogText());
        press("OK");

        // The app does not compare the two new ones; the server refuses them when they differ.
        type(R.id.currentPassword, AppHost.DRIVER_PASSWORD);
        type(R.id.repeatPassword, "Carter#2026");
        click(R.id.updatePasswordBtn);
        press("Confirm");
        host.pumpUntil("the refusal", () -> AppHost.dialogText().startsWith("Error"));
        assertEquals("Error\nUnable to change your password.Please try again.", AppHost.dialogText());
        press("OK");

        // With the repeat matching, the change succeeds, the stored password pref takes the new
        // value and the new password field is cleared.
        type(R.id.repeatPassword, "Carter#2025");
        click(R.id.updatePasswordBtn);
        press("Confirm");
        host.pumpUntil("the change", () -> AppHost.dialogText().startsWith("Password Updated"));
        press("OK");
        assertEquals("Carter#2025", SharedPrefUtils.getStringPref(host.app, "password"));
        assertEquals("", text(R.id.newPassword));

        // After sign-out the old password fails with an alert and the login screen stays; the new
        // one reaches home.
        back();
        click(R.id.signout);
        press("Confirm");
        host.pumpUntil("the login screen", () -> host.current() instanceof LoginActivity);
        host.signInAgain(AppHost.DRIVER, AppHost.DRIVER_PASSWORD);
        assertTrue(host.current() instanceof LoginActivity);
        assertTrue(AppHost.dialogText().startsWith("Oops\n"));
        assertTrue(host.signInAgain(AppHost.DRIVER, "Carter#2025") instanceof HomeActivity);
    }

    @Test
    public void chooseVehicleListsTheDriversVehiclesAndMakesOneCurrent() {
        openProfile();
        click(R.id.manageVehicleView);
        assertEquals("Choose Vehicle", text(R.id.toolbar_title));
        host.pumpUntil("the vehicles", () -> rows(R.id.vehicleDetailRecycler, R.id.vehicleNameItem).size() == 2);
        // Each row shows the vehicle's name and colour, with its registration in a separate view.
        assertEquals(List.of("Toyota Prius, Silver", "Ford Galaxy, Blue"), rows(R.id.vehicleDetailRecycler, R.id.vehicleNameItem));
        assertEquals(List.of("LS19 ABC", "LS20 MPV"), rows(R.id.vehicleDetailRecycler, R.id.vehicleRegItem));
        // Only the first row, the current vehicle, shows the mark.
        assertEquals(List.of(View.VISIBLE, View.GONE), markers());

        // The driver leaves the app and comes back: the list loads again and the choice is sent.
        host.toBackground();
        host.toForeground();
        // Tapping the second row asks to confirm; after success the driver's current vehicle is
        // the second and the marks swap.
        tap(R.id.vehicleDetailRecycler, 1);
        assertEquals("Are you Sure?\nYour vehicle will be updated and applied on your next shift.", AppHost.dialogText());
        press("Confirm");
        host.pumpUntil("the update", () -> AppHost.dialogText().startsWith("Succesfully Updated"));
        assertEquals(GALAXY, driver().get("CurrentVehicleId").getAsString());
        press("Close");
        assertEquals(List.of(View.GONE, View.VISIBLE), markers());

        back();
        // Back on the profile the vehicle line shows the new one.
        assertEquals("Ford Galaxy, Blue (LS20 MPV)", text(R.id.newVehicleNameReg));
    }

    /** The visibility of the current-vehicle mark on each vehicle row. */
    private List<Integer> markers() {
        RecyclerView list = home.findViewById(R.id.vehicleDetailRecycler);
        List<Integer> marks = new ArrayList<>();
        // Child order stands for row order here; both rows fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            marks.add(list.getChildAt(i).findViewById(R.id.vehicleItemActive).getVisibility());
        }
        return marks;
    }

    @Test
    public void aboutRowLoadsTheAboutPage() {
        openProfile();
        click(R.id.aboutView);
        assertEquals("About", text(R.id.toolbar_title));
        // The WebView shadow records the last URL loaded.
        assertEquals("https://www.company.example/drivers/about",
                shadowOf((WebView) home.findViewById(R.id.aboutWeb_view)).getLastLoadedUrl());
    }

    @Test
    public void earningsListTheMonthsPaymentsAndFollowTheYearShown() {
        openProfile();
        click(R.id.accountsView);
        assertEquals("Earnings", text(R.id.toolbar_title));
        // The list starts on the current month, formatted as short month and year.
        awaitPaymentsOf(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.UK)));

        // The previous-year button is labelled with last year; switching shows December payments
        // and puts Dec first in the months row.
        int lastYear = LocalDate.now().getYear() - 1;
        assertEquals(String.valueOf(lastYear), text(R.id.previousYearAccounts));
        click(R.id.previousYearAccounts);
        awaitPaymentsOf("Dec " + lastYear);
        assertEquals("Dec", rows(R.id.monthsRecyclerViewAccounts, R.id.monthName).get(0));

        // A month tapped after the switch is one of the year shown.
        tap(R.id.monthsRecyclerViewAccounts, 1);
        awaitPaymentsOf("Nov " + lastYear);
    }

    @Test
    public void earningDetailShowsTheBillAndInvoiceAndOpensThePdf() {
        openProfile();
        click(R.id.accountsView);
        awaitPaymentsOf(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.UK)));
        // Opens the first payment row and waits for the summary layout.
        tap(R.id.accountsRecyclerView, 0);
        host.pumpUntil("the detail", () -> home.findViewById(R.id.earnings_root_layout) != null
                && home.findViewById(R.id.earnings_root_layout).getVisibility() == View.VISIBLE);
        assertEquals("Earnings Summary", text(R.id.toolbar_title));
        // The week-ending date matches today in the DAY form.
        assertEquals(LocalDate.now().format(DAY), text(R.id.weekEndingValue));
        // In this data receive-from-company is the sum of the next three: 310.00 + 20.00 + 5.50 =
        // 335.50.
        assertEquals("£335.50", text(R.id.receiveFromCompanyValue));
        assertEquals("£310.00", text(R.id.BookingCommisionValue));
        assertEquals("£20.00", text(R.id.BonusValue));
        assertEquals("£5.50", text(R.id.adjustmentsValue));
        assertEquals("£60.00", text(R.id.payToCompanyValue));

        click(R.id.downloadPDF);
        assertEquals("Earnings PDF", text(R.id.toolbar_title));
        // The PDF URL ends with the encoded paymentId= parameter and the payment's id.
        assertTrue(shadowOf((WebView) home.findViewById(R.id.web_view)).getLastLoadedUrl()
                .endsWith("paymentId%3Dd7e1a000-5c2b-4e8f-9a10-000000000001"));

        // The driver goes back before the document finishes loading; it finishes later.
        WebView pdf = home.findViewById(R.id.web_view);
        back();
        shadowOf(pdf).getWebViewClient().onPageFinished(pdf, pdf.getUrl());
        assertEquals("Earnings Summary", text(R.id.toolbar_title));
    }

    @Test
    public void dashboardShowsTheWeekAndMovesBackAndForth() {
        signIn();
        click(R.id.btn_dashboard_tb);
        // previousOrSame gives today when today is Monday, else the Monday before.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        awaitWeek(monday);
        assertEquals("Dashboard", text(R.id.toolbar_title));
        // The next week opens only once this one is over.
        assertEquals(LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY, home.findViewById(R.id.dash_next).isEnabled());

        // A past week always has a next week, so the button is enabled there; next returns to this
        // week.
        click(R.id.dash_prev);
        awaitWeek(monday.minusWeeks(1));
        assertTrue(home.findViewById(R.id.dash_next).isEnabled());
        click(R.id.dash_next);
        awaitWeek(monday);
    }

    /** Waits for the dashboard to show the week from this Monday, then checks it against the data. */
    private void awaitWeek(LocalDate monday) {
        // The wait keys on the from date so it does not pass on the week still shown before a
        // move.
        LocalDate sunday = monday.plusDays(6);
        host.pumpUntil("the week of " + monday, () -> home.findViewById(R.id.dashboard_root_layout).getVisibility() == View.VISIBLE
                && text(R.id.fromDate).equals(monday.format(DAY)));
        assertEquals(sunday.format(DAY), text(R.id.toDate));
        // The week label uses the ISO week number of that Monday.
        assertEquals("Week " + monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), text(R.id.weekInfo));
        // The app keeps the shown week in static threetenbp dates; the ISO string bridges the two
        // date types.
        assertEquals(org.threeten.bp.LocalDate.parse(monday.toString()), DateUtils.monday);
        assertEquals(org.threeten.bp.LocalDate.parse(sunday.toString()), DateUtils.sunday);

        // The driver's completed jobs of the week (by clearing time) and time on shift.
        LocalDateTime from = monday.atStartOfDay();
        LocalDateTime to = from.plusDays(7);
        int count = 0;
        BigDecimal commission = BigDecimal.ZERO;
        for (JsonElement e : host.backend.state().table("Bookings")) {
            JsonObject b = e.getAsJsonObject();
            // Clear times are stored in UTC and moved to London local time so the week's edges
            // match the local week: a job cleared 23:30 UTC on a summer Sunday becomes 00:30
            // Monday and counts in the next week.
            LocalDateTime cleared = str(b, "JobClearDateTime") == null ? null : LocalDateTime.parse(str(b, "JobClearDateTime"))
                    .atOffset(java.time.ZoneOffset.UTC).atZoneSameInstant(java.time.ZoneId.of("Europe/London")).toLocalDateTime();
            // From is inclusive and to exclusive.
            if ("Completed".equals(str(b, "BookingStatus")) && DRIVER.equals(str(b, "DriverId"))
                    && cleared != null && !cleared.isBefore(from) && cleared.isBefore(to)) {
                count++;
                commission = commission.add(b.get("TotalCommissionModified").getAsBigDecimal());
            }
        }
        long minutes = 0;
        for (JsonElement e : host.backend.state().table("Shifts")) {
            JsonObject s = e.getAsJsonObject();
            if (DRIVER.equals(str(s, "DriverId"))) {
                LocalDateTime start = LocalDateTime.parse(str(s, "ShiftStart"));
                LocalDateTime end = LocalDateTime.parse(str(s, "ShiftEnd"));
                // Each shift is clipped to the week, and a shift wholly outside gives a negative
                // span, floored to zero; one from Sunday 22:00 to Monday 02:00 adds 120 minutes to
                // the week starting that Monday.
                minutes += Math.max(0, Duration.between(start.isAfter(from) ? start : from, end.isBefore(to) ? end : to).toMinutes());
            }
        }
        assertEquals(String.valueOf(count), text(R.id.bookingsValue));
        // Commission in pounds with two decimals, time as hours and minutes: 135 minutes reads 2h
        // 15m.
        assertEquals(String.format(Locale.UK, "£%.2f", commission), text(R.id.earningsValue));
        assertEquals(minutes / 60 + "h " + minutes % 60 + "m", text(R.id.timeOnlineValue));

        // One bar and one list row a day, Monday to Sunday.
        BarDataSet bars = ((BarChart) home.findViewById(R.id.mpcharts)).getBarData().getDataSetByIndex(0);
        assertEquals(7, bars.getEntryCount());
        float sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += bars.getEntryForIndex(i).getY();
        }
        assertEquals(commission.floatValue(), sum, 0.01f);
        ListView days = home.findViewById(R.id.dashboard_listview);
        assertEquals(7, days.getAdapter().getCount());
        // The list also has seven rows and the first is the Monday.
        assertEquals(monday.format(DateTimeFormatter.ofPattern("EEE dd MMM", Locale.UK)),
                ((TextView) days.getChildAt(0).findViewById(R.id.dashboardDay)).getText().toString());
    }
}
