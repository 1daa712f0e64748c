/*
 * Builds a time picker whose starting value is the hour and minute of the current incident's time.
 * The parent builder creates the widget, then the incident timestamp is read through a Calendar in
 * the device's default time zone.
 */
package us.ixbebex.selmenex.rule.widget;

import android.view.View;

import java.util.Calendar;

import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties.NoWidgetProperties;
import us.ixbebex.util.widget.widget.TimePickerWidget;
import us.ixbebex.util.widget.widget.TimePickerWidgetBuilder;

public class BystanderTimePickerWidgetBuilder extends TimePickerWidgetBuilder<JourneyAppProperties> {

    @Override
    public TimePickerWidget<JourneyAppProperties> buildWidget(JourneyAppProperties properties, NoWidgetProperties widgetProperties, View view, BuildWidgetInfo<JourneyAppProperties> buildWidgetInfo) {
        TimePickerWidget<JourneyAppProperties> widget = super.buildWidget(properties, widgetProperties, view, buildWidgetInfo);
        long timestampInMilliSeconds = CurrentIncident.getInstance().getIncidentTime(false, buildWidgetInfo.getContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampInMilliSeconds);
        // Only the hour of day (0–23) and the minute are kept; the date and the seconds are
        // dropped. For example, a timestamp at 14:37:52 local time gives Time(14, 37).
        TimePickerWidget.Time time = new TimePickerWidget.Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        widget.setValue(time);
        return widget;
    }

}
