/*
 * Inserts an event into the device calendar through the CalendarContract provider, optionally with
 * a reminder row. The calendar is chosen by querying all calendar ids and taking the first row,
 * then the event row is inserted, and the id taken from its returned URI links the reminder row to
 * it.
 */
package us.ixbebex.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

/**
 * Writes events into the device calendar; needs the calendar permissions.
 */
public class CalendarUtil {

    /**
     * Adds the event to the first calendar on the device, with an alert at its start when
     * withReminder is set. Does nothing when there is no calendar.
     */
    public static void addEvent(String title, String description, Date begin, Date end, boolean withReminder, Context context) {
        ContentResolver resolver = context.getContentResolver();
        // No selection and no sort order, so the first calendar is whichever row the provider
        // returns first.
        Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (calendars == null) {
            return;
        }
        // -1 marks an empty result; the cursor is closed before either return path.
        long calendarId = calendars.moveToFirst() ? calendars.getLong(0) : -1;
        calendars.close();
        if (calendarId == -1) {
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        // Start and end are stored as epoch milliseconds.
        event.put(CalendarContract.Events.DTSTART, begin.getTime());
        event.put(CalendarContract.Events.DTEND, end.getTime());
        // The provider needs a time zone for inserted events; the device's default zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);

        // A null URI means the event insert failed, so no reminder is attempted.
        if (withReminder && eventUri != null) {
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of its URI; for example, a URI ending in
            // events/42 gives 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // Zero minutes makes the alert fire at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
    }
}
