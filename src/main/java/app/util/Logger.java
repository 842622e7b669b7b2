/*
 * Builds prefixed log tags and forwards messages to android.util.Log, one method per level.
 */
package app.util;

import android.util.Log;

/**
 * Log tags and log calls for the app, written to android.util.Log.
 */
public class Logger {

    private static final String LOG_PREFIX = "ca_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * "StationDb" gives "ca_StationDb"; tags longer than Android's 23-character limit are cut.
     */
    public static String makeLogTag(String name) {
        String tag = LOG_PREFIX + name;
        // "VCRatesInternationalFragment" keeps 20 of its characters after the 3-character prefix
        // and becomes "ca_VCRatesInternational".
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs at verbose level, below debug.
     */
    public static void log(String tag, String message) {
        Log.v(tag, message);
    }
}
