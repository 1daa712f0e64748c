/*
 * Builds a date picker whose starting value is the current incident's time. The parent builder
 * creates the widget first, then the incident timestamp is put into a Calendar in the device's
 * default time zone and set as the widget's value.
 */
package us.ixbebex.selmenex.rule.widget;

import android.view.View;

import java.util.Calendar;

import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties.NoWidgetProperties;
import us.ixbebex.util.widget.widget.DatePickerWidget;
import us.ixbebex.util.widget.widget.DatePickerWidgetBuilder;

public class BystanderDatePickerWidgetBuilder extends DatePickerWidgetBuilder<JourneyAppProperties> {

    @Override
    public DatePickerWidget<JourneyAppProperties> buildWidget(JourneyAppProperties properties, NoWidgetProperties widgetProperties, View view, BuildWidgetInfo<JourneyAppProperties> buildWidgetInfo) {
        DatePickerWidget<JourneyAppProperties> widget = super.buildWidget(properties, widgetProperties, view, buildWidgetInfo);
        // The result is read as milliseconds since the epoch by setTimeInMillis below; false and
        // the build context go straight to the incident lookup.
        long timestampInMilliSeconds = CurrentIncident.getInstance().getIncidentTime(false, buildWidgetInfo.getContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampInMilliSeconds);
        // Set after super.buildWidget, so the incident date is the value the widget starts with.
        widget.setValue(calendar);
        return widget;
    }

}
