/*
 * Edits a date and time with an inline DatePicker and TimePicker that hold the value themselves,
 * with no field mirroring them. getValue reads the picker fields on each call and builds a Date,
 * and setValue writes a Date's fields back into the pickers. The value travels as a string of
 * epoch milliseconds, which the set button sends to the action performer with
 * ACTION_SET_DATE_TIME.
 */
package us.ixbebex.util.widget.widget;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.model.properties.DateTimeProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._SelectableInputWidget;

public class DateTimePickerWidget<T extends _AppPropertiesModel>
        extends _SelectableInputWidget<T, DateTimeProperties, View, Date> {

    /**
     * DateTimePickerPopupWidget returns this same constant, so handlers treat both widgets alike.
     */
    public static final String ACTION_SET_DATE_TIME = "setDateTime";

    private DatePicker vDatePicker;
    private TimePicker vTimePicker;
    private Button vSet;

    public DateTimePickerWidget(T appPropertiesModel,
                                DateTimeProperties widgetProperties,
                                View view) {
        super(appPropertiesModel, widgetProperties, view);

        vDatePicker = (DatePicker) view.findViewById(R.id.widget_date_time_date);
        vTimePicker = (TimePicker) view.findViewById(R.id.widget_date_time_time);

        vSet = (Button) view.findViewById(R.id.widget_date_time_set);
        // GONE means the button takes no layout space; when the text is null, the text from the
        // layout stays.
        vSet.setVisibility(widgetProperties.getShowSetAction() ? View.VISIBLE : View.GONE);
        if (widgetProperties.getSetActionText() != null) {
            vSet.setText(widgetProperties.getSetActionText());
        }
    }

    @Override
    public void setupActionPerformer(final _ActionWidget.ActionPerformer actionPerformer) {
        vSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPerformer != null) {
                    actionPerformer.doAction(getSelectedAction(), getValueAsString(), getResultAction());
                }
            }
        });
    }

    @Override
    public Date getValue() {
        int day = vDatePicker.getDayOfMonth();
        // DatePicker months start at zero, the same as Calendar, so no shift is needed before
        // cal.set.
        int month = vDatePicker.getMonth();
        int year = vDatePicker.getYear();

        int hour;
        int minute;
        // From API 23 the getHour and getMinute methods are used; older versions fall back to
        // getCurrentHour and getCurrentMinute. Both give the hour as 0 to 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = vTimePicker.getHour();
            minute = vTimePicker.getMinute();
        } else {
            hour = vTimePicker.getCurrentHour();
            minute = vTimePicker.getCurrentMinute();
        }

        Calendar cal = Calendar.getInstance();
        // Seconds are set to zero, but MILLISECOND is not cleared, so it keeps the milliseconds of
        // the moment getInstance was called.
        cal.set(year, month, day, hour, minute, 0);
        return cal.getTime();
    }

    @Override
    public String getValueAsString() {
        return String.valueOf(getValue().getTime());
    }

    @Override
    public void setValue(Date value) {
        Calendar cal = Calendar.getInstance();
        // The Date is split into fields using the default time zone, the same zone getValue uses
        // to rebuild it.
        cal.setTime(value);

        vDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vTimePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
            vTimePicker.setMinute(cal.get(Calendar.MINUTE));
        } else {
            vTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            vTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        }
    }

    @Override
    public void setValueFromString(String value) {
        try {
            setValue(convertStringValue(value));
        } catch (NumberFormatException nfe) {
            // Input that is not a number, or is null, falls back to the current moment.
            setValue(new Date());
        }
    }

    @Override
    public void setEnabled(boolean value) {
        // Only the root view's enabled flag changes here; the pickers and the button are not
        // called directly.
        getView().setEnabled(value);
    }

    @Override
    public String getSelectedAction() {
        return ACTION_SET_DATE_TIME;
    }

    public static Date convertStringValue(String sDate) {
        // Parses epoch milliseconds and throws NumberFormatException for text that is not a
        // number.
        return new Date(Long.parseLong(sDate));
    }
}
