/*
 * Models the reply for module 0x2000 with message code 0x02. It bundles a result code and message
 * with a fenberixId and password, each tied to a TLV tag by annotation and exposed through plain
 * getters and setters.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 0x2000, msgCode = 0x02)
public class RegisterResp extends TlvSignal {
    /**
     * Result and msg use tags 200 and 201, apart from the 3 and 4 used by the other fields, so
     * every field keeps a distinct tag.
     */
    @TlvSignalField(tag = 200, unsigned = Unsigned.UINT32)
    private Long result;
    @TlvSignalField(tag = 201)
    private String msg;
    @TlvSignalField(tag = 3, unsigned = Unsigned.UINT32)
    private Long fenberixId;
    @TlvSignalField(tag = 4)
    private String password;

    public String getMsg() {
        return msg;
    }

    public String getPassword() {
        return password;
    }

    public Long getResult() {
        return result;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    @Override
    public String toString() {
        return "RegisterResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", fenberixId=" + fenberixId +
                ", password='" + password + '\'' +
                '}';
    }
}
