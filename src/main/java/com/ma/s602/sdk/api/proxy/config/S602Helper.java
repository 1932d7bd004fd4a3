/*
 * Keeps one shared store of session state: the current Activity, the user, real-name, init and
 * exit callbacks, payment and role details, and a channel string. Separate parts of the SDK can
 * pass these values to each other through getInstance. Each field is a plain slot: a setter
 * overwrites it, and a getter returns the last value set, or null if nothing was set.
 */
package com.ma.s602.sdk.api.proxy.config;

import android.app.Activity;

import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IRealyNameListener;
import com.ma.s602.sdk.connector.IUserListener;

public class S602Helper {

    private Activity activity;
    private IUserListener listener;
    private S6PayInfo s6PayInfo;
    private IRealyNameListener iRealyNameListener;
    private String channel;
    private S6RoleInfo roleInfo;

    private IInitCallback iInitCallback;


    /**
     * The init and exit callbacks are only stored here, and nothing in this class invokes them.
     */
    public IInitCallback getiInitCallback() {
        return iInitCallback;
    }

    public void setiInitCallback(IInitCallback iInitCallback) {
        this.iInitCallback = iInitCallback;
    }


    public IExitCallback getiExitCallback() {
        return iExitCallback;
    }

    public void setiExitCallback(IExitCallback iExitCallback) {
        this.iExitCallback = iExitCallback;
    }

    private IExitCallback iExitCallback;

    /**
     * The instance is built lazily by getInstance and held in this static field, so every stored
     * reference, including the Activity, stays reachable until it is overwritten.
     */
    private static S602Helper instance;

    public static S602Helper getInstance() {
        // The first call creates the instance and later calls return that same object, so a value
        // set by one caller is seen by all.
        if (instance == null) {
            instance = new S602Helper();
        }
        return instance;
    }

    public IRealyNameListener getiRealyNameListener() {
        return iRealyNameListener;
    }

    public void setiRealyNameListener(IRealyNameListener iRealyNameListener) {
        this.iRealyNameListener = iRealyNameListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IUserListener getListener() {
        return listener;
    }

    public void setListener(IUserListener listener) {
        this.listener = listener;
    }

    public S6PayInfo getS6PayInfo() {
        return s6PayInfo;
    }

    public void setS6PayInfo(S6PayInfo s6PayInfo) {
        this.s6PayInfo = s6PayInfo;
    }

    public S6RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(S6RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
