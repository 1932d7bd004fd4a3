/*
 * String-only bean with getters and setters for open, version, limitMount, payTime, limitRegister
 * and iconUrl; no value is parsed or validated here.
 */
package com.cs.master.entity;

public class CSMasterGotFloatMsg {

    private String open;
    private String version;
    private String limitMount;
    private String payTime;
    private String limitRegister;
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLimitMount() {
        return limitMount;
    }

    public String getLimitRegister() {
        return limitRegister;
    }

    public String getOpen() {
        return open;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getVersion() {
        return version;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLimitMount(String limitMount) {
        this.limitMount = limitMount;
    }

    public void setLimitRegister(String limitRegister) {
        this.limitRegister = limitRegister;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Leaves payTime out of the text and prints version without quotes.
     */
    @Override
    public String toString() {
        return "CSMasterGotFloatMsg{" +
                "open='" + open + '\'' +
                ", version=" + version +
                ", limitMount='" + limitMount + '\'' +
                ", limitRegister='" + limitRegister + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
