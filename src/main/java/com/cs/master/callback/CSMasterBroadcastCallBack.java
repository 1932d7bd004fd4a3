/*
 * Callback contract with two overloads: one receives a raw Intent, the other a message string with
 * an integer code.
 */
package com.cs.master.callback;

import android.content.Context;
import android.content.Intent;

public interface CSMasterBroadcastCallBack {

    void onReceiver(Context context, Intent intent);

    void onReceiver(Context context, String msg, int code);
}
