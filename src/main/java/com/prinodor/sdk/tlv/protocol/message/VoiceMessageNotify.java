/*
 * Live voice notification decoded under module 46080 code 4105, holding the channel id, the sender
 * id, raw audio bytes and extra text.
 */
package com.prinodor.sdk.tlv.protocol.message;

import java.util.Arrays;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 实时语音通知
 */
@TlvMsg(moduleId = 46080, msgCode = 4105)
public class VoiceMessageNotify extends TlvSignal {

    @TlvSignalField(tag = 1)
    private String troopsId;

    /**
     * Decoded from exactly 4 bytes and masked to 0..4294967295; any other length throws.
     */
    @TlvSignalField(tag = 2, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    /**
     * A byte[] value is taken as-is, without charset conversion, and its size is bounded only by
     * the 1 MiB frame limit.
     */
    @TlvSignalField(tag = 3)
    private byte[] msg;

    @TlvSignalField(tag = 4)
    private String expand;

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every audio byte, so this string grows with the payload.
        return "VoiceMessageNotify{" +
                "troopsId='" + troopsId + '\'' +
                ", fenberixId=" + fenberixId +
                ", msg=" + Arrays.toString(msg) +
                ", expand='" + expand + '\'' +
                '}';
    }
}
