// Stand-in for the Google Maps Android API (com.google.android.gms.maps, not served from Maven
// Central): told when a map fragment's GoogleMap can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
