package app.util;

import android.util.Log;

import com.pelrolix.customerapp.exception.DateUtilsException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public  class DateUtils2 {

    /**
     * Keeps the time of day and replaces the date, in the default time zone. MONTH is zero-based,
     * so 1 gives February: 14:05 on any day becomes 14:05 on 1 February 1970.
     */
    public static Date setDateInfoToDefault2(Date date) {

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.YEAR, 1970);
            calendar.set(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            return calendar.getTime();
        }catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Date : " + date );
            // A null date fails in setTime; the failure is reported, then rethrown so callers
            // still see it.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new DateUtilsException(".setDateInfoToDefault()", e));
            throw e;
        }
    }

    /**
     * Accepts only "HH:mm:ss". "08:30:00" gives 08:30 on 1 January 1970 in the default time zone.
     */
    public static Date toDate2(String stringDate_operationTime) throws ParseException {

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
            throw e;
        }

    }


}
