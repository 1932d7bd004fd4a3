/*
 * Exit bridge: it stores the caller's callback in the shared S602Helper, then starts the 602 SDK
 * exit; the callback is not invoked here.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;

import com.a602.game602sdk.Game602Sdk;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.connector.IExit;
import com.ma.s602.sdk.connector.IExitCallback;

public class S6ExitProxy implements IExit {

    @Override
    public void onExit(Activity activity, IExitCallback callback) {
        S602Helper.getInstance().setiExitCallback(callback);
        Game602Sdk.getIntence().exit();
    }
}
