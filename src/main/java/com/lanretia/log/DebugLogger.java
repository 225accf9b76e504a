/*
 * Static helpers that forward to android.util.Log; the first overload uses the EMMTools tag and
 * puts the throwable's stack trace on a new line after the message.
 */
package com.lanretia.log;

import android.util.Log;

/**
 * Writes one entry each to android.util.Log.
 */
public class DebugLogger {

    private static final String TAG = "EMMTools";

    public static void log(int priority, String msg, Throwable tr) {
        Log.println(priority, TAG, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        // Always logs at error level.
        Log.e(tag, msg, tr);
    }
}
