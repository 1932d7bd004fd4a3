package com.ma.s602.sdk.connector;

import android.app.Activity;

/**
 * 退出代理
 */
public interface IExit {
    /**
     * The exit outcome arrives through callback, not a return value.
     */
    void onExit(Activity activity, IExitCallback callback);
}
