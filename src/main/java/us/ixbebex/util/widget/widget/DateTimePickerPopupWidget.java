/*
 * Shows a date and a time as formatted text and lets the user change either one through a system
 * picker dialog, keeping the chosen moment in mDate. The constructor finds the views and sets up
 * the set button. It then seeds the value with the current moment and attaches the cover
 * listeners, so mDate is never null once construction ends. A tap on the date or time cover opens
 * a dialog seeded from mDate through getCalendar, and the dialog's callback writes the edited
 * moment back through setValue, which redraws both labels. The value travels as a string of epoch
 * milliseconds, which the set button hands to the action performer.
 */
package us.ixbebex.util.widget.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.model.properties.DateTimeProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._SelectableInputWidget;

public class DateTimePickerPopupWidget<T extends _AppPropertiesModel>
        extends _SelectableInputWidget<T, DateTimeProperties, View, Date> {

    /**
     * The date label shows the full month name, an unpadded day and a four-digit year, using the
     * default locale captured when the widget is created.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
    /**
     * The time label always uses a 12-hour clock with an AM/PM marker, even though the time dialog
     * follows the device's 24-hour setting.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    private TextView vDate;
    /**
     * The cover views sit over the labels and take the clicks; setEnabled only swaps their
     * listeners and never touches the labels.
     */
    private View vDateCover;
    private TextView vTime;
    private View vTimeCover;
    private TextView vSet;

    /**
     * This is the single source of the value; the labels are redrawn from it and the dialogs are
     * seeded from it.
     */
    private Date mDate;

    /**
     * The Activity hosts both dialogs and is asked for the device's 24-hour preference.
     */
    private Activity mActivity;

    public DateTimePickerPopupWidget(T appPropertiesModel,
                                     DateTimeProperties widgetProperties,
                                     View view,
                                     boolean showSetAction,
                                     String setActionText,
                                     Activity activity) {
        super(appPropertiesModel, widgetProperties, view);

        mActivity = activity;
        vDate = (TextView) view.findViewById(R.id.widget_date_time_picker_popup_date);
        vDateCover = view.findViewById(R.id.widget_date_time_picker_popup_date_cover);
        vTime = (TextView) view.findViewById(R.id.widget_date_time_picker_popup_time);
        vTimeCover = view.findViewById(R.id.widget_date_time_picker_popup_time_cover);

        vSet = (TextView) view.findViewById(R.id.widget_date_time_set);
        // GONE means the button takes no layout space; when the text is null, the text from the
        // layout stays.
        vSet.setVisibility(showSetAction ? View.VISIBLE : View.GONE);
        if (setActionText != null) {
            vSet.setText(setActionText);
        }

        // The value must be set before setEnabled, because the cover listeners call getCalendar,
        // which reads mDate; without the setEnabled call the covers would have no listener at all.
        setValue(new Date());
        setEnabled(true);
    }

    @Override
    public void setupActionPerformer(final _ActionWidget.ActionPerformer actionPerformer) {
        vSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPerformer != null) {
                    // The value is sent as epoch milliseconds, and the action is always the fixed
                    // set-date-time action.
                    actionPerformer.doAction(getSelectedAction(), getValueAsString(), getResultAction());
                }
            }
        });
    }

    @Override
    public Date getValue() {
        return mDate;
    }

    @Override
    public String getValueAsString() {
        // For example, a Date 1000 ms after the epoch gives "1000"; convertStringValue reverses
        // this.
        return String.valueOf(getValue().getTime());
    }

    @Override
    public void setValue(Date value) {
        mDate = value;
        // Both labels are rewritten on every call, so each dialog only needs to call setValue to
        // keep the display in step.
        vDate.setText(mDateFormat.format(value));
        vTime.setText(mTimeFormat.format(value));
    }

    @Override
    public void setValueFromString(String value) {
        try {
            setValue(convertStringValue(value));
        } catch (NumberFormatException nfe) {
            setValue(new Date());
        }
    }

    @Override
    public void setEnabled(boolean value) {
        // When disabled, the covers get a no-op listener rather than null, so they keep catching
        // taps and nothing reaches the views underneath.
        vDateCover.setOnClickListener(value ? mDateClickListener : mDisabledClickListener);
        vTimeCover.setOnClickListener(value ? mTimeClickListener : mDisabledClickListener);
    }

    @Override
    public String getSelectedAction() {
        // This reuses the constant from DateTimePickerWidget, so both date-time widgets report the
        // same action.
        return DateTimePickerWidget.ACTION_SET_DATE_TIME;
    }

    public static Date convertStringValue(String sDate) {
        // Parses epoch milliseconds and throws NumberFormatException for text that is not a
        // number.
        return new Date(Long.parseLong(sDate));
    }

    private View.OnClickListener mDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The calendar is a copy of the current value, so picking a date keeps the hour,
            // minute, seconds and milliseconds already in mDate.
            final Calendar cal = getCalendar();

            final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            cal.set(Calendar.YEAR, year);
                            // Calendar and DatePickerDialog both number months from zero, so the
                            // month passes through without any shift.
                            cal.set(Calendar.MONTH, month);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            setValue(cal.getTime());
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    };

    private View.OnClickListener mTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Calendar cal = getCalendar();

            final TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity,
                    new TimePickerDialog.OnTimeSetListener() {

                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // hourOfDay is always 0 to 23, whatever display mode the dialog uses,
                            // which matches HOUR_OF_DAY; the date fields and seconds are kept from
                            // mDate.
                            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            cal.set(Calendar.MINUTE, minute);
                            setValue(cal.getTime());
                        }
                    }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(mActivity));
            timePickerDialog.show();
        }
    };

    // Does nothing, so the covers swallow clicks while disabled
    private View.OnClickListener mDisabledClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Each call builds a fresh Calendar in the default time zone, so a dialog's edits do not reach
     * mDate until its callback calls setValue.
     */
    private Calendar getCalendar() {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(getValue());
        return cal;
    }

}
