// Stand-in for Google Maps' UiSettings (play-services-maps): nothing pans, so the gesture setting is not kept.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
