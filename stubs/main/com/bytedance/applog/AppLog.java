// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog, no registry serves it): no reporting, only logs.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        if (enableLog) {
            Log.d("AppLog", "init " + config.getAppId() + " channel " + config.getChannel());
        }
    }
}
