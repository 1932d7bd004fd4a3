/*
 * Held in S6PayInfo.payCallback; receives a PayResult when payment finishes.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.entiy.PayResult;

public interface IPayCallback {
    void onFinished(PayResult payResult);
}
