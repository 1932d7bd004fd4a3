/*
 * S6PayProxy implements this to start the 602 payment from the order info.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.common.S6PayInfo;

public interface IOrderCallback {
    void onResult(int code, S6PayInfo payInfo);
}
