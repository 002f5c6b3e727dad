// Stand-in for the Google Maps Android API (com.google.android.gms.maps, not served from Maven
// Central): the map object of a SupportMapFragment. It keeps its markers and camera and has its
// view redraw them; there are no map tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private final Runnable redraw;

    GoogleMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /**
     * Moves at once: the stand-in does not animate.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        redraw.run();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
