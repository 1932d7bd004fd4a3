/*
 * Acts as the Activity-side connector by answering feature queries with fixed flags and reporting
 * initialization as finished at once. Building an instance registers those answers with
 * S6CheckSupport, and onCreate then delivers a result straight to the caller's callback. The other
 * lifecycle hooks do nothing, so every Activity event can be forwarded here without side effects.
 */
package com.ma.s602.sdk.api.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.connector.IActivity;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.utils.ICheckSupport;
import com.ma.s602.sdk.utils.S6CheckSupport;

public class S6ActivityProxy implements IActivity {

    /**
     * Each new instance passes a fresh anonymous ICheckSupport to S6CheckSupport, so the flags
     * below are what S6CheckSupport receives whenever this proxy is built.
     */
    public S6ActivityProxy() {

        S6CheckSupport.setCheckSupport(new ICheckSupport() {

            // Every flag is true except isShareAPP, and nothing shown changes them after
            // construction, so each query always returns the same value.
            boolean isSwitchLogin = true;
            boolean isLogout = true;
            boolean isRealNameVerCertified = true;
            boolean isOpenRealNameVerCertified = true;

            boolean isShareAPP = false;
            boolean isOpenKeFu = true;

            boolean isOpnePlateformCenter = true;
            boolean isOpenUserBBS = true;

            @Override
            public boolean isSupportSwitchLogin() {
                return isSwitchLogin;
            }

            @Override
            public boolean isSupportLogout() {
                return isLogout;
            }

            @Override
            public boolean isSupportRealNameVerCertified() {
                return isRealNameVerCertified;
            }

            @Override
            public boolean isSupportOpenRealNameVerCertified() {
                return isOpenRealNameVerCertified;
            }

            @Override
            public boolean isSupportShareAPP() {
                return isShareAPP;
            }

            @Override
            public boolean isOpenKeFu() {
                return isOpenKeFu;
            }

            // Some getters read fields with other names: isSupportBBS returns isOpenUserBBS and
            // isSupportUserCenter returns isOpnePlateformCenter, so a changed flag must be matched
            // to the right getter.
            @Override
            public boolean isSupportBBS() {
                return isOpenUserBBS;
            }

            @Override
            public boolean isSupportUserCenter() {
                return isOpnePlateformCenter;
            }
        });
    }

    @Override
    public void onCreate(Activity activity, IInitCallback listener) {

        // A null listener means nothing is reported. Otherwise the callback runs directly on the
        // calling thread, before onCreate returns, with code 4 and a fixed message.
        if (listener != null) {

            S6Result result = new S6Result();
            result.setCode(4);
            result.setData("初始化成功");

            listener.onFinished(result);
        }
    }

    /**
     * This hook is empty, like the ones below, so forwarded lifecycle events are accepted and
     * ignored.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

}
