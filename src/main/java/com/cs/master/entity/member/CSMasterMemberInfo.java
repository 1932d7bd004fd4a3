/*
 * Holds an open id, open key, channel and an arbitrary extra object, filled through setters
 * without any checks; every getter returns null until its setter has been called.
 */
package com.cs.master.entity.member;

public class CSMasterMemberInfo {
    private String openId;
    private String openKey;
    private String channel;
    private Object object;

    public String getChannel() {
        return channel;
    }

    public Object getObject() {
        return object;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    @Override
    public String toString() {
        // Prints every field, openKey included, and uses the extra object's own toString.
        return "CSMasterMemberInfo{" + "openId='" + openId + '\'' + ", openKey='" + openKey + '\''
                + ", channel='" + channel + '\'' + ", object=" + object + '}';
    }
}
