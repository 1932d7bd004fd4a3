/*
 * Static logging helpers. Each method maps to the matching android.util.Log level, and the public
 * enabled flag, true by default, silences all of them at once.
 */
package com.prinodor.cdn;

import android.util.Log;

/**
 * CDN 模块日志, 由 enabled 开关
 */
public class AppLog2 {
    public static boolean enabled = true;

    public static void trace(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        // Same as debug, so the line is written at debug level.
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
