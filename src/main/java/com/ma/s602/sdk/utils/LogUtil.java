/*
 * Two independent switches, both off by default: OPEN_LOG gates printLog at debug level, and DEBUG
 * gates e at error level.
 */
package com.ma.s602.sdk.utils;

import android.util.Log;

/**
 * 聚合SDK日志
 */
public class LogUtil {

    public static boolean DEBUG = false;
    public static boolean OPEN_LOG = false;
    private static final String TAG = "@s602@";

    public static void printLog(String msg) {
        if (OPEN_LOG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
