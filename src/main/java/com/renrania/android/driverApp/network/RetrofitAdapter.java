/*
 * Lazily builds one shared adapter whose constructor creates both Retrofit clients once and reuses
 * them for every later call. The base URLs are read through ApplicationClass.mContext, so
 * getInstance must not be called before that context is set. Callers take a client from
 * getRetrofit or getGoogleMapsRetrofit.
 */
package com.renrania.android.driverApp.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.renrania.android.driverApp.ApplicationClass;
import com.renrania.android.driverApp.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the two Retrofit clients: the backend (PascalCase JSON) and the Google Maps web API.
 * Their base URLs are the string resources api_base_url and google_maps_base_url.
 */
public class RetrofitAdapter {
    private static RetrofitAdapter instance;
    private final Retrofit retrofit;
    private final Retrofit googleMapsRetrofit;

    private RetrofitAdapter() {
        // Scalars is registered before Gson, so String bodies stay raw and other types go through
        // Gson with UPPER_CAMEL_CASE, e.g. field driverStatus matches JSON key DriverStatus.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationClass.mContext.getString(R.string.api_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()))
                .build();
        // Default Gson naming: snake_case keys need @SerializedName, as in StructuredFormatting.
        googleMapsRetrofit = new Retrofit.Builder()
                .baseUrl(ApplicationClass.mContext.getString(R.string.google_maps_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so two concurrent first calls cannot build two adapters.
     */
    public static synchronized RetrofitAdapter getInstance() {
        if (instance == null) {
            instance = new RetrofitAdapter();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getGoogleMapsRetrofit() {
        return googleMapsRetrofit;
    }
}
