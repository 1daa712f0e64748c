package us.ixbebex.selmenex.shared.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps as fixed-width digits (yyyyMMddHHmmss), so they sort as strings.
 */
public class TimeUtils {

    private static final String FORMAT = "yyyyMMddHHmmss";
    /**
     * How long a listener's position counts as recent: one hour.
     */
    private static final long RECENT_MILLIS = 60 * 60 * 1000;

    /**
     * Now in GMT, or with recent, the start of the recent window (an hour ago).
     */
    public static String getGmtCurrentTimeStamp(boolean recent) {
        // SimpleDateFormat is not thread-safe, so each call builds its own; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 3,600,000 ms is subtracted before formatting, so the stamp rolls back over midnight
        // correctly.
        return format.format(new Date(System.currentTimeMillis() - (recent ? RECENT_MILLIS : 0)));
    }

    public static String getLocalCurrentTimeStamp() {
        // Uses the device time zone, unlike getGmtCurrentTimeStamp.
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }
}
