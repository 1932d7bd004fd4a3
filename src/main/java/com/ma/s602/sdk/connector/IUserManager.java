package com.ma.s602.sdk.connector;

import android.app.Activity;

import com.ma.s602.sdk.entiy.S6User;

/**
 * 用户代理：登录、注销、切换账号
 */
public interface IUserManager {
    /**
     * SDK602 calls this, updateUser and swichLogin directly. onLogin and onLogout run on the UI
     * thread.
     */
    void setUserListener(Activity activity, IUserListener listener);

    void onLogin(Activity activity);

    void onLogout(Activity activity);

    void updateUser(Activity activity, S6User user);

    void swichLogin(Activity activity);
}
