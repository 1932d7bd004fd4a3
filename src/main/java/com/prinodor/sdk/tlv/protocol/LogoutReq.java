/*
 * Request to leave a channel, module 46080, message code 5. It carries fenberixId under tag 1 and
 * troopsId under tag 3, so tag 2 is not declared here.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 退出频道
 */
@TlvMsg(moduleId = 46080,
        msgCode = 5)
public class LogoutReq extends TlvSignal {

    /**
     * Tags written 01 and 03 are octal literals in Java and equal 1 and 3. A tag written 010 would
     * mean 8, and 08 would not compile.
     */
    @TlvSignalField(tag = 01, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    @TlvSignalField(tag = 03)
    private String troopsId;

    public String getTroopsId() {
        return troopsId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    @Override
    public String toString() {
        return "LogoutReq{" +
                "fenberixId=" + fenberixId +
                ", troopsId='" + troopsId + '\'' +
                '}';
    }
}
