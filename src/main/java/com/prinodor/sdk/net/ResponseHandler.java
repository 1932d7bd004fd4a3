/*
 * Callback receiving a sent request together with its decoded response signal.
 */
package com.prinodor.sdk.net;

import yaya.tlv.signal.TlvSignal;

/**
 * 请求的响应处理
 */
public interface ResponseHandler {
    void onResponse(TlvSignal request, TlvSignal response);
}
