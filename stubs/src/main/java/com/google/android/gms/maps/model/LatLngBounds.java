// Stand-in for Google Maps' LatLngBounds (play-services-maps). When southwest lies east of northeast
// the bounds cross the 180th meridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Any corners are accepted in this stub, unlike Google Maps, whose constructor throws
     * IllegalArgumentException when northeast's latitude lies below southwest's.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        boolean latitudeIn = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        if (southwest.longitude <= northeast.longitude) {
            return latitudeIn && southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
        }
        return latitudeIn && (southwest.longitude <= point.longitude || point.longitude <= northeast.longitude);
    }

    public LatLng getCenter() {
        double east = northeast.longitude;
        if (southwest.longitude > east) {
            east += 360;
        }
        double longitude = (southwest.longitude + east) / 2;
        if (longitude >= 180) {
            longitude -= 360;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2, longitude);
    }
}
