// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): names a marker's image; the
// stand-in map draws nothing, so it only keeps the resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
