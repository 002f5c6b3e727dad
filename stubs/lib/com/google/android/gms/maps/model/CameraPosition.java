// Stand-in for the Google Maps Android API (com.google.android.gms.maps, not served from Maven
// Central): where the map camera looks (its target) and how close (zoom level, 2 = whole world).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
