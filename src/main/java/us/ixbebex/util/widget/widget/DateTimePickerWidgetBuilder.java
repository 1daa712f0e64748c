/*
 * Registers the inline date-time widget under the date_time_picker type, inflating its layout and
 * reading DateTimeProperties. The widget reads its set-button settings from the properties itself.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.DateTimeProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class DateTimePickerWidgetBuilder<T extends _AppPropertiesModel>
        extends _ViewWidgetBuilder<T, DateTimeProperties, DateTimePickerWidget<T>> {

    public DateTimePickerWidgetBuilder() {
        super(R.layout.widget_date_time_picker);
    }

    @Override
    public String getType() {
        return WidgetType.date_time_picker.name();
    }

    @Override
    public Class<DateTimeProperties> getWidgetPropertiesClass() {
        return DateTimeProperties.class;
    }

    @Override
    public DateTimePickerWidget<T> buildWidget(T appPropertiesModel,
                                               DateTimeProperties widgetProperties,
                                               View view,
                                               BuildWidgetInfo<T> buildWidgetInfo) {
        // Unlike the popup builder, this one passes no Activity, because the inline pickers open
        // no dialogs.
        return new DateTimePickerWidget<>(appPropertiesModel, widgetProperties, view);
    }
}
