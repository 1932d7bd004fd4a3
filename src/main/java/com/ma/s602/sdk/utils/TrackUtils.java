/*
 * Lazily created singleton whose tracking calls each write one line through LogUtil.printLog, so
 * output appears only while OPEN_LOG is true.
 */
package com.ma.s602.sdk.utils;

import android.app.Activity;

import com.ma.s602.sdk.common.S6PayInfo;

/**
 * 聚合SDK的行为追踪（只记日志）
 */
public class TrackUtils {

    private static TrackUtils trackUtils;

    public static TrackUtils getIntence() {
        if (trackUtils == null) {
            trackUtils = new TrackUtils();
        }
        return trackUtils;
    }

    public void initTrack(Activity activity) {
        LogUtil.printLog("track init");
    }

    public void exitTrack() {
        LogUtil.printLog("track exit");
    }

    public void registerTrack(String uid) {
        // uid is concatenated directly, so a null uid prints as null.
        LogUtil.printLog("track register " + uid);
    }

    public void loginTrack(String uid) {
        LogUtil.printLog("track login " + uid);
    }

    public void payTrack(S6PayInfo payInfo) {
        // Reads the order id, so payInfo must not be null.
        LogUtil.printLog("track pay " + payInfo.getS6OrderId());
    }
}
