/*
 * Fallback ResponseHandler that only debug-logs the response's string form and ignores the
 * request; the shared INSTANCE holds no state.
 */
package com.prinodor.sdk.g.request;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.ResponseHandler;

import yaya.tlv.signal.TlvSignal;

class DefaultResponseHandler implements ResponseHandler {
    static final DefaultResponseHandler INSTANCE = new DefaultResponseHandler();

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        MLog.d("DefaultResponseHandler", "response: " + response);
    }
}
