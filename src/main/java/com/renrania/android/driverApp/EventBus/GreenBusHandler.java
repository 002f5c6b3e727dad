package com.renrania.android.driverApp.EventBus;

/**
 * Base class for any object that wants to listen to event bus changes
 *
 * Extend this class instead of handling bus registration/unregistration
 */


abstract public class GreenBusHandler {


    public GreenBusHandler(){}

    /**
     * Goes through GreenBusProvider.register, so a second call re-registers instead of throwing.
     */
    public void registerToBus() {
        GreenBusProvider.register(this);
    }

    public void unregisterFromBus() {
        GreenBusProvider.unregister(this);
    }

    public void post (Object object) {
        GreenBusProvider.post(object);
    }
}
