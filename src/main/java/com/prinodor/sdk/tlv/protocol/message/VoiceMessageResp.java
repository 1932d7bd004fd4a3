/*
 * Response message for module 46080, code 4104, holding a result code on tag 1 and message text on
 * tag 2, with plain accessors.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 46080, msgCode = 4104)
public class VoiceMessageResp extends TlvSignal {

    /**
     * Unsigned 32-bit field, so a Long is used to keep its full range non-negative.
     */
    @TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long result;
    @TlvSignalField(tag = 2)
    private String msg;

    public String getMsg() {
        return msg;
    }

    public Long getResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "VoiceMessageResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}
