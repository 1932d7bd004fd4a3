/*
 * Lazily created singleton for channel queries.
 */
package com.ma.s602.sdk.utils;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

/**
 * 聚合SDK的渠道辅助
 */
public class S6UtilsHelper {

    private static S6UtilsHelper helper;

    public static S6UtilsHelper getInstence() {
        if (helper == null) {
            helper = new S6UtilsHelper();
        }
        return helper;
    }

    //APK中的渠道文件，没有时为空
    public String getChannel() {
        // Reads the channel through CommonUtils, using the context held by ToolsBeanUtils.
        return CommonUtils.getChannelByFile(ToolsBeanUtils.getIntence().getContext());
    }

    //渠道是否自己统计注册
    public boolean isHaveReges() {
        // Hard-coded to false, whatever the channel.
        return false;
    }
}
