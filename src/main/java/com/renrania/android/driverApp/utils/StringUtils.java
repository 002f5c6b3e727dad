/*
 * Title-cases text by lowercasing it, then uppercasing the first letter at the start and after
 * whitespace, a period or an apostrophe.
 */
package com.renrania.android.driverApp.utils;

import com.renrania.android.driverApp.ApplicationClass;

public class StringUtils {

    /**
     * Example: "o'NEIL mr.smith" becomes "O'Neil Mr.Smith". A digit leaves found false, so "1st"
     * becomes "1St"; null input throws inside the try and returns "".
     */
    public static String capitalizeString(String string) {
        try{
            char[] chars = string.toLowerCase().toCharArray();
            boolean found = false;
            for (int i = 0; i < chars.length; i++) {
                if (!found && Character.isLetter(chars[i])) {
                    chars[i] = Character.toUpperCase(chars[i]);
                    found = true;
                } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') {
                    // You can add other chars here
                    found = false;
                }
            }
            return String.valueOf(chars);
        } catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return "";
    }

}
