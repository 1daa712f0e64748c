package us.ixbebex.utils.widget.map.widget;

import android.content.Context;

import androidx.annotation.Nullable;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget._FragmentWidgetBuilder;
import us.ixbebex.utils.widget.map.R;
import us.ixbebex.utils.widget.map.widget.model.properties.MapPickerProperties;

/*
 This may be extended or use to provide a default map pick widget where the developer can set the
 layout and zoom level of the map, plus the default latitude and longitude, and zoom level.
*/
public abstract class AbstractMapPickerWidgetBuilder<T extends _AppPropertiesModel> extends _FragmentWidgetBuilder<T, MapPickerProperties, MapPickerWidget> {

	public AbstractMapPickerWidgetBuilder() {
		super(R.layout.widget_map);
	}

	@Override
	public String getType() {
		return WidgetType.set_location_map.name();
	}

	@Override
	public Class<MapPickerProperties> getWidgetPropertiesClass() {
		return MapPickerProperties.class;
	}

	@Override
	public MapPickerWidget<T> buildWidget(T appPropertiesModel, MapPickerProperties widgetProperties, BuildWidgetInfo<T> buildWidgetInfo) {
		// Each build makes a new view, and initialize() adds a new fragment to the given
		// FragmentManager, so a widget built twice gets two map fragments.
		final MapPickerWidgetView mapPickerWidgetView = new MapPickerWidgetView(buildWidgetInfo.getContext());

		final MapPickerLatLong defaultLatLong = getDefaultLatLong();

		// Each coordinate falls back on its own. A default holding only a latitude still takes its
		// longitude from the widget properties.
		Double latitude = defaultLatLong == null ? null : defaultLatLong.getLatitude();
		Double longitude = defaultLatLong == null ? null : defaultLatLong.getLongitude();

		// A null from the widget properties is passed on to the fragment as it stands.
		if (latitude == null) {
			latitude = widgetProperties.getFallbackLatitude();
		}

		if (longitude == null) {
			longitude = widgetProperties.getFallbacklongitude();
		}

		// The zoom comes only from getDefaultZoom() and may be null. The layout is chosen per
		// properties and context.
		mapPickerWidgetView.initialize(
				getLayoutResId(widgetProperties, buildWidgetInfo.getContext()),
				latitude,
				longitude,
				getDefaultZoom(buildWidgetInfo.getContext()),
				buildWidgetInfo.getFragmentManager());

		return new MapPickerWidget<T>(appPropertiesModel, widgetProperties, mapPickerWidgetView);
	}

	/*
	* @return the Latitude and Longtitude which is default for the site.
	* */
	protected abstract @Nullable MapPickerLatLong getDefaultLatLong();

	/*
  * @return the Zoom level which is default for the site.
  * */
	protected abstract @Nullable Float getDefaultZoom(Context context);
}
