// Part of the backend stand-in: the driver's bookings and offers. Future bookings grouped by day,
// booking offers (OData $filter/$expand; read, accept, reject), booking details, the driver's
// acknowledgement, the start check and the job's status changes, all on the state.
package com.renrania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

class BookingRoutes implements Routes {
    /** The statuses of a booking the driver still has to do, in the order a job goes through them. */
    static final List<String> STATUSES = Arrays.asList("Allocated", "Acknowledged", "OnRoute", "COA", "POB", "Completed");
    /** A job can be started this long before its pickup time; bookings due by then count as "Now". */
    static final int START_MINUTES = 60;

    /**
     * This stub understands only a narrow form of OData $filter: clauses of the form Name eq
     * 'value' (optionally guid'value'), joined by "and". Any other clause, such as one using ne,
     * gt, or, a function call or an unquoted number, gets a 400 here, where an OData service would
     * evaluate it.
     */
    private static final Pattern FILTER = Pattern.compile("(\\w+)\\s+eq\\s+(?:guid)?'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);

    @Override
    public MockResponse handle(Call call) {
        if (call.is("GET", "/api/bookings/futurebookings")) {
            return Call.ok(futureBookings(call.driver(), call.state));
        }
        if (call.is("GET", "/api/bookingoffers")) {
            return offers(call);
        }
        if (call.is("PATCH", "/api/bookingoffers")) {
            return patchOffer(call);
        }
        if (call.is("GET", "/api/booking/details")) {
            JsonObject booking = driversBooking(call, "bookingId");
            return booking == null ? notFound() : Call.ok(booking);
        }
        if (call.is("POST", "/api/bookings/driverack")) {
            JsonObject booking = driversBooking(call, "bookingId");
            if (booking == null) {
                return notFound();
            }
            if (!"Allocated".equals(State.str(booking, "BookingStatus"))) {
                return Call.message(400, "This booking has already been acknowledged.");
            }
            booking.addProperty("BookingStatus", "Acknowledged");
            return new MockResponse().setResponseCode(200);
        }
        if (call.is("GET", "/api/bookings/checkdriverstart")) {
            JsonObject booking = driversBooking(call, "BookingId");
            return booking == null ? notFound() : Call.ok(startCheck(call.driver(), booking, call.state));
        }
        if (call.method.equals("PUT") && call.path.startsWith("/api/booking/status/")) {
            return changeStatus(call, call.path.substring("/api/booking/status/".length()));
        }
        return null;
    }

    /** A query parameter, its name matched ignoring case as ASP.NET does. */
    static String query(Call call, String name) {
        for (String n : call.url.queryParameterNames()) {
            if (n.equalsIgnoreCase(name)) {
                return call.url.queryParameter(n);
            }
        }
        return null;
    }

    private static MockResponse notFound() {
        return Call.message(404, "The booking was not found.");
    }

    /** The signed-in driver's booking named by the query parameter, or null. */
    private static JsonObject driversBooking(Call call, String parameter) {
        String id = query(call, parameter);
        JsonObject booking = id == null ? null : call.state.find("Bookings", "Id", id);
        String driverId = State.str(call.driver(), "Id");
        return booking != null && driverId.equals(State.str(booking, "DriverId")) ? booking : null;
    }

    static LocalDateTime time(JsonObject record, String field) {
        return LocalDateTime.parse(State.str(record, field));
    }

    /**
     * The driver's bookings not yet completed, by pickup time: the job in hand and those due within
     * the hour under "Now", the others under their day ("Today", "Tomorrow", "Friday 14 June").
     * No group is empty.
     */
    static List<JsonObject> futureBookings(JsonObject driver, State state) {
        List<JsonObject> bookings = new ArrayList<>();
        for (JsonElement e : state.table("Bookings")) {
            JsonObject b = e.getAsJsonObject();
            String status = State.str(b, "BookingStatus");
            if (State.str(driver, "Id").equals(State.str(b, "DriverId")) && STATUSES.contains(status) && !"Completed".equals(status)) {
                bookings.add(b);
            }
        }
        bookings.sort(Comparator.comparing(b -> time(b, "DateTime")));
        LocalDateTime now = State.now();
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        groups.put("Now", new ArrayList<>());
        for (JsonObject b : bookings) {
            LocalDateTime pickup = time(b, "DateTime");
            boolean inHand = STATUSES.indexOf(State.str(b, "BookingStatus")) >= STATUSES.indexOf("OnRoute");
            String title = inHand || !pickup.isAfter(now.plusMinutes(START_MINUTES)) ? "Now" : dayTitle(pickup.toLocalDate(), now.toLocalDate());
            groups.computeIfAbsent(title, t -> new ArrayList<>()).add(b);
        }
        List<JsonObject> answer = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            if (!group.getValue().isEmpty()) {
                JsonObject g = new JsonObject();
                g.addProperty("Title", group.getKey());
                g.add("Bookings", Call.GSON.toJsonTree(group.getValue()));
                answer.add(g);
            }
        }
        return answer;
    }

    private static String dayTitle(LocalDate day, LocalDate today) {
        if (day.equals(today)) {
            return "Today";
        }
        if (day.equals(today.plusDays(1))) {
            return "Tomorrow";
        }
        return day.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.UK));
    }

    /** GET /api/bookingoffers: the driver's offers matching $filter, with $expand. */
    private static MockResponse offers(Call call) {
        String driverId = State.str(call.driver(), "Id");
        Map<String, String> filter = new LinkedHashMap<>();
        String f = query(call, "$filter");
        if (f != null) {
            for (String clause : f.split("(?i)\\s+and\\s+")) {
                Matcher m = FILTER.matcher(clause.trim());
                if (!m.matches()) {
                    return Call.message(400, "The query specified in the URI is not valid: " + clause);
                }
                filter.put(m.group(1), m.group(2).replace("''", "'"));
            }
        }
        String expand = query(call, "$expand");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : call.state.table("BookingOffers")) {
            JsonObject offer = e.getAsJsonObject();
            boolean match = driverId.equals(State.str(offer, "DriverId"));
            for (Map.Entry<String, String> c : filter.entrySet()) {
                match &= c.getValue().equalsIgnoreCase(State.str(offer, c.getKey()));
            }
            if (match) {
                answer.add(offerAnswer(offer, expand, call.state));
            }
        }
        return Call.ok(answer);
    }

    /** An offer as the app reads it: Expires in UTC, the booking when expanded. */
    private static JsonObject offerAnswer(JsonObject offer, String expand, State state) {
        JsonObject answer = offer.deepCopy();
        answer.addProperty("Expires", State.format(time(offer, "Expires").atZone(ZoneId.of("Europe/London"))
                .withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()));
        // This stub checks $expand only for the exact paths "booking" and "booking/bookingstops",
        // after removing spaces and lowercasing. Any other expand path, including the
        // parenthesised nested form, is ignored here without an error, whereas an OData service
        // would either apply it or reject it.
        List<String> paths = expand == null ? new ArrayList<>() : Arrays.asList(expand.replace(" ", "").toLowerCase().split(","));
        if (paths.contains("booking") || paths.contains("booking/bookingstops")) {
            JsonObject booking = state.find("Bookings", "Id", State.str(offer, "BookingId"));
            JsonObject b = booking == null ? null : booking.deepCopy();
            if (b != null && !paths.contains("booking/bookingstops")) {
                b.remove("BookingStops");
            }
            answer.add("Booking", b == null ? JsonNull.INSTANCE : b);
        }
        return answer;
    }

    /**
     * PATCH /api/bookingoffers?Id=: {"ReadTime"} marks the offer read; {"Accepted","ResponseTime"}
     * answers it, and an accepted offer allocates its booking to the driver.
     */
    private static MockResponse patchOffer(Call call) {
        String driverId = State.str(call.driver(), "Id");
        JsonObject offer = call.state.find("BookingOffers", "Id", String.valueOf(query(call, "Id")));
        if (offer == null || !driverId.equals(State.str(offer, "DriverId"))) {
            return Call.message(404, "The offer was not found.");
        }
        JsonObject body = call.jsonBody();
        if (body.has("ReadTime")) {
            offer.add("ReadTime", body.get("ReadTime"));
        }
        if (body.has("Accepted")) {
            JsonObject booking = call.state.find("Bookings", "Id", State.str(offer, "BookingId"));
            if (State.str(offer, "Accepted") != null) {
                return Call.message(400, "This offer has already been answered.");
            }
            if (State.now().isAfter(time(offer, "Expires"))) {
                return Call.message(400, "This offer has expired.");
            }
            boolean accepted = body.get("Accepted").getAsBoolean();
            if (accepted && State.str(booking, "DriverId") != null) {
                return Call.message(400, "This booking has been allocated to another driver.");
            }
            offer.addProperty("Accepted", accepted);
            offer.add("ResponseTime", body.get("ResponseTime"));
            if (accepted) {
                booking.addProperty("DriverId", driverId);
                booking.addProperty("BookingStatus", "Allocated");
            }
        }
        return Call.ok(offerAnswer(offer, null, call.state));
    }

    /** {"CanStart","Message"}: a job starts once acknowledged, on shift, with no other job in hand, within the hour before pickup. */
    private static JsonObject startCheck(JsonObject driver, JsonObject booking, State state) {
        String message = null;
        String current = State.str(driver, "CurrentBookingId");
        if (!"Acknowledged".equals(State.str(booking, "BookingStatus"))) {
            message = "This job cannot be started from its status " + State.str(booking, "BookingStatus") + ".";
        } else if (MobileStates.openShift(driver, state) == null) {
            message = "Please go online before starting a job.";
        } else if (current != null && !current.equals(State.str(booking, "Id"))) {
            message = "Please complete your current job first.";
        } else if (time(booking, "DateTime").isAfter(State.now().plusMinutes(START_MINUTES))) {
            message = "A job can be started only within " + START_MINUTES + " minutes of its pickup time.";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("CanStart", message == null);
        answer.addProperty("Message", message);
        return answer;
    }

    /**
     * PUT /api/booking/status/{status}?bookingId=&nextstop=: moves the job on one step (POB again
     * for each via stop). Starting puts the driver on the job; completing clears it and frees him.
     */
    private static MockResponse changeStatus(Call call, String requested) {
        JsonObject booking = driversBooking(call, "bookingId");
        if (booking == null) {
            return notFound();
        }
        String status = null;
        for (String s : STATUSES) {
            status = s.equalsIgnoreCase(requested) ? s : status;
        }
        String from = State.str(booking, "BookingStatus");
        int step = STATUSES.indexOf(status) - STATUSES.indexOf(from);
        if (status == null || !(step == 1 && !"Allocated".equals(from) || "POB".equals(status) && "POB".equals(from))) {
            return Call.message(400, "The booking cannot move from " + from + " to " + requested + ".");
        }
        String nextStop = query(call, "nextstop");
        if (nextStop != null) {
            int n = Integer.parseInt(nextStop);
            if (n < 0 || n >= booking.getAsJsonArray("BookingStops").size()) {
                return Call.message(400, "The booking has no stop " + n + ".");
            }
            booking.addProperty("NextStop", n);
        }
        booking.addProperty("BookingStatus", status);
        JsonObject driver = call.driver();
        if ("OnRoute".equals(status)) {
            driver.addProperty("CurrentBookingId", State.str(booking, "Id"));
            driver.addProperty("DriverStatus", "OnJob");
        } else if ("Completed".equals(status)) {
            booking.addProperty("JobClearDateTime", State.format(State.utcNow()));
            driver.add("CurrentBookingId", JsonNull.INSTANCE);
            driver.addProperty("DriverStatus", MobileStates.openShift(driver, call.state) != null ? "Available" : "Offline");
        }
        return Call.ok(booking);
    }
}
