/*
 * Single-method callback that receives an S6Result when initialization finishes.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.common.S6Result;

public interface IInitCallback {
    void onFinished(S6Result result);
}
