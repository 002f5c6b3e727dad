package com.renrania.android.driverApp.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.constants.ClassConstants;

/**
 * Helpers shared by the screens: the time setting check and the fragment switching of the home
 * screen's container.
 */
public class CommonUtils {

    public static boolean isTimeAutomatic(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /** Shows a tab's fragment in the home container, without back stack. */
    public static void showFragment(Fragment fragment, String tag, FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** Shows a fragment over the current one; back returns to it. */
    public static void showFragmentByAddingTOBS(Fragment fragment, String tag, FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public static boolean isMapFragmentVisible(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ClassConstants.LocationFrag_TAG);
        return fragment != null && fragment.isVisible();
    }
}
