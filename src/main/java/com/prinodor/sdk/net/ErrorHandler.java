package com.prinodor.sdk.net;

import yaya.tlv.signal.TlvSignal;

/**
 * 请求失败 (未连接, 发送失败, 超时, 断线) 的处理
 */
public interface ErrorHandler {
    void onError(TlvSignal request, int code, String msg);
}
