/*
 * Holds a latitude and longitude as boxed Doubles that may be null; the builder then uses the
 * widget properties' fallback coordinate instead.
 */
package us.ixbebex.utils.widget.map.widget;

/*
* Data object holding Lat & Long values.
* */
public class MapPickerLatLong {

	private Double mLatitude;
	private Double mLongitude;

	public MapPickerLatLong(Double latitude, Double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public Double getLatitude() {
		return mLatitude;
	}

	public Double getLongitude() {
		return mLongitude;
	}
}
