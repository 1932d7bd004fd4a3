/*
 * Lazily created singleton whose events only write log lines through LogUtil.printLog.
 */
package com.ma.s602.sdk.data;

import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.utils.LogUtil;

/**
 * 聚合SDK的事件统计
 */
public class S6Statistic {

    private static S6Statistic instance;

    public static S6Statistic getInstance() {
        if (instance == null) {
            instance = new S6Statistic();
        }
        return instance;
    }

    public void initSuccess() {
        // Printed only while LogUtil.OPEN_LOG is true.
        LogUtil.printLog("统计：初始化成功");
    }

    public void paySuccess(S6PayInfo payInfo) {
        // Reads the order id, so payInfo must not be null.
        LogUtil.printLog("统计：支付成功 " + payInfo.getS6OrderId());
    }
}
