/*
 * Channel login request, registered under module 46080 and code 3. TlvUtil encodes each non-null
 * field below as one TLV under its tag, so unset values do not go on the wire.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 登录频道请求
 */
@TlvMsg(moduleId = 46080, msgCode = 3)
public class LoginReq extends TlvSignal {

    /**
     * Sent as 4 unsigned bytes: encoding throws IOException if the id is negative or above
     * 4294967295, and a received value is masked back into that range.
     */
    @TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    /**
     * Strings go out as their UTF-8 bytes with no terminator, and a null one is left out.
     */
    @TlvSignalField(tag = 2)
    private String token;

    /**
     * Tags 1 to 12 are each used once in this class, which readFields relies on to map received
     * bytes back to the right field.
     */
    @TlvSignalField(tag = 3)
    private String troopsId;

    @TlvSignalField(tag = 4)
    private String appId;

    @TlvSignalField(tag = 5)
    private String sdkAppId;

    @TlvSignalField(tag = 6)
    private String sdkAppVersion;

    @TlvSignalField(tag = 7)
    private String remark;

    @TlvSignalField(tag = 8)
    private String seq;

    @TlvSignalField(tag = 9)
    private String osType;

    @TlvSignalField(tag = 10)
    private String osVersion;

    @TlvSignalField(tag = 11)
    private String userInfo;

    /**
     * Unlike the string fields, this is a 4-byte signed integer; decoding throws if the received
     * value is not exactly 4 bytes.
     */
    @TlvSignalField(tag = 12)
    private Integer appVersion;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getSdkAppVersion() {
        return sdkAppVersion;
    }

    public void setSdkAppVersion(String sdkAppVersion) {
        this.sdkAppVersion = sdkAppVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Lists every field, the token included, in declaration order.
     */
    @Override
    public String toString() {
        return "LoginReq{" +
                "fenberixId=" + fenberixId +
                ", token='" + token + '\'' +
                ", troopsId='" + troopsId + '\'' +
                ", appId='" + appId + '\'' +
                ", sdkAppId='" + sdkAppId + '\'' +
                ", sdkAppVersion='" + sdkAppVersion + '\'' +
                ", remark='" + remark + '\'' +
                ", seq='" + seq + '\'' +
                ", osType='" + osType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", appVersion=" + appVersion +
                '}';
    }
}
