/*
 * Response message for module 46080, code 4102, with a result code and message text bound to tags
 * 1 and 2.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 46080, msgCode = 4102)
public class TextMessageResp extends TlvSignal {

    /**
     * Unsigned 32-bit result kept in a Long so that values above Integer.MAX_VALUE stay positive.
     */
    @TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long result;
    @TlvSignalField(tag = 2)
    private String msg;

    private String expand;

    public String getExpand() {
        return expand;
    }

    public String getMsg() {
        return msg;
    }

    public Long getResult() {
        return result;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "TextMessageResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", expand='" + expand + '\'' +
                '}';
    }
}
