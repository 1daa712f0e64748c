// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): names a marker's image; the
// stand-in map draws nothing, so it keeps nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
