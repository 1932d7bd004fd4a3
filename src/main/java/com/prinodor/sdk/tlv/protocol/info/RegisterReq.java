/*
 * Registration request under module 0x2000 and code 0x01, so its registry key is 536870913; both
 * fields are UTF-8 strings, sent only when non-null.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.signal.TlvSignal;

/**
 * 注册(游客或第三方绑定)请求
 */
@TlvMsg(moduleId = 0x2000, msgCode = 0x01)
public class RegisterReq extends TlvSignal {

    /**
     * There are no UINT32 or numeric fields here, so encoding cannot fail on a range check.
     */
    @TlvSignalField(tag = 1)
    private String appId;

    @TlvSignalField(tag = 2)
    private String tt;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    @Override
    public String toString() {
        return "RegisterReq{" +
                "appId='" + appId + '\'' +
                ", tt='" + tt + '\'' +
                '}';
    }
}
