/*
 * Gives the current time as a Date or as text with a two-digit day, full month name, year, 12-hour
 * hours, minutes and an AM/PM marker, in the default locale and time zone.
 */
package us.ixbebex.util.view;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String getHumanReadableNow() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm aaa");
        return simpleDateFormat.format(date);
    }

    public static Date getNow(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }
}
