// Part of the backend stand-in: the profile and earnings area. The signed-in driver's own record
// (notification email, current vehicle), the password change, the driver's vehicles, the weekly
// payments answered to the app's OData query ($filter, $expand, $select), and the weekly stats
// computed from the driver's completed bookings and shifts.
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

class ProfileRoutes implements Routes {
    private static final ZoneId UK = ZoneId.of("Europe/London");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** One comparison of an OData $filter, e.g. PaymentTo ge datetimeoffset'2025-01-01T00:00:00.000Z'. */
    private static final Pattern CLAUSE = Pattern.compile("([\\w/]+)\\s+(eq|ne|gt|ge|lt|le)\\s+(guid|datetimeoffset|datetime)?'([^']*)'");

    @Override
    public MockResponse handle(Call call) {
        if (call.is("PATCH", "/api/drivers")) {
            return patchDriver(call);
        }
        if (call.is("POST", "/api/account/SetPassword")) {
            return setPassword(call);
        }
        if (call.is("GET", "/api/driver/vehicles")) {
            String driverId = State.str(call.driver(), "Id");
            JsonArray answer = new JsonArray();
            for (JsonElement e : call.state.table("Vehicles")) {
                if (e.getAsJsonObject().getAsJsonArray("DriverIds").contains(new JsonPrimitive(driverId))) {
                    answer.add(e);
                }
            }
            return Call.ok(answer);
        }
        if (call.is("GET", "/api/driverpayments")) {
            return payments(call);
        }
        if (call.is("GET", "/api/driver/stats")) {
            return stats(call);
        }
        return null;
    }

    /** Changes the notification email and/or the current vehicle (one of the driver's own). */
    private static MockResponse patchDriver(Call call) {
        JsonObject driver = call.driver();
        if (!State.str(driver, "Id").equalsIgnoreCase(String.valueOf(call.query("Id")))) {
            return Call.message(403, "A driver may change only their own record.");
        }
        JsonObject body = call.jsonBody();
        if (body.has("Email")) {
            String email = State.str(body, "Email");
            if (email == null || !EMAIL.matcher(email).matches()) {
                return Call.message(400, "The Email field is not a valid e-mail address.");
            }
            driver.addProperty("Email", email);
        }
        if (body.has("CurrentVehicleId")) {
            String vehicleId = State.str(body, "CurrentVehicleId");
            JsonObject vehicle = vehicleId == null ? null : call.state.find("Vehicles", "Id", vehicleId);
            if (vehicle == null || !vehicle.getAsJsonArray("DriverIds").contains(driver.get("Id"))) {
                return Call.message(400, "The vehicle is not one of the driver's vehicles.");
            }
            driver.addProperty("CurrentVehicleId", State.str(vehicle, "Id"));
        }
        return Call.ok(MobileStates.withVehicle(driver, call.state));
    }

    /** Sets a new password for the signed-in user; the old one is kept among the previous ones. */
    private static MockResponse setPassword(Call call) {
        JsonObject user = call.user();
        JsonObject body = call.jsonBody();
        if (!State.str(user, "UserId").equalsIgnoreCase(String.valueOf(State.str(body, "Id")))) {
            return Call.message(403, "A user may change only their own password.");
        }
        String password = State.str(body, "NewPassword");
        if (password == null || password.length() < 6) {
            return Call.message(400, "The New password must be at least 6 characters long.");
        }
        if (!password.equals(State.str(body, "ConfirmPassword"))) {
            return Call.message(400, "The new password and confirmation password do not match.");
        }
        user.getAsJsonArray("PreviousPasswords").add(State.str(user, "Password"));
        user.addProperty("Password", password);
        return Call.noContent();
    }

    /** The driver's payments matching the query, latest first, with $expand and $select applied. */
    private static MockResponse payments(Call call) {
        String driverId = State.str(call.driver(), "Id");
        Predicate<JsonObject> filter = filter(call.query("$filter"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.state.table("DriverPayments")) {
            JsonObject payment = e.getAsJsonObject();
            if (driverId.equalsIgnoreCase(State.str(payment, "DriverId")) && filter.test(payment)) {
                found.add(payment);
            }
        }
        // The order is fixed to PaymentTo, latest first, and $orderby, $top and $skip are never
        // read, where an OData service would apply them.
        found.sort((a, b) -> State.str(b, "PaymentTo").compareTo(State.str(a, "PaymentTo")));
        String expand = call.query("$expand");
        Set<String> expanded = new HashSet<>(expand == null ? new ArrayList<>() : Arrays.asList(expand.split("\\s*,\\s*")));
        JsonArray answer = new JsonArray();
        for (JsonObject payment : found) {
            answer.add(select(payment, expanded, call.query("$select")));
        }
        return Call.ok(answer);
    }

    /** An OData $filter of comparisons joined by "and", as a test on a record. */
    private static Predicate<JsonObject> filter(String filter) {
        Predicate<JsonObject> test = record -> true;
        if (filter == null || filter.trim().isEmpty()) {
            return test;
        }
        // Only comparisons joined by "and" are understood: "or", "not", parentheses, functions and
        // unquoted literals such as numbers, all valid OData, make this throw rather than filter.
        for (String clause : filter.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = CLAUSE.matcher(clause);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported $filter clause: " + clause);
            }
            String field = m.group(1);
            String op = m.group(2);
            boolean date = m.group(3) != null && m.group(3).startsWith("datetime");
            String literal = m.group(4);
            test = test.and(record -> {
                String value = value(record, field);
                if (value == null) {
                    return op.equals("ne");
                }
                int cmp = date ? instant(value).compareTo(instant(literal)) : value.compareToIgnoreCase(literal);
                switch (op) {
                    case "eq": return cmp == 0;
                    case "ne": return cmp != 0;
                    case "gt": return cmp > 0;
                    case "ge": return cmp >= 0;
                    case "lt": return cmp < 0;
                    default: return cmp <= 0;
                }
            });
        }
        return test;
    }

    /** A field or a property path such as Bill/TotalAmount. */
    private static String value(JsonObject record, String path) {
        JsonObject o = record;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1 && o != null; i++) {
            o = o.has(parts[i]) && o.get(parts[i]).isJsonObject() ? o.getAsJsonObject(parts[i]) : null;
        }
        return State.str(o, parts[parts.length - 1]);
    }

    /** A date with an offset, or one of the server's own (UK wall-clock) dates. */
    private static Instant instant(String value) {
        try {
            return OffsetDateTime.parse(value).toInstant();
        } catch (DateTimeParseException e) {
            return LocalDateTime.parse(value).atZone(UK).toInstant();
        }
    }

    /** The record with only its expanded navigation properties, cut to the $select paths if any. */
    private static JsonObject select(JsonObject record, Set<String> expanded, String select) {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (!e.getValue().isJsonObject() || expanded.contains(e.getKey())) {
                all.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (select == null) {
            return all;
        }
        JsonObject chosen = new JsonObject();
        for (String path : select.split("\\s*,\\s*")) {
            String[] parts = path.split("/");
            JsonElement v = all.get(parts[0]);
            // Unknown properties are skipped silently, where an OData service rejects the request.
            if (v == null) {
                continue;
            }
            if (parts.length == 1) {
                chosen.add(parts[0], v);
            } else if (v.isJsonObject() && v.getAsJsonObject().has(parts[1])) {
                if (!chosen.has(parts[0])) {
                    chosen.add(parts[0], new JsonObject());
                }
                chosen.getAsJsonObject(parts[0]).add(parts[1], v.getAsJsonObject().get(parts[1]));
            }
        }
        return chosen;
    }

    /**
     * The week's stats of the signed-in driver, one day each from startDate to endDate: completed
     * bookings (by clearing time, else pickup time), their commission and the minutes on shift.
     */
    private static MockResponse stats(Call call) {
        JsonObject driver = call.driver();
        String driverId = State.str(driver, "Id");
        if (call.query("driverId") != null && !driverId.equalsIgnoreCase(call.query("driverId"))) {
            return Call.message(403, "Authorization has been denied for this request.");
        }
        LocalDate start = LocalDate.parse(call.query("startDate"));
        LocalDate end = LocalDate.parse(call.query("endDate"));
        JsonArray days = new JsonArray();
        int count = 0;
        BigDecimal commission = BigDecimal.ZERO;
        long minutes = 0;
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            LocalDateTime from = day.atStartOfDay();
            LocalDateTime to = from.plusDays(1);
            int dayCount = 0;
            BigDecimal dayCommission = null;
            for (JsonElement e : call.state.table("Bookings")) {
                JsonObject b = e.getAsJsonObject();
                String cleared = State.str(b, "JobClearDateTime");
                // Clearing times are kept in UTC, booking times in UK time.
                LocalDateTime time = cleared != null ? LocalDateTime.parse(cleared).atOffset(ZoneOffset.UTC).atZoneSameInstant(UK).toLocalDateTime()
                        : LocalDateTime.parse(State.str(b, "DateTime"));
                if (driverId.equals(State.str(b, "DriverId")) && "Completed".equals(State.str(b, "BookingStatus"))
                        && !time.isBefore(from) && time.isBefore(to)) {
                    dayCount++;
                    String c = State.str(b, "TotalCommissionModified");
                    dayCommission = (dayCommission == null ? BigDecimal.ZERO : dayCommission).add(c == null ? BigDecimal.ZERO : new BigDecimal(c));
                }
            }
            long dayMinutes = 0;
            for (JsonElement e : call.state.table("Shifts")) {
                JsonObject s = e.getAsJsonObject();
                if (driverId.equals(State.str(s, "DriverId"))) {
                    LocalDateTime shiftStart = LocalDateTime.parse(State.str(s, "ShiftStart"));
                    LocalDateTime shiftEnd = State.str(s, "ShiftEnd") == null ? State.now() : LocalDateTime.parse(State.str(s, "ShiftEnd"));
                    LocalDateTime a = shiftStart.isAfter(from) ? shiftStart : from;
                    LocalDateTime b = shiftEnd.isBefore(to) ? shiftEnd : to;
                    dayMinutes += Math.max(0, Duration.between(a, b).toMinutes());
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("Date", State.format(from));
            d.add("Commission", dayCommission == null ? JsonNull.INSTANCE : new JsonPrimitive(dayCommission));
            d.addProperty("Count", dayCount);
            d.addProperty("ShiftTime", dayMinutes);
            days.add(d);
            count += dayCount;
            commission = dayCommission == null ? commission : commission.add(dayCommission);
            minutes += dayMinutes;
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("Count", count);
        totals.addProperty("Commission", commission);
        totals.addProperty("ShiftTime", minutes);
        JsonObject answer = new JsonObject();
        answer.addProperty("StartDate", State.format(start.atStartOfDay()));
        answer.addProperty("EndDate", State.format(end.atStartOfDay()));
        answer.addProperty("WeekNumber", start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        answer.add("Totals", totals);
        answer.add("Breakdown", days);
        return Call.ok(answer);
    }
}
