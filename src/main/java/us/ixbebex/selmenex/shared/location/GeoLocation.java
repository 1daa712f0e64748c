package us.ixbebex.selmenex.shared.location;

import android.content.Context;

import us.ixbebex.selmenex.rule.R;

/**
 * A point on a sphere, kept in radians, and the box of coordinates around it within a distance.
 */
public class GeoLocation {

    private static final double MIN_LAT = -Math.PI / 2;
    private static final double MAX_LAT = Math.PI / 2;
    private static final double MIN_LON = -Math.PI;
    private static final double MAX_LON = Math.PI;

    /**
     * Mean radius in kilometres, the unit of BOUNDS_DISTANCE_KM.
     */
    private static final double EARTH_RADIUS_KM = 6371.01;
    /**
     * Incidents farther than this from the app's centre (app_latitude, app_longitude) are out of
     * range.
     */
    private static final double BOUNDS_DISTANCE_KM = 1000;

    private final double radLat;
    private final double radLon;

    private GeoLocation(double radLat, double radLon) {
        this.radLat = radLat;
        this.radLon = radLon;
    }

    public static GeoLocation fromDegrees(double latitude, double longitude) {
        return new GeoLocation(Math.toRadians(latitude), Math.toRadians(longitude));
    }

    public double getLatitudeInDegrees() {
        return Math.toDegrees(radLat);
    }

    public double getLongitudeInDegrees() {
        return Math.toDegrees(radLon);
    }

    /**
     * Element 0 is the minimum (south-west) corner and element 1 the maximum (north-east) one;
     * distance and radius are in the same unit. Near a pole the box spans every longitude; across
     * the 180th meridian the minimum longitude is greater than the maximum.
     */
    public GeoLocation[] boundingCoordinates(double distance, double radius) {
        // Angular distance in radians: 1000 km over 6371.01 km is about 0.157.
        double radDist = distance / radius;
        double minLat = radLat - radDist;
        double maxLat = radLat + radDist;
        double minLon;
        double maxLon;
        // Outside this test the box reaches a pole, and every longitude lies within the distance.
        if (minLat > MIN_LAT && maxLat < MAX_LAT) {
            // Here abs(radLat) + radDist < pi/2, so the ratio stays below 1 and asin never gives
            // NaN. At 40 degrees, 0.157 gives about 0.206 radians, or 11.8 degrees.
            double deltaLon = Math.asin(Math.sin(radDist) / Math.cos(radLat));
            minLon = radLon - deltaLon;
            if (minLon < MIN_LON) {
                minLon += 2 * Math.PI;
            }
            maxLon = radLon + deltaLon;
            // Wraps across the 180th meridian: 175 degrees plus 11.8 becomes -173.2.
            if (maxLon > MAX_LON) {
                maxLon -= 2 * Math.PI;
            }
        } else {
            minLat = Math.max(minLat, MIN_LAT);
            maxLat = Math.min(maxLat, MAX_LAT);
            minLon = MIN_LON;
            maxLon = MAX_LON;
        }
        return new GeoLocation[]{new GeoLocation(minLat, minLon), new GeoLocation(maxLat, maxLon)};
    }

    /**
     * Whether the point lies in the box of BOUNDS_DISTANCE_KM around the app's centre.
     */
    public static boolean isWithinBounds(Context context, double latitude, double longitude) {
        // Either resource that is not a number makes parseDouble throw NumberFormatException.
        GeoLocation center = fromDegrees(Double.parseDouble(context.getString(R.string.app_latitude)),
                Double.parseDouble(context.getString(R.string.app_longitude)));
        GeoLocation[] box = center.boundingCoordinates(BOUNDS_DISTANCE_KM, EARTH_RADIUS_KM);
        GeoLocation point = fromDegrees(latitude, longitude);
        boolean latIn = point.radLat >= box[0].radLat && point.radLat <= box[1].radLat;
        // A minimum above the maximum means the box crosses the 180th meridian, so the point may
        // lie on either side.
        boolean lonIn = box[0].radLon <= box[1].radLon
                ? point.radLon >= box[0].radLon && point.radLon <= box[1].radLon
                : point.radLon >= box[0].radLon || point.radLon <= box[1].radLon;
        return latIn && lonIn;
    }
}
