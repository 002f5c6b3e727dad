// Stand-in for Fabric (crash-reporting SDK, not served from Maven Central): keeps the kits the
// app starts; reporting itself only logs (see Crashlytics).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static void with(Context context, Kit... started) {
        kits = Arrays.asList(started);
    }
}
