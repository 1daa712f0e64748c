/*
 * Registers the popup date-time widget under the date_time_picker_popup type, inflates its own
 * layout and reads DateTimeProperties. It passes the set-button settings and the host Activity
 * into the widget's constructor.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.DateTimeProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class DateTimePickerPopupWidgetBuilder<T extends _AppPropertiesModel>
        extends _ViewWidgetBuilder<T, DateTimeProperties, DateTimePickerPopupWidget<T>> {

    public DateTimePickerPopupWidgetBuilder() {
        // The layout id goes to the base builder, which inflates it and passes the root view to
        // buildWidget.
        super(R.layout.widget_date_time_picker_popup);
    }

    @Override
    public String getType() {
        return WidgetType.date_time_picker_popup.name();
    }

    @Override
    public Class<DateTimeProperties> getWidgetPropertiesClass() {
        return DateTimeProperties.class;
    }

    @Override
    public DateTimePickerPopupWidget<T> buildWidget (T appPropertiesModel,
                                                     DateTimeProperties widgetProperties,
                                                     View view,
                                                     BuildWidgetInfo<T> buildWidgetInfo) {
        // The Activity comes from the build info because the widget needs it to show its picker
        // dialogs; the set-button flag and text are copied out of the properties.
        return new DateTimePickerPopupWidget<>(appPropertiesModel, widgetProperties, view,
                widgetProperties.getShowSetAction(), widgetProperties.getSetActionText(), buildWidgetInfo.getActivity());
    }
}
