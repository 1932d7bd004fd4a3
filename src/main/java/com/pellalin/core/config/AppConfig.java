package com.pellalin.core.config;

/**
 * Both fields are static and mutable; AppIdProvider.start fills in appId.
 */
public class AppConfig {
    // 保存 appId 的 SharedPreferences 键
    public static String spAppIdKey = "pellalin_app_id";
    // 当前 appId，未生成前为空
    public static String appId = "";
}
