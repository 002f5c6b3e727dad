// Stand-in for Crashlytics (crash reporting, not served from Maven Central): reports are written
// to the device log only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, TAG, tag + ": " + message);
    }
}
