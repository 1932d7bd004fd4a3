/*
 * Empty heartbeat reply, declared as module 46080, message code 2; like the request, it carries no
 * tagged fields.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.signal.TlvSignal;

/**
 * 心跳响应
 */
@TlvMsg(moduleId = 46080,
        msgCode = 2)
public class HeartbeatResp extends TlvSignal {
    public HeartbeatResp() {
    }
}
