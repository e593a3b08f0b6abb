// Stand-in for Google Play services' CameraUpdate: where a camera move goes, either a target and
// zoom or bounds to fit into the map view.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    private static final double MAX_ZOOM = 21;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Bounds are centred, at the largest zoom (tiles of 256 dp, Mercator) at which they fit into
     * the view less the padding on each side.
     */
    CameraPosition positionIn(View view) {
        if (bounds == null) return new CameraPosition(target, zoom);
        float density = view.getResources().getDisplayMetrics().density;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double fitZoom = Math.min(fit((view.getWidth() - 2 * padding) / density, lngFraction),
                fit((view.getHeight() - 2 * padding) / density, latFraction));
        return new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(MAX_ZOOM, fitZoom)));
    }

    private static double fit(double dp, double fraction) {
        return Math.log(Math.max(dp, 1) / 256 / fraction) / Math.log(2);
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }
}
