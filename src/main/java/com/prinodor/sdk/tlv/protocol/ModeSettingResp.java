/*
 * Reply to a mode setting, module 46080, message code 22. It holds a result code under tag 1 and a
 * message under tag 2.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 模式设置响应
 */
@TlvMsg(moduleId = 46080,
        msgCode = 22)
public class ModeSettingResp extends TlvSignal{

    /**
     * Tag 1 is marked UINT32, so a Long is needed: values from 2147483648 to 4294967295 would
     * overflow an int.
     */
    @TlvSignalField(tag = 0x01, unsigned = Unsigned.UINT32)
    private Long result;//返回码

    @TlvSignalField(tag = 0x02)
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
        return "ModeSettingResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}
