package com.weltatra.likeus.utils;

/**
 * A debug log line.
 */
public class AppLog {

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
