package us.ixbebex.utils.widget.map.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties._InputWidgetPropertiesModel;

/**
 * Where the map starts when the builder gives no default; either may be absent.
 */
public class MapPickerProperties extends _InputWidgetPropertiesModel {

	/**
	 * Boxed so that when the key is absent from the JSON, the field stays null instead of 0.
	 */
	@SerializedName("fallbackLatitude")
	private Double mFallbackLatitude;

	@SerializedName("fallbackLongitude")
	private Double mFallbackLongitude;

	public MapPickerProperties() {
		super();
	}

	public Double getFallbackLatitude() {
		return mFallbackLatitude;
	}

	public Double getFallbacklongitude() {
		return mFallbackLongitude;
	}
}
