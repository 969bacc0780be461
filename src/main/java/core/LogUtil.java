/*
 * Logging wrapper that writes every message under one tag; LogDByDebug logs just as LogD does,
 * with no debug check.
 */
package core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DAU-Ads";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
