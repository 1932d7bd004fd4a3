package com.ma.s602.sdk.connector;

import android.app.Activity;

import com.ma.s602.sdk.common.S6RoleInfo;

/**
 * 扩展功能代理
 */
public interface IExtend {
    void enterBBS(Activity activity);

    void enterUserCenter(Activity activity);

    void openKeFu(Activity activity);

    void openRealNameVerCertified(Activity activity, IRealyNameListener listener);

    void shareApp(Activity activity);

    /**
     * SDK602 calls this directly on the caller's thread. The other methods here run through
     * runOnUiThread.
     */
    void submitRoleInfo(Activity activity, S6RoleInfo roleInfo);
}
