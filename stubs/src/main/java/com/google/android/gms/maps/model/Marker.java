// Stand-in for Google Maps' Marker (play-services-maps): a marker the map keeps and does not draw.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    // Nothing draws or taps the marker here, so its info window never opens.
    public boolean isInfoWindowShown() {
        return false;
    }
}
