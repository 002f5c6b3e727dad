/*
 * Holds the name of the account a booking is for and makes it Parcelable: writeToParcel flattens
 * the name, and CREATOR rebuilds a Client through the Parcel constructor.
 */
package com.renrania.android.driverApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account a booking is made for.
 */
public class Client implements Parcelable {
    private String name;

    public Client() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so any new field must go at the
     * same place in both.
     */
    protected Client(Parcel in) {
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

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
