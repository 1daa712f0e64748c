/*
 * Builds a date-and-time picker whose starting value is the current incident's time. The parent
 * builder creates the widget, then the incident's millisecond timestamp becomes a Date that is set
 * as the value.
 */
package us.ixbebex.selmenex.rule.widget;

import android.view.View;

import java.util.Date;

import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties.DateTimeProperties;
import us.ixbebex.util.widget.widget.DateTimePickerWidget;
import us.ixbebex.util.widget.widget.DateTimePickerWidgetBuilder;

public class BystanderDateTimePickerWidgetBuilder extends DateTimePickerWidgetBuilder<JourneyAppProperties> {

    @Override
    public DateTimePickerWidget<JourneyAppProperties> buildWidget(JourneyAppProperties properties, DateTimeProperties widgetProperties, View view, BuildWidgetInfo<JourneyAppProperties> buildWidgetInfo) {
        DateTimePickerWidget<JourneyAppProperties> widget = super.buildWidget(properties, widgetProperties, view, buildWidgetInfo);
        long timestampInMilliSeconds = CurrentIncident.getInstance().getIncidentTime(false, buildWidgetInfo.getContext());
        // Date wraps the millisecond timestamp directly, so unlike the date-only and time-only
        // builders no Calendar or time-zone split is needed.
        Date date = new Date(timestampInMilliSeconds);
        widget.setValue(date);
        return widget;
    }

}
