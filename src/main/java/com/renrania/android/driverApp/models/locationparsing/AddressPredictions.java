package com.renrania.android.driverApp.models.locationparsing;

import com.google.gson.annotations.SerializedName;

/**
 * One address row of the search screen. Google predictions fill placeId, description and
 * structuredFormatting; the app's own entries (saved places, post codes) use PredictionName,
 * PredictionSecondary, Type and StopSummary.
 */
public class AddressPredictions {
    @SerializedName("place_id")
    public String placeId;
    public String description;
    @SerializedName("structured_formatting")
    public StructuredFormatting structuredFormatting;

    public String PredictionName;
    public String PredictionSecondary;
    /**
     * "PostCode" for a post code entry.
     */
    public String Type;
    /**
     * Full address text, parts separated by ", ".
     */
    public String StopSummary;

    /**
     * The full address, "" when there is none.
     */
    public String getStopSummary() {
        return StopSummary != null ? StopSummary : "";
    }

    /**
     * Address shown under a named place: the prediction's description, else the stop summary.
     */
    public String getAdStopSummary() {
        return description != null ? description : getStopSummary();
    }

    /**
     * First line of the address: the part before the first ", ".
     */
    public String getAd1StopSummary() {
        String summary = getStopSummary();
        int comma = summary.indexOf(", ");
        return comma < 0 ? summary : summary.substring(0, comma);
    }

    /**
     * Rest of the address after the first line, "" when it is a single part.
     */
    public String getAd2StopSummary() {
        String summary = getStopSummary();
        int comma = summary.indexOf(", ");
        return comma < 0 ? "" : summary.substring(comma + 2);
    }
}
