// Stand-in for the Google Maps Android API (com.google.android.gms.maps, not served from Maven
// Central): the plain view a SupportMapFragment shows. It draws a grid that moves with the camera
// and each marker at its Web-Mercator position around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Only the camera and markers are drawn, over a grid that has no map content.
 */
class MapCanvasView extends View {
    private static final int TILE = 256;
    private final Paint gridPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    MapCanvasView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xE5, 0xEC, 0xDF));
        gridPaint.setColor(Color.rgb(0xC9, 0xD3, 0xC2));
        gridPaint.setStrokeWidth(density);
        markerPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        outlinePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setMap(GoogleMap map) {
        this.map = map;
        invalidate();
    }

    private static double worldX(LatLng p, double scale) {
        return (p.longitude + 180.0) / 360.0 * TILE * scale;
    }

    private static double worldY(LatLng p, double scale) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        CameraPosition camera = map.getCameraPosition();
        double scale = Math.pow(2, camera.zoom) * density;
        double centerX = worldX(camera.target, scale);
        double centerY = worldY(camera.target, scale);
        float halfW = getWidth() / 2f;
        float halfH = getHeight() / 2f;

        float step = 64 * density;
        float offX = (float) (((halfW - centerX) % step + step) % step);
        float offY = (float) (((halfH - centerY) % step + step) % step);
        for (float x = offX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = offY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }

        float radius = 8 * density;
        for (Marker marker : map.getMarkers()) {
            // A marker with no position is skipped here; Google Maps' addMarker throws when the
            // options have no position, so such a marker cannot exist there.
            if (marker.getPosition() == null) {
                continue;
            }
            float x = (float) (halfW + worldX(marker.getPosition(), scale) - centerX);
            float y = (float) (halfH + worldY(marker.getPosition(), scale) - centerY);
            canvas.drawCircle(x, y, radius + 2 * density, outlinePaint);
            canvas.drawCircle(x, y, radius, markerPaint);
            if (marker.getTitle() != null) {
                // Each marker's title is always drawn under its marker, whereas Google Maps shows
                // a title only in an info window, after a tap or showInfoWindow.
                canvas.drawText(marker.getTitle(), x, y + radius + 16 * density, textPaint);
            }
        }
    }
}
