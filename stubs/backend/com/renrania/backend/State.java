// Part of the backend stand-in: the in-memory state, seeded from backend-data.json (users with
// passwords, drivers, vehicles, shifts, bookings and the rest), plus the issued tokens.
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();

    private State(JsonObject data) {
        this.data = data;
    }

    static State load() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("backend-data.json could not be read", e);
        }
    }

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
