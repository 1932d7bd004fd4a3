/*
 * Wraps android.util.Log with a global on/off switch and a level filter, logging only when both
 * allow it.
 */
package com.a602.game602sdk.utils;

import android.util.Log;

public class LogUtils {

	private static final boolean isShowLog = true;
	private static final String logLeverl = "5";

	/**
	 * 打印Error信息
     */
	public static void logError(String key, String log, String logLev) {

		if(isShowLog){
			// A message passes only when logLev is a substring of "5", such as "5" itself.
			if (logLeverl.contains(logLev)) {
				Log.e(key, log);
			}
		}
	}

	/**
	 * 打印Info信息
     */
	public static void logInfor(String key, String log, String logLev) {

		if(isShowLog){
			if (logLeverl.contains(logLev)) {
				Log.i(key, log);
			}
		}
	}
}
