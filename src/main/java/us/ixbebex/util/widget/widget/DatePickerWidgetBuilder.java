/*
 * Builds the date_picker widget type by inflating widget_date_picker and wrapping its root in a
 * DatePickerWidget. NoWidgetProperties is the class its properties are typed as, and nothing is
 * read from it here.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.DatePicker;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.NoWidgetProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * Builds a date picker widget that uses no widget-specific properties.
 */
public class DatePickerWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, NoWidgetProperties, DatePickerWidget<T>>
{

    public DatePickerWidgetBuilder()
    {
        super(R.layout.widget_date_picker);
    }

    @Override
    public String getType()
    {
        return WidgetType.date_picker.name();
    }

    @Override
    public Class<NoWidgetProperties> getWidgetPropertiesClass()
    {
        return NoWidgetProperties.class;
    }

    /**
     * No date is set here, so the picker shows whatever date the layout or the DatePicker starts
     * with until a value is given through the widget.
     */
    @Override
    public DatePickerWidget<T> buildWidget(T appPropertiesModel, NoWidgetProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo)
    {
        // The root of widget_date_picker must be a DatePicker.
        return new DatePickerWidget<>(appPropertiesModel, widgetProperties, (DatePicker) view);
    }
}
