/*
 * Carries the username, password and remember-me flag of the sign-in form; the binding uses the
 * getters and setters, and the Parcel constructor and writeToParcel must list the three fields in
 * the same order.
 */
package com.renrania.android.driverApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sign-in form: bound to the login layout and handed to the loading screen as a Parcelable.
 */
public class LoginDetails implements Parcelable {
    private String username;
    private String password;
    private boolean rememberme;

    public LoginDetails() {
    }

    protected LoginDetails(Parcel in) {
        username = in.readString();
        password = in.readString();
        // The boolean travels as one byte: written as 1 for true and 0 for false, and any non-zero
        // byte reads back as true.
        rememberme = in.readByte() != 0;
    }

    public static final Creator<LoginDetails> CREATOR = new Creator<LoginDetails>() {
        @Override
        public LoginDetails createFromParcel(Parcel in) {
            return new LoginDetails(in);
        }

        @Override
        public LoginDetails[] newArray(int size) {
            return new LoginDetails[size];
        }
    };

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberme() {
        return rememberme;
    }

    public void setRememberme(boolean rememberme) {
        this.rememberme = rememberme;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
        dest.writeByte((byte) (rememberme ? 1 : 0));
    }
}
