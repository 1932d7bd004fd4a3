/*
 * Implementers write only dispatch and can still register wherever a signal.SignalListener is
 * expected, because handleSignal forwards to dispatch.
 */
package com.prinodor.sdk.net;

import yaya.tlv.signal.TlvSignal;

/**
 * 信令分发 (即 signal.SignalListener, 以 dispatch 为名)
 */
public interface SignalListener extends com.prinodor.sdk.signal.SignalListener {
    void dispatch(TlvSignal signal);

    @Override
    default void handleSignal(TlvSignal signal) {
        dispatch(signal);
    }
}
