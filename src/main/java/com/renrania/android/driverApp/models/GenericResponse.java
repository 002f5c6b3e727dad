package com.renrania.android.driverApp.models;

/**
 * Error body of the Google Maps web calls, read with a plain Gson (JSON "error_message").
 */
public class GenericResponse {
    public String error_message;
}
