/*
 * Holds the orientation and the authorised-login switch that are passed when starting the SDK. The
 * debug getter and setter bypass instance state and go to the static CSMasterHttp.isDebug, so the
 * debug setting is shared by every instance in the process.
 */
package com.cs.master.entity;

import android.util.Log;

import com.cs.master.http.CSMasterHttp;

import java.io.Serializable;

/**
 * 开启sdk登录使用的参数实体类
 */
public class CSMasterConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean isLandscape;
    private boolean isDebug;
    //是否开启授权登录
    private boolean openAccredit = true;


    /**
     * Reads the shared static flag, so every instance reports the same value, and each call writes
     * that value to the log.
     */
    public boolean isDebug() {
        Log.e("tag", "返回debug:" + CSMasterHttp.isDebug);
        return CSMasterHttp.isDebug;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public boolean isOpenAccredit() {
        return openAccredit;
    }

    /**
     * 设置是否输出内部日志
     *
     * @hide
     */
    public void setDebug(boolean debug) {
        // Writes the static flag, which changes the result for all instances and for CSMasterHttp
        // itself.
        CSMasterHttp.isDebug = debug;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void setOpenAccredit(boolean openAccredit) {
        this.openAccredit = openAccredit;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("显示模式:" + (isLandscape ? "横屏" : "竖屏"));
        return sb.toString();
    }
}
