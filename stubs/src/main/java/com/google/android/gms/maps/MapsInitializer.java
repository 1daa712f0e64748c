// Stand-in for Google Maps' MapsInitializer (play-services-maps): the stand-in map has nothing to load.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
