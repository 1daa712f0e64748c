/*
 * Time-of-day input widget over a TimePicker. Values move through the nested Time holder, or as an
 * HH:mm string in both directions. Each read and write chooses, by SDK level, between the API 23
 * hour and minute accessors and the older current-hour ones.
 */
package us.ixbebex.util.widget.widget;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TimePicker;

import java.util.Locale;

import us.ixbebex.util.widget.model.properties.NoWidgetProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

public class TimePickerWidget<T extends _AppPropertiesModel> extends _InputWidget<T, NoWidgetProperties, TimePicker, TimePickerWidget.Time>
{

    public TimePickerWidget(T appPropertiesModel, NoWidgetProperties widgetProperties, TimePicker view)
    {
        super(appPropertiesModel, widgetProperties, view);
    }

    @Override
    public Time getValue()
    {
        int hour;
        int minute;
        TimePicker timePicker = getView();
        // getHour and getMinute exist from API 23; older devices use getCurrentHour and
        // getCurrentMinute, whose Integer results are unboxed here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        }
        else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }

        return new Time(hour, minute);
    }

    @Override
    public String getValueAsString()
    {
        // Pads each field to two digits, so 9 h 5 min gives 09:05; getValue is called twice,
        // reading the picker twice.
        return String.format(Locale.getDefault(),"%02d:%02d",getValue().getHour(), getValue().getMinute());
    }

    @Override
    public void setValue(Time value)
    {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getView().setHour(value.getHour());
            getView().setMinute(value.getMinute());
        }
        else
        {
            getView().setCurrentHour(value.getHour());
            getView().setCurrentMinute(value.getMinute());
        }
    }

    @Override
    public void setValueFromString(String value)
    {
        String[] values = TextUtils.split(value, ":");
        // Fewer than two parts, as with an empty string, leave the picker unchanged. Extra parts
        // are ignored, so 14:30:00 sets 14:30. Non-numeric parts make parseInt throw
        // NumberFormatException.
        if(values.length >= 2)
        {
            setValue(new TimePickerWidget.Time(Integer.parseInt(values[0]), Integer.parseInt(values[1])));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        getView().setEnabled(enabled);
    }




    /**
     * Plain hour and minute holder with no range checks; setValue passes its numbers straight to
     * the picker.
     */
    public static class Time {

        int mHour;
        int mMinute;

        public Time(int hour, int minute) {
            mHour = hour;
            mMinute = minute;
        }

        public int getHour() {
            return mHour;
        }

        public int getMinute() {
            return mMinute;
        }
    }
}
