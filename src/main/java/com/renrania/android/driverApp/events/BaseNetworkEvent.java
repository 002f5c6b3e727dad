package com.renrania.android.driverApp.events;

/**
 * Base of the network events: each request is posted as an OnStart with its request, and
 * answered with an OnDone carrying the response or an OnFailed with the message and HTTP status
 * (-1 when no response arrived).
 */
public class BaseNetworkEvent {

    public static class OnStart<T> {
        private final T request;

        public OnStart(T request) {
            this.request = request;
        }

        public T getRequest() {
            return request;
        }
    }

    public static class OnDone<T> {
        private final T response;

        public OnDone(T response) {
            this.response = response;
        }

        public T getResponse() {
            return response;
        }
    }

    public static class OnFailed {
        private final String errorMessage;
        private final int statusCode;

        public OnFailed(String errorMessage, int statusCode) {
            this.errorMessage = errorMessage;
            this.statusCode = statusCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
