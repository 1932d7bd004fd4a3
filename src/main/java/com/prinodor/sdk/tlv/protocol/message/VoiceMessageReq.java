/*
 * Request message for module 46080, code 4103, carrying a troopsId, an unsigned fenberixId, a raw
 * byte payload and an expand string on tags 1 to 4; VoiceMessageResp uses the next code, 4104, in
 * the same module.
 */
package com.prinodor.sdk.tlv.protocol.message;

import java.util.Arrays;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 46080, msgCode = 4103)
public class VoiceMessageReq extends TlvSignal {

    @TlvSignalField(tag = 1)
    private String troopsId;
    /**
     * Declared unsigned 32-bit, so the Long holds values up to 4294967295.
     */
    @TlvSignalField(tag = 2, unsigned = Unsigned.UINT32)
    private Long fenberixId;
    @TlvSignalField(tag = 3)
    private byte[] msg;
    @TlvSignalField(tag = 4)
    private String expand;

    public String getExpand() {
        return expand;
    }

    public byte[] getMsg() {
        return msg;
    }

    public String getTroopsId() {
        return troopsId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    /**
     * Keeps the given array without copying; toString prints its bytes through Arrays.toString
     * rather than the array identity.
     */
    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    @Override
    public String toString() {
        return "VoiceMessageReq{" +
                "troopsId='" + troopsId + '\'' +
                ", fenberixId=" + fenberixId +
                ", msg=" + Arrays.toString(msg) +
                ", expand='" + expand + '\'' +
                '}';
    }
}
