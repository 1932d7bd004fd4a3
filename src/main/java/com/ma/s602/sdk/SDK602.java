/*
 * Provides a singleton facade that forwards game calls (login, pay, lifecycle events, exit and
 * extra features) to an IAdapter implementation found at runtime through reflection. The adapter
 * is cached after the first successful load. User-facing calls such as login, pay, exit and the
 * extra features are posted to the Activity's UI thread, while lifecycle calls and some user calls
 * run on the caller's thread. onCreate should run first: it records the Activity that
 * onConfigurationChanged later uses, sets the logging flags and starts tracking before handing off
 * to the adapter. Channel info is assembled from manifest meta-data and held in a static field.
 */
package com.ma.s602.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IAdapter;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IRealyNameListener;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.S6ChannelInfo;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.IOUtil;
import com.ma.s602.sdk.utils.LogUtil;
import com.ma.s602.sdk.utils.TrackUtils;

import java.lang.reflect.Method;

public class SDK602 {

    private static SDK602 instance;

    /**
     * 获取SDK602实例
     */
    public static SDK602 getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SDK602.class) {
                if (instance == null) {
                    instance = new SDK602();
                }
            }
        }
        return instance;
    }

    // 横竖屏的属性值
    private int orientation = 0;
    // 当前Activity
    private Activity activity;
    // 渠道UID
    private String channelUid;
    // 支付信息
    private S6PayInfo payInfo;
    // 渠道的基本信息
    private static S6ChannelInfo channelInfo;
    // 代理
    private IAdapter adapterProxy;
    // 是否显示支付界面
    private boolean isPayView;
    // SDK版本号
    private String sdkVersion = "1.1.4";

    /**
     * 创建代理的接口类
     * @param context 上下文
     * @return IAdapter
     */
    private IAdapter createAdapter(Context context){
        // The cached adapter is returned directly, so the reflection below is repeated only until
        // one load succeeds.
        if(adapterProxy != null){
            return adapterProxy;
        }else{
            try {
                // Loads AdapterProxy and calls its static no-argument createProxy to get the name
                // of the concrete adapter class, then instantiates that class through its
                // no-argument constructor and caches it. Any failure, such as a missing class,
                // method or constructor or a failed cast, is printed and null is returned.
                ClassLoader loader = context.getClassLoader();
                Class<?> clazz = loader.loadClass("com.ma.s602.sdk.adapter.AdapterProxy");
                Method method = clazz.getDeclaredMethod("createProxy");
                // A null receiver works here because createProxy is static; its result must be a
                // String class name.
                String className = (String) method.invoke(null);
                clazz = context.getClassLoader().loadClass(className);
                adapterProxy = (IAdapter) clazz.newInstance();
                return adapterProxy;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 进入论坛
     * @param activity 当前Activity
     */
    public void enterSdkBBS(final Activity activity) {
        LogUtil.printLog("调用了enterSdkBBS");
        // Posted with runOnUiThread so the adapter's UI work runs on the main thread; Android runs
        // it at once if the caller is already on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Extra features such as the forum, user center, customer service, real-name
                // check, sharing and role submission all go through extendProxy.
                createAdapter(activity).extendProxy().enterBBS(activity);
            }
        });

    }

    /**
     * 进入用户中心
     * @param activity 当前Activity
     */
    public void enterUserCenter(final Activity activity) {
        LogUtil.printLog("调用了enterUserCenter");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).extendProxy().enterUserCenter(activity);
            }
        });

    }

    /**
     * 获得当前Activity
     * @return activity 当前Activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获得S6ChannelInfo
     * @param context 上下文
     * @return S6ChannelInfo 渠道的基本信息
     */
    public S6ChannelInfo getChannelInfo(Context context) {

        // The three meta-data values are re-read on every call and written onto the static
        // channelInfo. The same object is reused, so the sdkAppID and channel name set by
        // updateChannelInfo survive later calls.
        String appid = IOUtil.getMetaDataByName(context, "SDK602_APPID");
        String appkey = IOUtil.getMetaDataByName(context, "SDK602_APPKEY");
        String channelId = IOUtil.getMetaDataByName(context, "SDK602_CHANNELID");
        if (channelInfo == null) {
            channelInfo = new S6ChannelInfo();
        }

        channelInfo.setChannelId(channelId);
        channelInfo.setS6AppId(appid);
        channelInfo.setS6AppKey(appkey);
        return channelInfo;
    }

    /**
     * 获得渠道UID
     * @return channelUid 渠道UID
     */
    public String getChannelUid() {
        return channelUid;
    }

    /**
     * 横竖屏的属性值为0时返回true
     */
    public boolean getOrientation(){
        // The field defaults to 0, and only the three-argument onCreate can change it, from the
        // SDK602_ORIENTATION meta-data.
        return orientation == 0;
    }

    /**
     * 获得支付信息
     * @return payInfo 支付信息
     */
    public S6PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * 获得当前SDK版本号
     * @return String
     */
    public String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * 判断是否显示支付界面
     * @return isPayView
     */
    public boolean isPayView() {
        return isPayView;
    }

    /**
     * 登陆方法
     * @param activity 当前Activity
     */
    public void login(final Activity activity) {
        LogUtil.printLog("调用了login");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).userManagerProxy().onLogin(activity);
            }
        });
    }

    /**
     * 登出调用方法
     * @param activity 当前Activity
     */
    public void logout(final Activity activity) {
        LogUtil.printLog("调用了logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).userManagerProxy().onLogout(activity);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.printLog("调用了onActivityResult");
        // Lifecycle forwarding runs synchronously on the caller's thread, unlike the UI-posted
        // user calls.
        createAdapter(activity).activityProxy().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.printLog("调用了onConfigurationChanged");
        // Uses the Activity stored by onCreate instead of a parameter, so onCreate must have run
        // first.
        createAdapter(activity).activityProxy().onConfigurationChanged(activity, newConfig);
    }

    public void onCreate(Activity activity, IInitCallback callback) {
        this.activity = activity;
        // This overload always turns debug and log output on, and it leaves orientation at its
        // current value.
        LogUtil.DEBUG = true;
        LogUtil.OPEN_LOG = true;
        LogUtil.printLog("已经接入SDK602，调用了初始化");
        // Tracking starts before the adapter's onCreate; onDestroy stops it with exitTrack.
        TrackUtils.getIntence().initTrack(activity);
        createAdapter(activity).activityProxy().onCreate(activity, callback);

    }

    public void onCreate(Activity activity, boolean isDebug, IInitCallback callback) {
        this.activity = activity;
        LogUtil.DEBUG = isDebug;
        LogUtil.OPEN_LOG = isDebug;
        // An absent or empty SDK602_ORIENTATION keeps the previous value. A non-numeric one makes
        // parseInt throw NumberFormatException before tracking and adapter setup run.
        if (!TextUtils.isEmpty(IOUtil.getMetaDataByName(activity, "SDK602_ORIENTATION"))) {
            orientation = Integer.parseInt(IOUtil.getMetaDataByName(activity, "SDK602_ORIENTATION"));
        }
        TrackUtils.getIntence().initTrack(activity);
        createAdapter(activity).activityProxy().onCreate(activity, callback);

    }

    public void onDestroy(Activity activity) {
        LogUtil.printLog("调用了onDestroy");
        // Tracking is stopped before the adapter's onDestroy runs.
        TrackUtils.getIntence().exitTrack();
        createAdapter(activity).activityProxy().onDestroy(activity);
    }

    public void onExit(final Activity activity, final IExitCallback callback) {
        LogUtil.printLog("调用了onExit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The exit callback is handed straight to the adapter's exit proxy, which decides
                // when to invoke it.
                createAdapter(activity).exitProxy().onExit(activity, callback);
            }
        });

    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.printLog("调用了onNewIntent");
        createAdapter(activity).activityProxy().onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        LogUtil.printLog("调用了onPause");
        createAdapter(activity).activityProxy().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.printLog("调用了onRequestPermissionsResult");
        createAdapter(activity).activityProxy().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        LogUtil.printLog("调用了onRestart");
        createAdapter(activity).activityProxy().onRestart(activity);
    }

    public void onResume(Activity activity) {
        LogUtil.printLog("调用了onResume");
        createAdapter(activity).activityProxy().onResume(activity);
    }

    public void onStart(Activity activity) {
        LogUtil.printLog("调用了onStart");
        createAdapter(activity).activityProxy().onStart(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.printLog("调用了onStop");
        createAdapter(activity).activityProxy().onStop(activity);
    }

    public void openKeFu(final Activity activity) {
        LogUtil.printLog("调用了openKeFu");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).extendProxy().openKeFu(activity);
            }
        });

    }

    public void openRealNameVerCertified(final Activity activity, final IRealyNameListener realyNameListener) {
        LogUtil.printLog("调用了openRealNameVerCertified");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).extendProxy().openRealNameVerCertified(activity, realyNameListener);
            }
        });

    }

    public void pay(final Activity activity, final S6PayInfo payInfo) {
        LogUtil.printLog("调用了pay");
        // Stores payInfo on the singleton before posting, so getPayInfo returns it even while the
        // adapter's onPay is still queued on the UI thread.
        SDK602.getInstance().setPayInfo(payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).payProxy().onPay(activity, payInfo);
            }
        });
    }

    public void setChannelUid(String uid) {
        channelUid = uid;
    }

    public void setPayInfo(S6PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 设置是否调起支付界面
     * @param isPayView isPayView
     */
    public void setPayView(boolean isPayView) {
        // Logs through android.util.Log at error level, whatever the LogUtil flags are.
        Log.e("string","setPayView="+isPayView);
        this.isPayView = isPayView;
    }

    /**
     * 设置IUserListener
     * @param activity 当前Activity
     * @param listener IUserListener
     */
    public void setUserListener(Activity activity, IUserListener listener) {
        LogUtil.printLog("调用了setUserListener");
        // Runs on the caller's thread; the adapter's user manager holds the listener.
        createAdapter(activity).userManagerProxy().setUserListener(activity, listener);
    }

    /**
     * 调起分享界面
     * @param activity 当前Activity
     */
    public void shareApp(final Activity activity) {
        LogUtil.printLog("调用了shareApp");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapter(activity).extendProxy().shareApp(activity);
            }
        });

    }

    /**
     * 角色的信息提交
     * @param activity 当前Activity
     * @param roleInfo 角色信息
     */
    public void submitRoleInfo(final Activity activity, S6RoleInfo roleInfo) {
        // roleInfo.toString() runs before forwarding, so a null roleInfo throws here.
        LogUtil.printLog("调用了submitRoleInfo,角色信息：" + roleInfo.toString());
        createAdapter(activity).extendProxy().submitRoleInfo(activity, roleInfo);
    }

    /**
     * 调起切换账号
     * @param activity 当前Activity
     */
    public void swichLogin(Activity activity) {
        LogUtil.printLog("调用了swichLogin");
        // Unlike login and logout, this is not posted to the UI thread.
        createAdapter(activity).userManagerProxy().swichLogin(activity);
    }

    /**
     * 更新渠道信息
     * @param context 上下文
     * @param channelName 渠道
     * @param sdkAppID 渠道sdkAppID
     */
    public void updateChannelInfo(Context context, String channelName, String sdkAppID) {
        // When no channel info exists yet, it is first built from meta-data. The sdkAppID and
        // channel name then land on the same static object that getChannelInfo returns.
        if (channelInfo == null) {
            channelInfo = getChannelInfo(context);
        }
        channelInfo.setSdkAppID(sdkAppID);
        channelInfo.setChannelName(channelName);
    }

    /**
     * 更新UserInfo
     * @param activity 当前Activity
     * @param user S6User用户信息对象
     */
    public void updateUserInfo(Activity activity, S6User user) {
        LogUtil.printLog("调用了updateUserInfo");
        createAdapter(activity).userManagerProxy().updateUser(activity, user);
    }

}
