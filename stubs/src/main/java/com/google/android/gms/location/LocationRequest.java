// Stand-in for Google Play services' LocationRequest (play-services-location): keeps the fastest
// interval, which the stand-in provider asks LocationManager for.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long fastestInterval = 10 * 60 * 1000;

    /**
     * Dropped here, unlike the real request.
     */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
