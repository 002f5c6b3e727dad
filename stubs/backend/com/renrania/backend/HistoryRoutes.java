// Part of the backend stand-in: the signed-in driver's booking history by date range, the
// payment breakdown of a past booking (computed from its distance and the commission bands),
// expense types, and the expenses of a booking (listed and added).
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

class HistoryRoutes implements Routes {
    /** Minutes after the job was cleared in which the driver may still add an expense. */
    private static final int EXPENSE_WINDOW_MINUTES = 30;

    @Override
    public MockResponse handle(Call call) {
        if (call.is("GET", "/api/booking/history")) {
            return history(call);
        }
        if (call.is("GET", "/api/driverpayments/breakdown")) {
            JsonObject booking = ownBooking(call);
            return booking == null ? notFound(call) : Call.ok(breakdown(booking, call.state));
        }
        if (call.is("GET", "/api/expense/types")) {
            call.user();
            return Call.ok(call.state.table("ExpenseTypes"));
        }
        if (call.is("GET", "/api/expense/bookingexpense")) {
            JsonObject booking = ownBooking(call);
            return booking == null ? notFound(call) : Call.ok(expenses(State.str(booking, "Id"), call.state));
        }
        if (call.is("POST", "/api/expense/addexpense")) {
            JsonObject booking = ownBooking(call);
            return booking == null ? notFound(call) : addExpense(booking, call);
        }
        return null;
    }

    /** Completed bookings of the driver whose pickup time lies in [startDate, endDate], newest first. */
    private static MockResponse history(Call call) {
        String driverId = State.str(call.driver(), "Id");
        String start = call.query("startDate");
        String end = call.query("endDate");
        if (start == null || end == null) {
            return Call.message(400, "startDate and endDate are required.");
        }
        LocalDateTime from = day(start);
        LocalDateTime to = day(end);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.state.table("Bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (driverId.equals(State.str(b, "DriverId")) && "Completed".equals(State.str(b, "BookingStatus"))) {
                LocalDateTime time = LocalDateTime.parse(State.str(b, "DateTime"));
                if (!time.isBefore(from) && !time.isAfter(to)) {
                    found.add(b);
                }
            }
        }
        found.sort((a, b) -> State.str(b, "DateTime").compareTo(State.str(a, "DateTime")));
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        return Call.ok(answer);
    }

    /** The period's bounds as the office's wall-clock time, e.g. "2024-03-31T23:59:59.000Z". */
    private static LocalDateTime day(String value) {
        return LocalDateTime.parse(value.length() > 19 ? value.substring(0, 19) : value);
    }

    /** The booking named by the bookingId query, if it is one of the signed-in driver's. */
    private static JsonObject ownBooking(Call call) {
        String driverId = State.str(call.driver(), "Id");
        String id = call.query("bookingId");
        JsonObject booking = id == null ? null : call.state.find("Bookings", "Id", id);
        return booking != null && driverId.equals(State.str(booking, "DriverId")) ? booking : null;
    }

    private static MockResponse notFound(Call call) {
        return Call.message(404, "Booking " + call.query("bookingId") + " was not found.");
    }

    /**
     * The journey commission is worked out band by band over the booking's distance, unless the
     * booking was priced by hand: then it is what remains of the total after extras and waiting.
     */
    private static JsonObject breakdown(JsonObject booking, State state) {
        BigDecimal distance = money(booking, "EstimatedDistance");
        BigDecimal extras = money(booking, "ExtrasCommission");
        BigDecimal waiting = money(booking, "WaitingCommission");
        boolean manual = booking.has("ManuallyPriced") && booking.get("ManuallyPriced").getAsBoolean();
        JsonArray workings = new JsonArray();
        BigDecimal journey = BigDecimal.ZERO;
        if (manual) {
            journey = money(booking, "TotalCommissionModified").subtract(extras).subtract(waiting);
        } else {
            for (JsonElement e : state.table("CommissionBands")) {
                JsonObject band = e.getAsJsonObject();
                JsonElement upTo = band.get("ToMiles");
                BigDecimal end = upTo == null || upTo.isJsonNull() ? distance : distance.min(upTo.getAsBigDecimal());
                BigDecimal miles = end.subtract(band.get("FromMiles").getAsBigDecimal());
                if (miles.signum() <= 0) {
                    continue;
                }
                BigDecimal rate = band.get("RatePerMile").getAsBigDecimal();
                BigDecimal amount = rate.multiply(miles).setScale(2, BigDecimal.ROUND_HALF_UP);
                JsonObject line = new JsonObject();
                line.addProperty("Description", String.format(Locale.UK, "%.1f mi at £%s/mi", miles, rate.setScale(2)));
                line.addProperty("Amount", amount);
                workings.add(line);
                journey = journey.add(amount);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("BookingDistance", distance);
        answer.addProperty("JourneyCommission", journey);
        answer.addProperty("ExtrasCommission", extras);
        answer.addProperty("WaitingCommission", waiting);
        answer.addProperty("ManuallyPriced", manual);
        answer.add("Workings", manual ? null : workings);
        return answer;
    }

    private static BigDecimal money(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    /** The booking's expenses, oldest first, each with its type's name. */
    private static JsonArray expenses(String bookingId, State state) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : state.table("Expenses")) {
            JsonObject expense = e.getAsJsonObject();
            if (bookingId.equalsIgnoreCase(State.str(expense, "BookingId"))) {
                JsonObject type = state.find("ExpenseTypes", "ExpenseId", State.str(expense, "ExpenseId"));
                JsonObject item = new JsonObject();
                item.add("ExpenseId", expense.get("ExpenseId"));
                item.addProperty("ExpenseName", State.str(type, "ExpenseName"));
                item.add("DriverAmount", expense.get("DriverAmount"));
                item.add("Note", expense.get("Note"));
                answer.add(item);
            }
        }
        return answer;
    }

    /**
     * Stores an expense of a known type with a positive amount on a completed booking, while the
     * window after the job was cleared (a UTC time) is open.
     */
    private static MockResponse addExpense(JsonObject booking, Call call) {
        JsonObject body = call.jsonBody();
        String typeId = State.str(body, "ExpenseId");
        if (typeId == null) {
            return Call.message(400, "An expense type is required.");
        }
        if (call.state.find("ExpenseTypes", "ExpenseId", typeId) == null) {
            return Call.message(400, "Expense type " + typeId + " does not exist.");
        }
        String amountText = State.str(body, "DriverAmount");
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return Call.message(400, "The amount '" + amountText + "' is not valid.");
        }
        if (amount.signum() <= 0) {
            return Call.message(400, "The amount must be more than zero.");
        }
        String cleared = State.str(booking, "JobClearDateTime");
        if (!"Completed".equals(State.str(booking, "BookingStatus")) || cleared == null) {
            return Call.message(400, "Expenses can only be added to a completed journey.");
        }
        LocalDateTime nowUtc = LocalDateTime.now(ZoneOffset.UTC);
        if (ChronoUnit.MINUTES.between(LocalDateTime.parse(cleared.substring(0, 19)), nowUtc) > EXPENSE_WINDOW_MINUTES) {
            return Call.message(400, "Expense can only be added within 30 mins after completing journey. Please contact support");
        }
        JsonObject expense = new JsonObject();
        expense.addProperty("Id", State.newId());
        expense.addProperty("BookingId", State.str(booking, "Id"));
        expense.addProperty("ExpenseId", Integer.parseInt(typeId));
        expense.addProperty("DriverAmount", amount.toPlainString());
        expense.add("Note", body.get("Note"));
        expense.addProperty("DateAdded", State.format(State.now()));
        call.state.table("Expenses").add(expense);
        return Call.json(201, expense);
    }
}
