/*
 * Describes one kind of expense by id and name; the Parcel constructor and writeToParcel mirror
 * each other field by field so the type can be passed between Android screens.
 */
package com.renrania.android.driverApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of expense a driver can add (e.g. parking), as listed by the expense types call.
 */
public class ExpenseType implements Parcelable {
    public Integer ExpenseId;
    public String ExpenseName;

    public ExpenseType() {
    }

    protected ExpenseType(Parcel in) {
        // readValue and writeValue keep a null ExpenseId as null, which readInt and writeInt could
        // not do.
        ExpenseId = (Integer) in.readValue(Integer.class.getClassLoader());
        ExpenseName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ExpenseId);
        dest.writeString(ExpenseName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpenseType> CREATOR = new Creator<ExpenseType>() {
        @Override
        public ExpenseType createFromParcel(Parcel in) {
            return new ExpenseType(in);
        }

        @Override
        public ExpenseType[] newArray(int size) {
            return new ExpenseType[size];
        }
    };
}
