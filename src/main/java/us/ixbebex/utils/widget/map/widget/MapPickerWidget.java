/*
 * Presents a map picker as an input widget whose value is a LatLng, passing each read, write and
 * enable call to the fragment held by its view. The text form is "latitude,longitude".
 */
package us.ixbebex.utils.widget.map.widget;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._InputWidget;
import us.ixbebex.utils.widget.map.widget.model.properties.MapPickerProperties;

public class MapPickerWidget<T extends _AppPropertiesModel> extends _InputWidget<T, MapPickerProperties, MapPickerWidgetView, LatLng> {
	public MapPickerWidget(T applicationPropertiesModel, MapPickerProperties widgetProperties, MapPickerWidgetView widgetView) {
		super(applicationPropertiesModel, widgetProperties, widgetView);
	}

	@Override
	public LatLng getValue() {
		return getView().getFragment().getValue();
	}

	@Override
	public String getValueAsString() {
		// For example, (51.5, -0.12) gives "51.5,-0.12".
		return getValue().latitude + "," + getValue().longitude;
	}

	@Override
	public void setValue(LatLng latLng) {
		getView().getFragment().setValue(latLng);
	}

	@Override
	public void setValueFromString(String value) {
		String[] latLng = TextUtils.split(value, ",");
		// Only the first two comma-separated parts are read; fewer than two parts or a non-numeric
		// part throws an exception.
		getView().getFragment().setValue(new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		getView().getFragment().setEnabled(isEnabled);
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

}
