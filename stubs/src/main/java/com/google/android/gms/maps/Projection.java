// Stand-in for Google Maps' Projection (play-services-maps). With no screen, the view is taken as one
// 256-pixel Web Mercator tile around the camera target: 360 / 2^zoom degrees of longitude wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double scale = Math.pow(2, camera.zoom);
        // Mercator y of the target, and half the view's height in the same units (the world is 2 pi high).
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2));
        double halfHeight = Math.PI / scale;
        double halfWidth = 180 / scale;
        double west = -180;
        double east = 180;
        if (halfWidth < 180) {
            west = wrap(camera.target.longitude - halfWidth);
            east = wrap(camera.target.longitude + halfWidth);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(latitude(y - halfHeight), west),
                new LatLng(latitude(y + halfHeight), east)));
    }

    private static double latitude(double mercatorY) {
        double y = Math.max(-Math.PI, Math.min(Math.PI, mercatorY));
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double wrap(double longitude) {
        return ((longitude + 540) % 360) - 180;
    }
}
