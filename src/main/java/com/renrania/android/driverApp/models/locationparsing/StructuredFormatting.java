package com.renrania.android.driverApp.models.locationparsing;

import com.google.gson.annotations.SerializedName;

/**
 * A prediction split into its place name (main_text) and the rest of the address
 * (secondary_text).
 */
public class StructuredFormatting {
    @SerializedName("main_text")
    public String mainText;
    @SerializedName("secondary_text")
    public String secondaryText;
}
