package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the servers send them, the current time for the cache checks, and the display format.
 */
public class DateUtils {

    /**
     * The servers' date format, e.g. "2026-12-01T09:30:00".
     */
    public static final String SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Display format of scan and tracking dates, e.g. "01 Dec 2026, 09:30 AM".
     */
    public static final DateFormat DateFormatter = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

    /**
     * Returns null for a null text, so callers that catch only ParseException are safe; text that
     * is not a server date throws ParseException.
     */
    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            return null;
        }
        return new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.ENGLISH).parse(text);
    }

    /**
     * Seconds since the epoch.
     */
    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }
}
