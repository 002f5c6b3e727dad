/*
 * Carries the signed-in driver's details, status and current vehicle as fields that the layout
 * reads through getters.
 */
package com.renrania.android.driverApp.models;

import android.databinding.BaseObservable;

/**
 * The signed-in driver, bound to the profile layout.
 */
public class Driver extends BaseObservable {
    /**
     * Only these public fields and the setters change from outside; name, mobile, fullAddress and
     * profileImage are private with no setters, so other code can fill them only by reflection,
     * such as a JSON deserializer.
     */
    public String id;
    public String email;
    public String driverStatus;
    public String currentVehicleId;
    public Vehicle currentVehicle;
    private String name;
    private String mobile;
    private String fullAddress;
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    /**
     * Changes only the id and leaves currentVehicle holding whatever Vehicle it had.
     */
    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }
}
