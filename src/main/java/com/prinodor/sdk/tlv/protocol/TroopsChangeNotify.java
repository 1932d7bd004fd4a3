/*
 * Notification for module 46080, message code 33, that channel membership changed. It carries
 * troopsId, fenberixId and userInfo under tags 1 to 3, the same tags and types as MicStateNotify.
 * Tag 4 differs: here it is an Integer changeType, while MicStateNotify uses a String actionType.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 频道人员变化通知
 */

@TlvMsg(moduleId = 46080,
        msgCode = 33)
public class TroopsChangeNotify extends TlvSignal {

    /**
     * Tags written 01 to 04 are octal literals in Java, equal to 1 to 4. Writing 08 would not
     * compile, and 010 would mean 8.
     */
    @TlvSignalField(tag = 01)
    private String troopsId;


    @TlvSignalField(tag = 02, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    @TlvSignalField(tag = 03)
    private String userInfo;

    /**
     * changeType is an Integer, so it is null until set. Unboxing it to int without a null check
     * would throw a NullPointerException.
     */
    @TlvSignalField(tag = 04)
    private Integer changeType; //状态类型

    public Integer getChangeType() {
        return changeType;
    }

    public String getTroopsId() {
        return troopsId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setChangeType(Integer changeType) {
        this.changeType = changeType;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    @Override
    public String toString() {
        return "TroopsChangeNotify{" +
                "troopsId='" + troopsId + '\'' +
                ", fenberixId=" + fenberixId +
                ", userInfo='" + userInfo + '\'' +
                ", changeType=" + changeType +
                '}';
    }
}
