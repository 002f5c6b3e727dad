/*
 * Holds the name of the vehicle class a booking asks for and can be written to and rebuilt from a
 * Parcel; the name has no setter, so other code can set it only through the Parcel constructor or
 * reflection.
 */
package com.renrania.android.driverApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class of vehicle a booking asks for, e.g. "Saloon" or "Executive".
 */
public class VehicleType implements Parcelable {
    private String name;

    public VehicleType() {
    }

    public String getName() {
        return name;
    }

    protected VehicleType(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleType> CREATOR = new Creator<VehicleType>() {
        @Override
        public VehicleType createFromParcel(Parcel in) {
            return new VehicleType(in);
        }

        @Override
        public VehicleType[] newArray(int size) {
            return new VehicleType[size];
        }
    };
}
