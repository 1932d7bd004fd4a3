/*
 * Adapts a host activity's lifecycle calls to the Game602Sdk singleton. Construction installs a
 * global feature-support table. onCreate must run first: it records the activity's component name
 * for log tags, registers an event receiver, hands the init callback to S602Helper and starts the
 * SDK in the orientation reported by SDK602. Each later lifecycle method logs, then forwards to
 * the matching Game602Sdk method, except onNewIntent and onRequestPermissionsResult, which only
 * log.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.api.proxy.config.S602EventReceiver;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.connector.IActivity;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.utils.ICheckSupport;
import com.ma.s602.sdk.utils.S6CheckSupport;

public class S6ActivityProxy implements IActivity {
    /**
     * Set in onCreate and used only as a log prefix, so any lifecycle log written before onCreate
     * shows null here.
     */
    private ComponentName componentName;

    public S6ActivityProxy() {
        // Replaces the shared support table in S6CheckSupport each time a proxy is built; of the
        // eight queries only isSupportLogout answers true, so callers see every other feature as
        // unsupported.
        S6CheckSupport.setCheckSupport(new ICheckSupport() {
            @Override
            public boolean isSupportLogout() {
                return true;
            }

            @Override
            public boolean isSupportBBS() {
                return false;
            }

            @Override
            public boolean isSupportSwitchLogin() {
                return false;
            }

            @Override
            public boolean isSupportUserCenter() {
                return false;
            }

            @Override
            public boolean isSupportOpenRealNameVerCertified() {
                return false;
            }

            @Override
            public boolean isSupportRealNameVerCertified() {
                return false;
            }

            @Override
            public boolean isSupportShareAPP() {
                return false;
            }

            @Override
            public boolean isOpenKeFu() {
                return false;
            }
        });
    }

    @Override
    public void onCreate(Activity activity, final IInitCallback iInitCallback) {
        componentName = activity.getComponentName();
        Log.e("@s602@", componentName+"---onCreate: ");
        // With a null callback the method only records the component name and logs, so the
        // receiver is never registered and initSdk is never called.
        if (iInitCallback != null) {
            Game602Sdk.getIntence().regest(activity, new S602EventReceiver());
            S602Helper.getInstance().setiInitCallback(iInitCallback);

            GameOrientation orientation = GameOrientation.AUTO;
            // A true flag from SDK602 selects LANDSCAPE and false selects PORTRAIT, and that value
            // is what initSdk receives.
            boolean landscape = SDK602.getInstance().getOrientation();

            if (landscape) {
                orientation = GameOrientation.LANDSCAPE;
            } else {
                orientation = GameOrientation.PORTRAIT;
            }
            Game602Sdk.getIntence().initSdk(orientation);
            Game602Sdk.getIntence().setShowSwich(false);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.e("@s602@", componentName+"---onDestroy: ");
        Game602Sdk.getIntence().onDestroy();
    }

    @Override
    public void onPause(Activity activity) {
        Log.e("@s602@", componentName+"---onPause: ");
        Game602Sdk.getIntence().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        Log.e("@s602@", componentName+"---onResume: ");
        Game602Sdk.getIntence().onResume();
    }

    @Override
    public void onStop(Activity activity) {
        Log.e("@s602@", componentName+"---onStop: ");
        Game602Sdk.getIntence().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.e("@s602@", componentName+"---onRestart: ");
        Game602Sdk.getIntence().onRestart();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only logs; the new intent is not passed on to the SDK.
        Log.e("@s602@", componentName+"---onNewIntent: ");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e("@s602@", componentName+"---onActivityResult: ");
        // Request code, result code and data intent pass through unchanged; the activity argument
        // is not used.
        Game602Sdk.getIntence().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        Log.e("@s602@", componentName+"---onStart: ");
        Game602Sdk.getIntence().onStart();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.e("@s602@", componentName+"---onConfigurationChanged: ");
        Game602Sdk.getIntence().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only logs; permission results are not forwarded to the SDK.
        Log.e("@s602@", componentName+"---onRequestPermissionsResult: ");
    }

}
