// Part of the backend stand-in: sign-in (the OAuth password grant of POST /token), the mobile
// state of the signed-in driver and the push-device registration.
package com.renrania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

class AuthRoutes implements Routes {

    @Override
    public MockResponse handle(Call call) {
        if (call.is("POST", "/token")) {
            return token(call.form(), call);
        }
        if (call.is("GET", "/api/mobilestate")) {
            return Call.ok(MobileStates.of(call.driver(), call.state));
        }
        if (call.is("POST", "/api/devices")) {
            JsonObject device = call.jsonBody();
            device.addProperty("DriverId", State.str(call.driver(), "Id"));
            removeDevices(call.state, State.str(call.driver(), "Id"));
            device.addProperty("Id", State.newId());
            call.state.table("Devices").add(device);
            return Call.json(201, device);
        }
        if (call.is("DELETE", "/api/devices")) {
            removeDevices(call.state, State.str(call.driver(), "Id"));
            return Call.noContent();
        }
        return null;
    }

    private static MockResponse token(Map<String, String> form, Call call) {
        if (!"password".equals(form.get("grant_type"))) {
            return oauthError("unsupported_grant_type", "The authorization grant type is not supported.");
        }
        JsonObject user = call.state.find("Users", "UserName", String.valueOf(form.get("username")));
        if (user == null || !State.str(user, "Password").equals(form.get("password"))) {
            // A password the user had before a change tells the app the password has changed.
            boolean previous = user != null && user.getAsJsonArray("PreviousPasswords").contains(new JsonPrimitive(String.valueOf(form.get("password"))));
            return oauthError("invalid_grant", previous ? "Invalid credentials" : "The user name or password is incorrect.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", call.state.issueToken(user));
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", 86399);
        answer.addProperty("userName", State.str(user, "UserName"));
        answer.add("driverId", user.get("DriverId"));
        answer.addProperty("userId", State.str(user, "UserId"));
        return Call.ok(answer);
    }

    private static MockResponse oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Call.json(400, o);
    }

    private static void removeDevices(State state, String driverId) {
        for (Iterator<JsonElement> it = state.table("Devices").iterator(); it.hasNext(); ) {
            if (driverId.equals(State.str(it.next().getAsJsonObject(), "DriverId"))) {
                it.remove();
            }
        }
    }
}
