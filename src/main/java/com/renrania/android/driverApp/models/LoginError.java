package com.renrania.android.driverApp.models;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the backend: OAuth errors carry error_description, other calls a Message.
 */
public class LoginError {
    @SerializedName("error_description")
    private String errorDescription;
    public String Message;

    public String getErrorDescription() {
        return errorDescription;
    }
}
