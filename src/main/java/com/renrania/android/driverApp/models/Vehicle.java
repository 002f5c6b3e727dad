package com.renrania.android.driverApp.models;

/**
 * A vehicle of the driver, as listed by GET api/driver/vehicles and nested in Driver as
 * CurrentVehicle. The display getters compose make, model, colour and registration.
 */
public class Vehicle {
    private String id;
    private String make;
    private String model;
    private String colour;
    private String registration;

    public String getId() {
        return id;
    }

    /**
     * Shown on the profile under the current vehicle, for example "Toyota Prius (AB12 CDE)".
     */
    public String getNameForCurrentVehicle() {
        return getNameForRecycler() + " (" + getVehicleRegForRecycler() + ")";
    }

    /**
     * Make and model, followed by the colour when it is known, for example "Toyota Prius, Silver".
     */
    public String getNameForRecycler() {
        String name = (nonNull(make) + " " + nonNull(model)).trim();
        if (colour != null && !colour.isEmpty()) {
            name = name + ", " + colour;
        }
        return name;
    }

    public String getVehicleRegForRecycler() {
        return nonNull(registration);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
