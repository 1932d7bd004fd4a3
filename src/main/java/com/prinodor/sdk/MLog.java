/*
 * Static logger with a global on/off switch and a minimum Android priority. Each method prints
 * only when logging is enabled and its priority is at least the set level.
 */
package com.prinodor.sdk;

import android.util.Log;

/**
 * 日志: 可开关, 低于级别 (android.util.Log 的级别) 的不输出
 */
public class MLog {
    private static final String TAG = "YayaRTV";
    /**
     * volatile, so a change made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean enabled = true;
    private static volatile int level = Log.DEBUG;

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    private static boolean allowed(int priority) {
        // Compares android.util.Log priorities. For example, after setLogLevel(Log.WARN), d and i
        // are dropped while w and e still print.
        return enabled && priority >= level;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (allowed(Log.DEBUG)) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (allowed(Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (allowed(Log.WARN)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (allowed(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
