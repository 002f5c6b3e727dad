/*
 * Each driver-payment request has three events: a start event carrying its query map, a done event
 * carrying the parsed list, and a failed event carrying the message and status. The list request
 * and the detail request each have their own three classes, and the only shared fallback instance
 * belongs to the list request's error type.
 */
package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.DriverPayment;
import com.renrania.android.driverApp.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

/**
 * Start, Done and Failed events of the two driver-payment requests: the payment list of a period
 * and the detail of one payment. Both requests carry OData query options.
 */
public class EarningNetworkEvents extends BaseNetworkEvent {

    public static class OnLoadingStart extends OnStart<Map<String, String>> {
        public OnLoadingStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }
    public static class OnLoaded extends OnDone<ArrayList<DriverPayment>> {
        public OnLoaded(ArrayList<DriverPayment> driverPayments) {
            super(driverPayments);
        }
    }
    public static class OnLoadingError extends OnFailed {
        public OnLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    public static class OnEarningDetailLoadingStart extends OnStart<Map<String, String>> {
        public OnEarningDetailLoadingStart(Map<String, String> queryParams) {
            super(queryParams);
        }
    }
    /**
     * The detail of one payment arrives as a list of EarningDetail items, not as a single object.
     */
    public static class OnEarningDetailLoaded extends OnDone<ArrayList<EarningDetail>> {
        public OnEarningDetailLoaded(ArrayList<EarningDetail> earningDetails) {
            super(earningDetails);
        }
    }
    public static class OnEarningDetailLoadingError extends OnFailed {
        public OnEarningDetailLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * Shared fallback with no server message; -1 is not an HTTP status. Its type is
     * OnLoadingError, so it reaches subscribers of the list error and not those of
     * OnEarningDetailLoadingError.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);
}
