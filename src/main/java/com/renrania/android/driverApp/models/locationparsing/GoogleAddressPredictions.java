package com.renrania.android.driverApp.models.locationparsing;

import java.util.ArrayList;

/**
 * Answer of the place autocomplete call. predictions starts empty, so an answer without the key
 * (for example a denied request) gives an empty list.
 */
public class GoogleAddressPredictions {
    public ArrayList<AddressPredictions> predictions = new ArrayList<>();
}
