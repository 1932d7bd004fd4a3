/*
 * Fallback ErrorHandler that only logs a warning naming the request class, code and message; a
 * null request would throw on getClass.
 */
package com.prinodor.sdk.g.request;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.ErrorHandler;

import yaya.tlv.signal.TlvSignal;

class DefaultErrorHandler implements ErrorHandler {
    static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();

    @Override
    public void onError(TlvSignal request, int code, String msg) {
        MLog.w("DefaultErrorHandler", request.getClass().getSimpleName() + " error " + code + ": " + msg);
    }
}
