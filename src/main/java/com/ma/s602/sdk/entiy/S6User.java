package com.ma.s602.sdk.entiy;

/**
 * 登录用户
 */
public class S6User {

    private String token;
    private String userId;
    private String userName;
    /**
     * Kept as a string as received. isRealName and channelUid have setters only, with no getters
     * in this class.
     */
    private String isRealName;
    private String channelUid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
