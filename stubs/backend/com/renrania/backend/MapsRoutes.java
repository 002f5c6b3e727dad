// Part of the backend stand-in: the two Google Maps web calls the app makes (place autocomplete
// and geocoding by place id), answered in Google's shape from the "Places" table of the data file.
package com.renrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

class MapsRoutes implements Routes {

    @Override
    public MockResponse handle(Call call) {
        if (call.is("GET", "/maps/api/place/autocomplete/json")) {
            return autocomplete(call);
        }
        if (call.is("GET", "/maps/api/geocode/json")) {
            return geocode(call);
        }
        return null;
    }

    /** Places whose description contains the input, in the country of components=country:XX. */
    private static MockResponse autocomplete(Call call) {
        JsonObject answer = new JsonObject();
        JsonArray predictions = new JsonArray();
        answer.add("predictions", predictions);
        String input = call.query("input");
        if (call.query("key") == null) {
            return status(answer, "REQUEST_DENIED");
        }
        if (input == null || input.trim().isEmpty()) {
            return status(answer, "INVALID_REQUEST");
        }
        String components = call.query("components");
        // Only one country is read: Google accepts several joined by a pipe
        // (country:us|country:pr), which here becomes the single string "us|country:pr" and
        // matches no place.
        String country = components != null && components.startsWith("country:") ? components.substring(8) : null;
        String needle = input.trim().toLowerCase(Locale.UK);
        for (JsonElement e : call.state.table("Places")) {
            JsonObject place = e.getAsJsonObject();
            if (country != null && !country.equalsIgnoreCase(State.str(place, "Country"))) {
                continue;
            }
            String description = State.str(place, "Name") + ", " + State.str(place, "Address");
            // Any case-insensitive substring of "Name, Address" matches, and every match is
            // returned in table order, whereas Google ranks its predictions and returns at most
            // five.
            if (!description.toLowerCase(Locale.UK).contains(needle)) {
                continue;
            }
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", description);
            prediction.addProperty("place_id", State.str(place, "PlaceId"));
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", State.str(place, "Name"));
            formatting.addProperty("secondary_text", State.str(place, "Address"));
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        return status(answer, predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private static MockResponse geocode(Call call) {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        if (call.query("key") == null) {
            return status(answer, "REQUEST_DENIED");
        }
        String placeId = call.query("place_id");
        if (placeId == null) {
            return status(answer, "INVALID_REQUEST");
        }
        JsonObject place = call.state.find("Places", "PlaceId", placeId);
        if (place != null) {
            JsonObject result = new JsonObject();
            result.addProperty("place_id", State.str(place, "PlaceId"));
            result.addProperty("formatted_address", State.str(place, "Name") + ", " + State.str(place, "Address"));
            JsonObject location = new JsonObject();
            location.add("lat", place.get("Lat"));
            location.add("lng", place.get("Lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            result.add("geometry", geometry);
            results.add(result);
        }
        return status(answer, results.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private static MockResponse status(JsonObject answer, String status) {
        answer.addProperty("status", status);
        return Call.ok(answer);
    }
}
