// Stand-in for Google Maps' UiSettings (play-services-maps): keeps the gesture setting; nothing pans.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scrollGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
