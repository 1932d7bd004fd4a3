/*
 * Wraps the ByteDance AppLog SDK. initToutiao reads the app id, app name and test flag through
 * CommonUtils and resolves a channel. It then initialises AppLog in the main process only.
 * payOrderSuccessTrack stores the order map, and paySuccess reads it later to report a purchase.
 * Registration reports one event, and login reports none.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.HashMap;

public class TouTiaoSdk {

    private static TouTiaoSdk touTiaoSdk;

    public static TouTiaoSdk getTouTiaoSdk() {
        if (touTiaoSdk == null) {
            synchronized (TouTiaoSdk.class) {
                if (touTiaoSdk == null) {
                    touTiaoSdk = new TouTiaoSdk();
                }
            }
        }
        return touTiaoSdk;
    }

    /**
     * 初始化头条
     *
     * @param activity 上下文
     */
    public void initToutiao(Context activity) {
        String appId = CommonUtils.getGameAppToutiaoId(activity);
        // Both checks also reject the literal text "null", which CommonUtils may return for a
        // missing value.
        if (TextUtils.isEmpty(appId) || "null".equals(appId)) {
            Log.e("string", "提示：请检查头条app_id是否添加 !");
            return;
        }
        String appName = CommonUtils.getToutiaoAppName(activity);
        if (TextUtils.isEmpty(appName) || "null".equals(appName)) {
            Log.e("string", "提示：请检查应用名是否为空! ");
            return;
        }
        // Channel lookup order: saved "install_channel" preference, then
        // CommonUtils.getChannelByFile, then the default "668wan", which is also saved so later
        // runs reuse it.
        String ttchannelId = SharedPreferencesUtils.getString(activity, "install_channel");

        if (TextUtils.isEmpty(ttchannelId)) {
            ttchannelId = CommonUtils.getChannelByFile(activity);
        }

        if (TextUtils.isEmpty(ttchannelId)) {
            ttchannelId = "668wan";
            SharedPreferencesUtils.setString(activity, "install_channel", "668wan");
        }


        // Every '#' becomes '_', e.g. "a#b" → "a_b", before the channel goes to InitConfig.
        if (ttchannelId.contains("#")) {
            ttchannelId = ttchannelId.replaceAll("#", "_");
        }

        boolean debugMode = CommonUtils.getToutiaoIsTest(activity);
        if (TextUtils.isEmpty(appName)) {
            Log.e("string", "提示：请检查应用名是否为英文或汉字! ");
            return;
        }

        // 只在主进程初始化
        if (!activity.getPackageName().equals(CommonUtils.getProcessNam(activity))) {
            return;
        }
        InitConfig config = new InitConfig(appId, ttchannelId);
        config.setUriConfig(0);
        AppLog.setEnableLog(debugMode);
        config.setEnablePlay(true);
        AppLog.init(activity, config);
        Log.e("string", "appName0T01= " + appName);
        Log.e("string", "ttchannelId0T= " + ttchannelId);
        Log.e("string", "appId03= " + appId);
        Log.e("string", "debugMode03= " + debugMode);
    }


    private HashMap<String, String> hashMap;

    public HashMap<String, String> getOrderId() {
        return hashMap;
    }

    public void setOrderId(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    /**
     * 头条注册
     *
     * @param accountId 用户ID
     */
    public void registerSuccess(String accountId) {
        GameReportHelper.onEventRegister("mobile", true);
        Log.e("string", "accountId注册=" + accountId);
    }


    /**
     * 头条登录（不上报）
     */
    public void loginSuccess(String accountId) {
        Log.e("string", "头条登录不上报");
    }

    public void paySuccess(String zffs) {
        float v1 = 0;
        try {
            // total_fee is divided by 100, e.g. "650" → 6.5, then truncated to 6 when passed as an
            // int; a missing or bad value leaves 0. payOrderSuccessTrack must have stored the map
            // first.
            v1 = Float.parseFloat(hashMap.get("total_fee")) / 100;
        } catch (Exception e) {

        }
        GameReportHelper.onEventPurchase("", hashMap.get("subject"), hashMap.get("game_sn"), 1, zffs, "CNY", true, (int) v1);
        Log.e("string", "ttpayhashMap=" + hashMap.toString() + "-----支付方式：" + zffs);
    }

    /**
     * 保存订单参数
     */
    public void payOrderSuccessTrack(HashMap<String, String> hashMap) {
        // Called from RealNameTimeHandler.payNow before PayActivity opens, so paySuccess later
        // reports that same order.
        setOrderId(hashMap);
    }
}
