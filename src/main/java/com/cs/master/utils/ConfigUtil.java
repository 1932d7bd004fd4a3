/*
 * Reads game settings from the sdk.properties asset, decoded as UTF-8, and returns them by key.
 * getProps loads the file into the static props and every getter goes through it. If loading
 * fails, props stays null, so each later call tries the read again and the getters return empty
 * strings.
 */
package com.cs.master.utils;

import android.content.Context;

import com.cs.master.entity.CSMasterSDKConfigInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets/sdk.properties 中的游戏配置
 */
public class ConfigUtil {

    private static final String CONFIG_FILE = "sdk.properties";
    /**
     * Package-visible cache of the parsed file; null until a load succeeds.
     */
    static Properties props;

    private static Properties getProps(Context context) {
        if (props == null) {
            try {
                InputStream in = context.getAssets().open(CONFIG_FILE);
                Properties p = new Properties();
                p.load(new InputStreamReader(in, "UTF-8"));
                in.close();
                props = p;
            } catch (Exception e) {
                LogUtil.e("找不到配置文件:" + e.toString());
            }
        }
        return props;
    }

    private static String get(Context context, String key) {
        Properties p = getProps(context);
        // Missing keys give an empty string, and values are trimmed: " abc " gives "abc".
        return p == null ? "" : p.getProperty(key, "").trim();
    }

    /**
     * 游戏id
     */
    public static String getAppgameAppId(Context context) {
        return get(context, "APPGAME_APPID");
    }

    /**
     * 渠道号(referer)
     */
    public static String getChannelId(Context context) {
        return get(context, "CHANNEL_ID");
    }

    /**
     * "true" 时请求走中转服
     */
    public static String getSwitchTip(Context context) {
        return get(context, "SWITCH_TIP");
    }

    /**
     * "1" 时开启交易开关
     */
    public static String getSWP(Context context) {
        return get(context, "SWP");
    }

    public static CSMasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        CSMasterSDKConfigInfo info = new CSMasterSDKConfigInfo();
        Properties p = getProps(context);
        // Without a properties file, only the error code -1 is set and no keys are filled.
        if (p == null) {
            info.setErrorCode(-1);
            return info;
        }
        // Unlike get, this method does not trim values; absent keys are stored as empty strings.
        info.setGameName(p.getProperty("gameName", ""));
        for (String key : keys) {
            info.put(key, p.getProperty(key, ""));
        }
        return info;
    }
}
