/*
 * Marker type for bus events; it declares no methods, and GreenBusProvider.cancelEventDelivery
 * takes it.
 */
package com.renrania.android.driverApp.EventBus;

public interface GreenBusEvent {
}
