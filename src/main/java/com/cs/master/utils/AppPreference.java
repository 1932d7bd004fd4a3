/*
 * Wraps one private SharedPreferences file behind a singleton bound to the application context,
 * with typed get and put helpers and named accessors for SDK keys. Every put calls commit, which
 * writes synchronously and blocks the calling thread until the file is saved. getInstance must
 * have run once before instance() is used, or instance() returns null.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地存储，与 SharedPreferenceUtil 使用同一个文件
 */
public class AppPreference {

    private static final String PREFERENCE_FILE = "cs_preference_file";
    private static AppPreference mInstance;
    private Context mContext;
    private SharedPreferences settings;

    private AppPreference(Context context) {
        mContext = context;
        settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public static void initSharePreference(Context context) {
        // Stores the application context rather than an activity, so the singleton does not hold a
        // screen in memory.
        mInstance = new AppPreference(context.getApplicationContext());
    }

    public static AppPreference getInstance(Context context) {
        // Rebuilds only when there is no instance or the caller's application context differs; the
        // stored context is already an application context, so normal calls reuse the instance.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            initSharePreference(context);
        }
        return mInstance;
    }

    /**
     * 后台线程使用，需先调用过 getInstance(context)
     */
    public static AppPreference instance() {
        return mInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return settings.getString(key, defValue);
    }

    public void putString(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return settings.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        settings.edit().putLong(key, value).commit();
    }

    public String getPlatformId() {
        return getString("platformId", "");
    }

    public void setPlatformId(String platformId) {
        putString("platformId", platformId);
    }

    public void setUserName(String userName) {
        putString("userName", userName);
    }

    /**
     * 是否需要上报激活，默认需要
     */
    public boolean isNeedActivation() {
        // A missing key reads as true, so a fresh install reports true until
        // setNeedActivation(false) is called.
        return getBoolean("needActivation", true);
    }

    public void setNeedActivation(boolean needActivation) {
        putBoolean("needActivation", needActivation);
    }

    public String getCrashInfo() {
        return getString("crashInfo", "");
    }

    public void setCrashInfo(String crashInfo) {
        putString("crashInfo", crashInfo);
    }

    public long getLoginSystemTime() {
        // The time and expiry getters read 0 when the key has never been written.
        return getLong("loginSystemTime", 0);
    }

    public long getTokenExpiresIn() {
        return getLong("tokenExpiresIn", 0);
    }

    public long getReflashTokenExpiresIn() {
        return getLong("reflashTokenExpiresIn", 0);
    }
}
