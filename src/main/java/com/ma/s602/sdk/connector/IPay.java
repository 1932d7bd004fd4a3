package com.ma.s602.sdk.connector;

import android.app.Activity;

import com.ma.s602.sdk.common.S6PayInfo;

/**
 * 支付代理
 */
public interface IPay {
    /**
     * SDK602 stores payInfo through setPayInfo before invoking this on the UI thread.
     */
    void onPay(Activity activity, S6PayInfo payInfo);
}
