/*
 * Holds a passenger's flight origin and number behind getters and flattens both into a Parcel so
 * it can be passed between Android components.
 */
package com.renrania.android.driverApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The flight a passenger arrives on, for airport pickups.
 */
public class FlightInfo implements Parcelable {
    private String origin;
    private String flightNumber;

    public FlightInfo() {
    }

    public String getOrigin() {
        return origin;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * Reads origin and then flightNumber, the order writeToParcel writes them; swapping one side
     * would put each value into the other field.
     */
    protected FlightInfo(Parcel in) {
        origin = in.readString();
        flightNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origin);
        dest.writeString(flightNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances; newArray only allocates, leaving every slot null.
     */
    public static final Creator<FlightInfo> CREATOR = new Creator<FlightInfo>() {
        @Override
        public FlightInfo createFromParcel(Parcel in) {
            return new FlightInfo(in);
        }

        @Override
        public FlightInfo[] newArray(int size) {
            return new FlightInfo[size];
        }
    };
}
