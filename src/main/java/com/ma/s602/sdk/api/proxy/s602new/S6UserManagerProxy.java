/*
 * Bridges login, logout and account switching to the 602 SDK. setUserListener stores the activity
 * and the user listener in S602Helper.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;

import com.a602.game602sdk.Game602Sdk;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.connector.IUserManager;
import com.ma.s602.sdk.entiy.S6User;

public class S6UserManagerProxy implements IUserManager {

    //是否走自动登录，切换账号后下一次手动登录
    public static boolean isAuto = true;

    @Override
    public void setUserListener(Activity activity, IUserListener listener) {
        S602Helper.getInstance().setActivity(activity);
        S602Helper.getInstance().setListener(listener);
    }

    @Override
    public void onLogin(Activity activity) {
        // The current flag is read for this login and then reset to true. A false value set
        // elsewhere therefore affects only the next single login.
        Game602Sdk.getIntence().login(isAuto);
        isAuto = true;
    }

    @Override
    public void onLogout(Activity activity) {
        Game602Sdk.getIntence().loginOut();
    }

    /**
     * Does nothing; user updates are not passed to the 602 SDK.
     */
    @Override
    public void updateUser(Activity activity, S6User user) {

    }

    @Override
    public void swichLogin(Activity activity) {
        Game602Sdk.getIntence().SwichLogin();
    }
}
