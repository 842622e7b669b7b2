/*
 * Converts the servers' date text and station opening times into Date objects and supplies the
 * seconds clock used for cache checks. parseDate reads full server timestamps. toDate reads a bare
 * time of day, which lands on the epoch's first day. setDateInfoToDefault moves any Date onto one
 * fixed day while keeping its time. Failures in the last two are logged to Crashlytics and then
 * rethrown to the caller.
 */
package app.util;

import android.util.Log;

import com.pelrolix.customerapp.exception.DateUtilsException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the servers send them, the current time for the cache checks, the display format, and
 * the opening-hour times of the stations.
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
        // The pattern carries no zone, so the text is read in the default time zone. A fresh
        // formatter on each call keeps concurrent callers from sharing one.
        return new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.ENGLISH).parse(text);
    }

    /**
     * Seconds since the epoch.
     */
    public static long currentTimestamp() {
        // Integer division drops the milliseconds: 12,345,678 ms gives 12,345 s.
        return System.currentTimeMillis() / 1000L;
    }


    /**
     * Keeps the time of day and replaces the date, in the default time zone:
     * 14:05 on any day becomes 14:05 on 1 February 1970.
     */
    public static Date setDateInfoToDefault(Date date) {

        try {
            // Calendar.getInstance uses the default time zone, so the hour that is kept is the
            // local one.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.YEAR, 1970);
            calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
            // Hour, minute, second and millisecond are left exactly as they were.
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            return calendar.getTime();
        }catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Date : " + date );
            // A null date fails in setTime; the failure is reported, then rethrown so callers
            // still see it.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new DateUtilsException(".setDateInfoToDefault()", e));
            // The try block throws no checked exception, so rethrowing the caught Exception needs
            // no throws clause.
            throw e;
        }
    }

    /**
     * Accepts only "HH:mm:ss". "08:30:00" gives 08:30 on 1 January 1970 in the default time zone.
     */
    public static Date toDate(String stringDate_operationTime) throws ParseException {

        // Null gets IllegalArgumentException, not ParseException.
        if (stringDate_operationTime == null) {
            Log.e("AppDateUtils", "Cannot convert a null 'stringDate_operationTime' to Date object.");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("AppDateUtils .toDate() : Cannot convert a null 'stringDate_operationTime' to Date object.");
            throw new IllegalArgumentException("Cannot convert a null 'stringDate_operationTime' to Date object.");
        }

        // A new formatter per call, since SimpleDateFormat is not thread-safe. It is lenient and
        // ignores trailing text.
        SimpleDateFormat simpleDateFormat_operationTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            return simpleDateFormat_operationTime.parse(stringDate_operationTime);

        } catch (ParseException e) {
            Log.e("AppDateUtils", "Invalid pattern. Failed to convert String to Date.\n" +
                    "(Pattern allowed : 'HH:mm:ss')\n" +
                    "(Input : '" + stringDate_operationTime + "')", e);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("AppDateUtils .toDate() : Invalid pattern. Failed to convert String to Date.\n" +
                    "(Pattern allowed : 'HH:mm:ss')\n" +
                    "(Input : '" + stringDate_operationTime + "')");
            // Rethrown after logging, so callers still handle the ParseException. The offending
            // input appears in both logs.
            throw e;
        }

    }
}
