/*
 * Builds time picker widgets from the widget_time_picker layout under the time_picker type with
 * NoWidgetProperties. buildWidget only casts the inflated view and wraps it in a TimePickerWidget.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.TimePicker;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.NoWidgetProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class TimePickerWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, NoWidgetProperties, TimePickerWidget<T>>
{

    public TimePickerWidgetBuilder()
    {
        super(R.layout.widget_time_picker);
    }

    @Override
    public String getType()
    {
        return WidgetType.time_picker.name();
    }

    @Override
    public Class<NoWidgetProperties> getWidgetPropertiesClass()
    {
        return NoWidgetProperties.class;
    }

    @Override
    public TimePickerWidget<T> buildWidget(T appPropertiesModel, NoWidgetProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo)
    {

        // The view handed in must be a TimePicker, otherwise this cast throws ClassCastException.
        return new TimePickerWidget<>(appPropertiesModel, widgetProperties, (TimePicker) view);
    }
}
