/*
 * Reads, writes and deletes string values in the app's default SharedPreferences for a Context.
 * Each method fetches the preferences afresh, and any exception goes to
 * ApplicationClass.handleException instead of reaching the caller.
 */
package com.renrania.android.driverApp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renrania.android.driverApp.ApplicationClass;

public final class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    /**
     * Returns the result of the synchronous commit(), true once the value is written; a null or
     * empty key, or any exception, returns false without writing.
     */
    public static boolean setStringPref(Context context, String key, String value) {
        try {
            SharedPreferences mMainPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (mMainPreferences != null && !TextUtils.isEmpty(key)) {
                SharedPreferences.Editor edit = mMainPreferences.edit();
                edit.putString(key, value);
                return edit.commit();
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return false;
    }

    /**
     * Yields null when key has no entry but "" when an exception occurred, so a caller that must
     * tell the two apart checks for both.
     */
    public static String getStringPref(Context context, String key) {
        String value = null;
        try {
            SharedPreferences mMainPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (mMainPreferences != null)
                value = mMainPreferences.getString(key, null);
        } catch (Exception ex) {
            value = "";
            ApplicationClass.handleException(ex);
        }
        return value;
    }

    /**
     * Clears every key; apply() updates memory at once and writes to disk in the background.
     */
    public static void removePref(Context context) {
        try {
            SharedPreferences mMainPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (mMainPreferences != null) {
                SharedPreferences.Editor edit = mMainPreferences.edit();
                edit.clear();
                edit.apply();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public static void removePref(Context context, String key) {
        try {
            SharedPreferences mMainPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (mMainPreferences != null) {
                SharedPreferences.Editor edit = mMainPreferences.edit();
                edit.remove(key);
                edit.apply();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
