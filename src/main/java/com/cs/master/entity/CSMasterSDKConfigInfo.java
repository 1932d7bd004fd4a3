/*
 * Serializable holder for a game name, an error code, a debug flag and a string map of per-channel
 * settings.
 */
package com.cs.master.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CSMasterSDKConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String gameName;
    private int errorCode;
    private Map<String, String> sdkConfigMap;// 多渠道配置信息
    private boolean proDebug;

    /**
     * Creates an empty map so put and getSdkConfigMap never meet null; errorCode starts at 0 and
     * proDebug at false.
     */
    public CSMasterSDKConfigInfo() {
        sdkConfigMap = new HashMap<String, String>();
        proDebug = false;// 默认不是测试
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Returns the live map, so changes made by callers show up in this object.
     */
    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public boolean isProDebug() {
        return proDebug;
    }

    /**
     * A repeated key overwrites its earlier value.
     */
    public void put(String key, String value) {
        sdkConfigMap.put(key, value);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setProDebug(boolean proDebug) {
        this.proDebug = proDebug;
    }

}
