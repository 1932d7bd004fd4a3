/*
 * Callback for a signal pushed by the server, registered per signal class.
 */
package com.prinodor.sdk.signal;

import yaya.tlv.signal.TlvSignal;

/**
 * 服务器下发信令的监听
 */
public interface SignalListener {
    void handleSignal(TlvSignal signal);
}
