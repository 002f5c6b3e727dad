package com.renrania.android.driverApp.utils;

import android.content.res.Resources;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrania.android.driverApp.ApplicationClass;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a raw JSON resource and builds objects from it with the same field naming as the backend
 * answers (PascalCase names, e.g. "BookingStops" for bookingStops).
 */
public class JSONResourceReader {

    private String jsonString = "";

    /**
     * A resource that cannot be read goes to handleException and leaves the text empty, so
     * constructUsingGson then returns null.
     */
    public JSONResourceReader(Resources resources, int id) {
        try {
            InputStream resourceReader = resources.openRawResource(id);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = resourceReader.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                jsonString = bytes.toString("UTF-8");
            } finally {
                resourceReader.close();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public <T> T constructUsingGson(Class<T> type) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        return gson.fromJson(jsonString, type);
    }
}
