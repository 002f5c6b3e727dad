package com.renrania.android.driverApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of a journey, in travel order: the first is the pickup, the last the drop-off and any
 * between are via stops. The title ("Pickup", "Via", "Dropoff") is set by the screen that lists
 * the stops.
 */
public class BookingStop implements Parcelable {
    public String title;
    private String stopSummary;

    public BookingStop() {
    }

    /**
     * The address of the stop as one line of text.
     */
    public String getStopSummary() {
        return stopSummary;
    }

    protected BookingStop(Parcel in) {
        title = in.readString();
        stopSummary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(stopSummary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookingStop> CREATOR = new Creator<BookingStop>() {
        @Override
        public BookingStop createFromParcel(Parcel in) {
            return new BookingStop(in);
        }

        @Override
        public BookingStop[] newArray(int size) {
            return new BookingStop[size];
        }
    };
}
