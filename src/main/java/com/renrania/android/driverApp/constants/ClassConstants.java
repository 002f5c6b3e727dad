/*
 * Holds six public string constants, each equal to a fragment class name, so code that adds or
 * finds those fragments by tag shares one spelling.
 */
package com.renrania.android.driverApp.constants;

/**
 * Fragment tags used by HomeActivity and its tabs.
 */
public class ClassConstants {
    public static final String LocationFrag_TAG = "LocationFragment";
    public static final String UpcomingFrag_TAG = "UpcomingFragment";
    public static final String HistoryFrag_TAG = "HistoryFragment";
    public static final String ProfileFrag_TAG = "ProfileFragment";
    public static final String BiddingFrag_TAG = "BiddingPoolFragment";
    public static final String AccountsFrag_TAG = "AccountsFragment";
}
