package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.ForDriver;
import com.renrania.android.driverApp.models.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Events of the chat calls: the driver's conversation, its messages, and sending a message.
 */
public class ChatNetworkEvents extends BaseNetworkEvent {

    public static class OnForDriverLoadingStart extends OnStart<Map<String, String>> {
        public OnForDriverLoadingStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }

    public static class OnForDriverLoaded extends OnDone<ForDriver> {
        public OnForDriverLoaded(ForDriver forDriver) {
            super(forDriver);
        }
    }

    public static class OnForDriverLoadingError extends OnFailed {
        public OnForDriverLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * The request holds "newMsg" (the Message to send) and "ConnectionId" (a String, may be null).
     */
    public static class OnAddMessageLoadingStart extends OnStart<Map<String, Object>> {
        public OnAddMessageLoadingStart(Map<String, Object> request) {
            super(request);
        }
    }

    /**
     * The response holds two items: the server's copy of the message (may be null) and the id the
     * message had while it was being sent.
     */
    public static class OnAddMessageLoaded extends OnDone<ArrayList<Object>> {
        public OnAddMessageLoaded(ArrayList<Object> serverMessageAndSentId) {
            super(serverMessageAndSentId);
        }
    }

    /**
     * Sending failed; carries the message that could not be sent.
     */
    public static class OnAddMessageByParamsError extends OnFailed {
        private final Message newMsg;

        public OnAddMessageByParamsError(String message, int statusCode, Message newMsg) {
            super(message, statusCode);
            this.newMsg = newMsg;
        }

        public Message getNewMsg() {
            return newMsg;
        }
    }

    public static class OnGetMessageByParamsLoadingStart extends OnStart<Map<String, String>> {
        public OnGetMessageByParamsLoadingStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }

    public static class OnGetMessageByParamsLoaded extends OnDone<List<Message>> {
        public OnGetMessageByParamsLoaded(List<Message> messages) {
            super(messages);
        }
    }

    public static class OnGetMessageByParamsError extends OnFailed {
        public OnGetMessageByParamsError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * Shared fallback error of every chat call, with no server message; -1 is not an HTTP status.
     */
    public static final OnForDriverLoadingError FAILED = new OnForDriverLoadingError("UNHANDLED_MSG", -1);
}
