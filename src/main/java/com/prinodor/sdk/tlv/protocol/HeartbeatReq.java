/*
 * Empty heartbeat request, declared as module 46080, message code 1; it carries no tagged fields.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.signal.TlvSignal;

/**
 * 心跳请求
 */
@TlvMsg(moduleId = 46080,
        msgCode = 1)
public class HeartbeatReq extends TlvSignal{

    public HeartbeatReq(){

    }

}
