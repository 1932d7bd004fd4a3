/*
 * Mic on/off request, registered as module 46080 code 15, carrying the user id, the channel id and
 * an action string.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 上麦/下麦请求
 */
@TlvMsg(moduleId = 46080, msgCode = 15)
public class MicReq extends TlvSignal {

    /**
     * Encoded as 4 unsigned bytes; a value outside 0..4294967295 makes encoding fail.
     */
    @TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    @TlvSignalField(tag = 2)
    private String troopsId;

    /**
     * The action is free text on the wire: TlvUtil sends whatever string is set and does not check
     * it.
     */
    @TlvSignalField(tag = 3)
    private String actionType;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public String toString() {
        return "MicReq{" +
                "fenberixId=" + fenberixId +
                ", troopsId='" + troopsId + '\'' +
                ", actionType='" + actionType + '\'' +
                '}';
    }
}
