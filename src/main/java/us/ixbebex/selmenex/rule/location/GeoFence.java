/*
 * Holds a latitude/longitude box built around a centre point by adding and subtracting a separate
 * delta on each axis.
 */
package us.ixbebex.selmenex.rule.location;

public class GeoFence {

	private final double BOUNDS_MIN_LAT;
	private final double BOUNDS_MAX_LAT;
	private final double BOUNDS_MIN_LON;
	private final double BOUNDS_MAX_LON;
	
	public GeoFence(double lat, double lon, double latDelta, double lonDelta) {
		// For example, lat 40 with latDelta 0.5 gives latitudes 39.5 to 40.5.
		BOUNDS_MIN_LAT = lat-latDelta;
		BOUNDS_MAX_LAT = lat+latDelta;
		BOUNDS_MIN_LON = lon-lonDelta;
		BOUNDS_MAX_LON = lon+lonDelta;
	}
	
	public boolean isWithinGeoFence(double lat, double lon) {
		return true;
	}
}
