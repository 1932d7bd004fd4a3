// Stand-in for ByteDance AppLog's GameReportHelper (com.bytedance.applog, no registry serves it): events are only logged.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d("AppLog", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        Log.d("AppLog", "purchase " + id + " " + amount + currency + " " + isSuccess);
    }
}
