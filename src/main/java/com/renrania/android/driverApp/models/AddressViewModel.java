package com.renrania.android.driverApp.models;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * The stops of a booking for a bound RecyclerView: the list of stops and the row binding each one
 * uses.
 */
public class AddressViewModel {
    public final ObservableList<BookingStop> items = new ObservableArrayList<>();
    public ItemBinding<BookingStop> itemBinding;
}
