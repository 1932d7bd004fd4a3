/*
 * Sends and receives this SDK's internal broadcast, whose intent carries a message string and an
 * int code. sendBroadCast addresses the intent to the app's own package. register keeps one
 * receiver in a static field and first tears down any earlier one through destoryBroadcast, so at
 * most one receiver is live at a time. Each received intent reaches the callback twice: first as
 * the raw intent, then as its decoded message and code.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cs.master.callback.CSMasterBroadcastCallBack;
import com.cs.master.contacts.Constant;

/**
 * SDK内部广播(切换账号登录结果等)
 */
public class BroadCastUtils {

    /**
     * Shared by register and destoryBroadcast, so both must be given the same activity, because
     * unregistering goes through that activity.
     */
    private static BroadcastReceiver receiver;

    public static void sendBroadCast(Context context, String msg, int code) {
        Intent intent = new Intent(Constant.CS_MASTER_BROADCAST);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Constant.PAY_MSG, msg);
        intent.putExtra("code", code);
        context.sendBroadcast(intent);
    }

    public static void register(Activity activity, final CSMasterBroadcastCallBack callBack) {
        destoryBroadcast(activity);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callBack.onReceiver(context, intent);
                // A missing code extra reads as 0.
                callBack.onReceiver(context, intent.getStringExtra(Constant.PAY_MSG), intent.getIntExtra("code", 0));
            }
        };
        IntentFilter filter = new IntentFilter(Constant.CS_MASTER_BROADCAST);
        // From API 33 the receiver is registered as not exported, so only this app can deliver to
        // it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public static void destoryBroadcast(Activity activity) {
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogUtil.e("广播未注册");
            }
            // Cleared even when unregistering threw, so the next register starts fresh.
            receiver = null;
        }
    }
}
