package com.ma.s602.sdk.entiy;

/**
 * 渠道的基本信息
 */
public class S6ChannelInfo {

    private String channelId;
    private String s6AppId;
    /**
     * s6AppKey, sdkAppID and channelName have setters only; only channelId and s6AppId can be read
     * back.
     */
    private String s6AppKey;
    private String sdkAppID;
    private String channelName;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getS6AppId() {
        return s6AppId;
    }

    public void setS6AppId(String s6AppId) {
        this.s6AppId = s6AppId;
    }

    public void setS6AppKey(String s6AppKey) {
        this.s6AppKey = s6AppKey;
    }

    public void setSdkAppID(String sdkAppID) {
        this.sdkAppID = sdkAppID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
