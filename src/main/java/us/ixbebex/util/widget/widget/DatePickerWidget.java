package us.ixbebex.util.widget.widget;

import android.widget.DatePicker;

import java.util.Calendar;

import us.ixbebex.util.widget.model.properties.NoWidgetProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

/**
 * Wraps a DatePicker; the value is the chosen day at midnight, exchanged as text in epoch
 * milliseconds.
 */
public class DatePickerWidget<T extends _AppPropertiesModel> extends _InputWidget<T, NoWidgetProperties, DatePicker, Calendar>
{

    public DatePickerWidget(T appPropertiesModel, NoWidgetProperties widgetProperties, DatePicker view)
    {
        super(appPropertiesModel, widgetProperties, view);
    }

    @Override
    public Calendar getValue()
    {
        // Uses the default time zone, so the same day gives different milliseconds in different
        // zones.
        Calendar cal = Calendar.getInstance();
        // Clears the time of day, so the value is midnight with zero milliseconds and two reads of
        // the same day are equal.
        cal.clear();
        // Months are zero-based in both DatePicker and Calendar, so they pass through unchanged.
        cal.set(getView().getYear(), getView().getMonth(), getView().getDayOfMonth());
        return cal;
    }

    @Override
    public String getValueAsString()
    {
        return String.valueOf(getValue().getTimeInMillis());
    }

    @Override
    public void setValue(Calendar value)
    {
        // Only year, month and day are taken; the time of day is dropped.
        getView().updateDate(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Text that is not epoch milliseconds, null included, leaves the picker unchanged.
     */
    @Override
    public void setValueFromString(String value)
    {
        try {
            // Read in the default zone: midnight in another zone can land on the previous or next
            // day here.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(value));
            setValue(cal);
        } catch (NumberFormatException nfe) {
            // keep the current date
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        getView().setEnabled(enabled);
    }
}
