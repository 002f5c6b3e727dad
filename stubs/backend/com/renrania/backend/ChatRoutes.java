// Part of the backend stand-in: the chat between each driver and the office. A driver has one
// conversation ("Conversations", with the office member who answers); its "Messages" are listed
// in the order they were written, a page at a time. A sent message is stored with a new id, the time and its author
// (the signed-in user), and that stored form is the answer.
package com.renrania.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

class ChatRoutes implements Routes {
    /** The longest message text the server takes (its model validation). */
    static final int MAX_TEXT_LENGTH = 500;
    /** How many messages one answer lists at most. */
    static final int PAGE_SIZE = 20;

    @Override
    public MockResponse handle(Call call) {
        if (call.is("GET", "/api/chat/forDriver")) {
            JsonObject conversation = conversationOf(call.state, State.str(call.driver(), "Id"));
            if (conversation == null) {
                return Call.message(404, "The driver has no conversation.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ConversationId", State.str(conversation, "Id"));
            answer.addProperty("UserId", State.str(call.user(), "UserId"));
            return Call.ok(answer);
        }
        if (call.is("GET", "/api/chat/messages")) {
            String conversationId = ownConversation(call, call.query("ConversationId"));
            if (conversationId == null) {
                return Call.message(404, "No such conversation.");
            }
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement e : call.state.table("Messages")) {
                if (conversationId.equals(State.str(e.getAsJsonObject(), "ConversationId"))) {
                    messages.add(e.getAsJsonObject());
                }
            }
            messages.sort(Comparator.comparing(m -> State.str(m, "CreatedAt")));
            // A page of the newest messages; with BeforeId, the page written before that message.
            int end = messages.size();
            String beforeId = call.query("BeforeId");
            for (int i = 0; beforeId != null && i < messages.size(); i++) {
                if (beforeId.equals(State.str(messages.get(i), "Id"))) {
                    end = i;
                }
            }
            return Call.ok(messages.subList(Math.max(0, end - PAGE_SIZE), end));
        }
        if (call.is("POST", "/api/chat/addMessage")) {
            JsonObject body = call.jsonBody();
            String conversationId = ownConversation(call, State.str(body, "ConversationId"));
            if (conversationId == null) {
                return Call.message(404, "No such conversation.");
            }
            String text = State.str(body, "Text");
            if (text == null || text.trim().isEmpty() || text.length() > MAX_TEXT_LENGTH) {
                return Call.message(400, "The message must have a text of at most " + MAX_TEXT_LENGTH + " characters.");
            }
            JsonObject author = new JsonObject();
            author.addProperty("Id", State.str(call.user(), "UserId"));
            author.addProperty("Name", State.str(call.driver(), "Name"));
            return Call.ok(store(call.state, conversationId, author, text));
        }
        return null;
    }

    /** The office member of the driver's conversation writes to the driver; returns the stored message. */
    static JsonObject officeMessage(State state, String driverId, String text) {
        synchronized (state) {
            JsonObject conversation = conversationOf(state, driverId);
            return store(state, State.str(conversation, "Id"), conversation.getAsJsonObject("Office").deepCopy(), text);
        }
    }

    private static JsonObject store(State state, String conversationId, JsonObject author, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Id", State.newId());
        message.addProperty("Text", text);
        message.addProperty("CreatedAt", State.format(State.now()));
        message.add("User", author);
        message.addProperty("ConversationId", conversationId);
        state.table("Messages").add(message);
        return message;
    }

    private static JsonObject conversationOf(State state, String driverId) {
        return state.find("Conversations", "DriverId", driverId);
    }

    /** The given conversation id when it is the signed-in driver's conversation, else null. */
    private static String ownConversation(Call call, String conversationId) {
        JsonObject own = conversationOf(call.state, State.str(call.driver(), "Id"));
        return own != null && State.str(own, "Id").equalsIgnoreCase(String.valueOf(conversationId)) ? State.str(own, "Id") : null;
    }
}
