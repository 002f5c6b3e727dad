/*
 * Checks login fields only for presence: each method returns true for any non-empty string,
 * including " ", and false for null or "".
 */
package com.renrania.android.driverApp.utils;

import android.text.TextUtils;

import com.renrania.android.driverApp.ApplicationClass;

public final class ValidationUtils {
    public static boolean validateUsername(String username) {
        return !TextUtils.isEmpty(username);
    }

    public static boolean validatePassword(String password) {
        boolean isValid = false;
        try{
            isValid = !TextUtils.isEmpty(password);
        } catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return isValid;
    }
}
