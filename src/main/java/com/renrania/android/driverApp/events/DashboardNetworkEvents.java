package com.renrania.android.driverApp.events;

import com.renrania.android.driverApp.models.DashboardStats;

import java.util.Map;

/**
 * Start, Done and Failed events of the weekly dashboard request. The request carries the query
 * parameters of the week built by DateUtils.
 */
public class DashboardNetworkEvents extends BaseNetworkEvent {

    public static class OnLoadingStart extends OnStart<Map<String, String>> {
        public OnLoadingStart(Map<String, String> weekParams) {
            super(weekParams);
        }
    }
    public static class OnLoaded extends OnDone<DashboardStats> {
        public OnLoaded(DashboardStats dashboardStats) {
            super(dashboardStats);
        }
    }
    public static class OnLoadingError extends OnFailed {
        public OnLoadingError(String message, int statusCode) {
            super(message, statusCode);
        }
    }

    /**
     * Shared fallback error with no server message; -1 is not an HTTP status.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);
}
