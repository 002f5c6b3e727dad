// Part of the backend stand-in: the in-memory state, seeded from backend-data.json (users with
// passwords, drivers, vehicles, shifts, bookings and the rest), plus the issued tokens.
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State {
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();

    private State(JsonObject data) {
        this.data = data;
    }

    static State load() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            return new State(resolveDates(new JsonParser().parse(reader)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("backend-data.json could not be read", e);
        }
    }

    /** The office's local time (UK), as the server keeps its dates. */
    public static LocalDateTime now() {
        return LocalDateTime.now(ZoneId.of("Europe/London")).withNano(0);
    }

    /** Now in UTC, as the server keeps the times jobs are cleared (JobClearDateTime). */
    public static LocalDateTime utcNow() {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0);
    }

    public static String format(LocalDateTime time) {
        return time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /**
     * The data file gives its dates relative to the day it is loaded, so that upcoming jobs stay
     * ahead and history stays behind: "now-35d@09:15" is 35 days ago at 09:15, "now+20m" twenty
     * minutes from now (UK time); "utcnow-10m" is in UTC, as the server keeps clearing times.
     */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDateTime time = m.group(1) != null ? utcNow() : now();
                Matcher step = STEP.matcher(m.group(2));
                while (step.find()) {
                    long n = Long.parseLong(step.group(1));
                    time = step.group(2).equals("d") ? time.plusDays(n) : step.group(2).equals("h") ? time.plusHours(n) : time.plusMinutes(n);
                }
                if (m.group(3) != null) {
                    time = time.withHour(Integer.parseInt(m.group(3))).withMinute(Integer.parseInt(m.group(4))).withSecond(0);
                }
                return new JsonPrimitive(format(time));
            }
        }
        return e;
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("(utc)?now((?:[+-]\\d+[dhm])*)(?:@(\\d{2}):(\\d{2}))?");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");

    /** A table of the data file, e.g. "Drivers"; created empty when the file has none. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first record of a table whose field equals the value (ignoring case), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("UserId").getAsString());
        return token;
    }

    synchronized JsonObject userForToken(String token) {
        String userId = tokens.get(token);
        return userId == null ? null : find("Users", "UserId", userId);
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
