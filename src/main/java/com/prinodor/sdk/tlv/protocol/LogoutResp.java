/*
 * Reply to the leave-channel request, module 46080, message code 6. It holds a result code under
 * tag 1 and a description under tag 2.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 退出频道响应
 */
@TlvMsg(moduleId = 46080,
        msgCode = 6)
public class LogoutResp extends TlvSignal {

    /**
     * Tag 1 is read as unsigned 32-bit, so it is kept in a Long to hold values above 2147483647,
     * such as 4294967295.
     */
    @TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long result; //出错代码

    @TlvSignalField(tag = 2)
    private String msg; // 描述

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
        return "LogoutResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}
