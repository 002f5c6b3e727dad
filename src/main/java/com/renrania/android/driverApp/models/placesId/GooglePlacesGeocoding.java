package com.renrania.android.driverApp.models.placesId;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the geocode call for a place id: the matching results, each with its position.
 */
public class GooglePlacesGeocoding {
    public List<Result> results = new ArrayList<>();
    public String status;

    public static class Result {
        public Geometry geometry;
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
