/*
 * Signs statistics by joining game id, uid, device id, version and package name with a fixed key,
 * then hashing the result through MD5Util.MD5. The field order is part of the signature, and a
 * null field joins as the text "null".
 */
package com.a602.game602sdk.jsbridge;

import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.utils.MD5Util;

/**
 * 统计参数签名（原为native实现，这里用Java计算）
 */
public class JniObject {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String getStatisticSign(Statistic statistic) {
        String sign = statistic.getGameid() + statistic.getUid() + statistic.getDeviceId()
                + statistic.getVersion() + statistic.getPackage_name() + SIGN_KEY;
        return MD5Util.MD5(sign);
    }
}
