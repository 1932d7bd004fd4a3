/*
 * Login reply for module 46080, message code 4, holding five values under tags 1 to 5. The getters
 * and setters only read and store references, with no checks. Every field is a wrapper type, so a
 * field that was never set stays null, and toString then prints it as the text null.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 46080,
        msgCode = 4)
public class LoginResp extends TlvSignal {

    /**
     * Tag 1 is marked UINT32, so it is held in a Long. An unsigned value up to 4294967295 does not
     * fit an int, whose maximum is 2147483647.
     */
    @TlvSignalField(tag = 0x01,unsigned = Unsigned.UINT32)
    private Long result;//结果码

    @TlvSignalField(tag = 0x02)
    private String msg; //错误描述

    @TlvSignalField(tag = 0x03)
    private Byte mode;//模式；

    @TlvSignalField(tag = 0x04)
    private Byte leaderMode;

    /**
     * Unlike result, no unsigned marker is given for this tag, even though it is also a Long.
     */
    @TlvSignalField(tag = 0x05)
    private Long leaderId;

    public Long getLeaderId() {
        return leaderId;
    }

    public Byte getLeaderMode() {
        return leaderMode;
    }

    public Byte getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public Long getResult() {
        return result;
    }

    public void setLeaderId(Long leaderId) {
        this.leaderId = leaderId;
    }

    public void setLeaderMode(Byte leaderMode) {
        this.leaderMode = leaderMode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "LoginResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", mode=" + mode +
                ", leaderMode=" + leaderMode +
                ", leaderId=" + leaderId +
                '}';
    }
}
