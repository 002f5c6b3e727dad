package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.CurrentShift;
import com.renrania.android.driverApp.models.Device;

/**
 * Start, Done and Failed events for the driver's shift status (online, on break, offline) and for
 * registering and unregistering the push device. The requests carry no parameters except the
 * device registration, whose request is the push token.
 */
public class LoginNetworkEvents extends BaseNetworkEvent {

    public static class OnOnlineUpdateStart extends OnStart<Void> {
        public OnOnlineUpdateStart(Void request) {
            super(request);
        }
    }

    /**
     * Carries the shift the server opened; it is already stored in mobileState when this is posted.
     */
    public static class OnOnlineUpdateDone extends OnDone<CurrentShift> {
        public OnOnlineUpdateDone(CurrentShift currentShift) {
            super(currentShift);
        }
    }

    public static class OnOnlineUpdateError extends OnFailed {
        public OnOnlineUpdateError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static final OnOnlineUpdateError ONLINE_UPDATE_FAILED = new OnOnlineUpdateError("UNHANDLED_MSG", -1);

    public static class OnBreakUpdateStart extends OnStart<Void> {
        public OnBreakUpdateStart(Void request) {
            super(request);
        }
    }

    public static class OnBreakUpdateDone extends OnDone<String> {
        public OnBreakUpdateDone(String response) {
            super(response);
        }
    }

    public static class OnBreakUpdateError extends OnFailed {
        public OnBreakUpdateError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static final OnBreakUpdateError ONBREAK_UPDATE_FAILED = new OnBreakUpdateError("UNHANDLED_MSG", -1);

    public static class OnOfflineUpdateStart extends OnStart<Void> {
        public OnOfflineUpdateStart(Void request) {
            super(request);
        }
    }

    public static class OnOfflineUpdateDone extends OnDone<String> {
        public OnOfflineUpdateDone(String response) {
            super(response);
        }
    }

    public static class OnOfflineUpdateError extends OnFailed {
        public OnOfflineUpdateError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static final OnOfflineUpdateError OFFLINE_UPDATE_FAILED = new OnOfflineUpdateError("UNHANDLED_MSG", -1);

    /**
     * The request is the push token to register.
     */
    public static class OnRegisterDeviceStart extends OnStart<String> {
        public OnRegisterDeviceStart(String token) {
            super(token);
        }
    }

    public static class OnRegiterDeviceDone extends OnDone<Device> {
        public OnRegiterDeviceDone(Device device) {
            super(device);
        }
    }

    public static class OnRegisterDeviceError extends OnFailed {
        public OnRegisterDeviceError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static final OnRegisterDeviceError REGISTER_DEVICE_ERROR = new OnRegisterDeviceError("UNHANDLED_MSG", -1);

    public static class OnUnRegisterDeviceStart extends OnStart<Void> {
        public OnUnRegisterDeviceStart(Void request) {
            super(request);
        }
    }

    /**
     * The payload type is Void, so it is always null; the event itself means success.
     */
    public static class OnUnRegiterDeviceDone extends OnDone<Void> {
        public OnUnRegiterDeviceDone(Void response) {
            super(response);
        }
    }

    public static class OnUnRegisterDeviceError extends OnFailed {
        public OnUnRegisterDeviceError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static final OnUnRegisterDeviceError UNREGISTER_DEVICE_ERROR = new OnUnRegisterDeviceError("UNHANDLED_MSG", -1);
}
