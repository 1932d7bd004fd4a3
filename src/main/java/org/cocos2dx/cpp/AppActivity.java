/*
 * Runs a Cocos2d-x game inside an Android activity and connects the native game to Java-side
 * services. Many public methods take one JSONObject, which matches the receiver that onCreate
 * hands to AndroidNDKHelper. Results go back by posting NDKHelperCocosFunc objects, each with a
 * message name and a JSON payload, through runOnGLThread. Lifecycle callbacks, login, logout,
 * payment and role reports go to the shared CSMasterSDK instance. Role, network and battery values
 * are cached in fields that later reports read. The activity also swaps in downloaded native
 * libraries, runs APK update checks and copies assets after the installed version rises.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cs.master.api.CSScreenCapturer;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.contacts.CSMasterError;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.easyndk.classes.AndroidNDKHelper;
import com.lib.csmaster.sdk.CSMasterSDK;

import flipagram.assetcopylib.AssetCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.business.DefaultDownloadWorker;
import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set only by the task-root onCreate. The static helpers, dialogs and callbacks reach the
     * activity through it, so it stays null until that onCreate has run past super.onCreate.
     */
    static AppActivity appActivity = null;

    /**
     * Guards initNativeFunc so the two broadcast receivers are created and registered once,
     * however often the native side calls it.
     */
    boolean isNatvieInit = false;
    String apkVersionUrl = "";
    /**
     * apkUpdater is set by checkApkUpdate. apkUpdateInfo is set inside that method's parser each
     * time an update response is parsed.
     */
    UpdateBuilder apkUpdater = null;
    Update apkUpdateInfo = null;

    String userId = "";
    String orderId = "";
    int rechargeAmount = 0;
    String serverID = ""; //角色所在服务器ID
    public static CSMasterSDK masterSDK;    //蝉master sdk
    String subCId;
    private String username;
    /**
     * Written by loginCallBack: true on success and false on failure.
     */
    private Boolean isLogin = false;
    String serverName = "";//角色所在服务器服务器名称
    String roleId = "";//角色id
    String roleName = "";//角色名称
    long roleCTime = 0;//角色创建时间
    String roleLevel = "";//角色当前等级
    /**
     * Only onLevelChanged sets this value. subUserInfo reports it as the transition number.
     */
    int roleZhuansheng = 0;//转生
    String roleVIP = "0"; //vip等级
    String roleBalance = "";//角色充值总额
    String roleGuild = "";//公会名称

    /**
     * Last EXTRA_LEVEL seen in a battery broadcast. It is 0 until the first broadcast and -1 if a
     * broadcast lacks the extra.
     */
    int batteryLevel = 0;
    BroadcastReceiver batteryRecv = null;
    IntentFilter batteryFilter = null;

    /**
     * Last code from getConnectedType. It stays -1 until the first connectivity broadcast, so any
     * status or app-info payload sent before then reports -1.
     */
    int networkDesc = -1;
    BroadcastReceiver networkRecv = null;
    IntentFilter networkFilter = null;
    protected String wifiMacAddr;

    /**
     * accountLogout sets this to false and switchCallback's onSuccess sets it back to true. Apart
     * from that it is only logged.
     */
    boolean logoutRestart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // When this activity is not the root of its task, only the base onCreate runs. The static
        // appActivity and masterSDK keep the values set by the root instance, and no library load
        // or SDK setup repeats.
        if (!isTaskRoot()){//不是任务栈的根Activity时
            super.onCreate(savedInstanceState);
            return;
        }
        // Runs before super.onCreate, so the library chosen from internal storage (a downloaded
        // copy or the packaged one) is loaded before the base activity starts.
        loadCocos2dxLib();

        super.onCreate(savedInstanceState);

        appActivity = this;

        // Keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Makes this activity the receiver of AndroidNDKHelper. This pairs with the one-JSONObject
        // public methods below.
        AndroidNDKHelper.SetNDKReceiver(this);

        // The static masterSDK set here is what every lifecycle forwarder and account method below
        // calls. The init and onCreate calls on it come before the listener and screen-capturer
        // setup.
        masterSDK = CSMasterSDK.getInstance();
        // 设置游戏Activity
        masterSDK.initGameActivity(this);
        // 执行蝉master sdk的onCreate接口
        masterSDK.onCreate(this);
        // 设置悬浮窗控制器切换账号回调接口
        masterSDK.setFloatViewSwitchAccountListener(this, switchCallback);
        // 设置获取游戏截屏的接口
        masterSDK.setScreenCapturer(new CSScreenCapturer() {
            @Override
            public Bitmap caputureImage() {
                // Turns on the decor view's drawing cache, builds it, and cuts out a bitmap of the
                // measured width and height. It then turns the cache off and destroys it, so the
                // view does not keep the cached image once the bitmap is returned.
                View v = getWindow().getDecorView();
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v
                        .getMeasuredHeight());
                v.setDrawingCacheEnabled(false);
                v.destroyDrawingCache();
                return bitmap;
            }
        });

        String curApkId = "";
        // 7001 is used when the activity cannot be found. When the meta-data key is simply
        // missing, Bundle.getInt returns 0 instead.
        int channelId = 7001;
        try {
            channelId = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).metaData.getInt("XYCQ_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
        }
        curApkId = String.valueOf(channelId);
        // Becomes the "channelId" value in appInfoNotify and appLaunchNotifyluaj.
        platformId = curApkId;

        // Asks the SDK to check for updates. The callback ignores needUpdate, so nothing here
        // reacts to the result.
        masterSDK.onCheckUpdate(this, new CSMasterUpdateCallback() {
            @Override
            public void checkFinish(boolean needUpdate) {
            }
        });
    }

    /**
     * Default channel text, replaced by the meta-data value in the root onCreate.
     */
    String platformId = "7001";

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CSMasterSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The forwarders below call the SDK before super for restart, resume, pause and stop. For new
     * intents, activity results, saved state, configuration and permissions they call it after
     * super.
     */
    @Override
    protected void onRestart() {
        // 执行蝉master sdk的onRestart接口
        masterSDK.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // 执行蝉master sdk的onResume接口
        masterSDK.onResume(this);
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 执行蝉master sdk的onNewIntent接口
        masterSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        // 执行蝉master sdk的onPause接口
        masterSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // 执行蝉master sdk的onStop接口
        masterSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receivers are non-null only if initNativeFunc ran, so this avoids unregistering
        // receivers that were never registered. The voice helpers and the SDK are torn down before
        // the base onDestroy.
        if (networkRecv != null){
            this.unregisterReceiver(networkRecv);
        }
        if (batteryRecv != null){
            this.unregisterReceiver(batteryRecv);
        }
        //destroy sdk
        YVIMHelper.getInstance().destroy();
        YVRTVHelper.getInstance().destroy();

        // 执行蝉master sdk的onDestroy接口
        masterSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the SDK reports a platform quit UI, that UI asks the player, and quitting destroys
        // the SDK and finishes the activity. Otherwise a local confirm dialog does the same, and
        // cancel does nothing in either case.
        super.onBackPressed();
        // 调用蝉master sdk的退出接口
        if (masterSDK.hadPlatformQuitUI()) {
            // 第三方渠道退出界面
            masterSDK.quit(this, new CSMasterQuitCallBack() {
                @Override
                public void quit() {
                    // 退出前销毁SDK
                    masterSDK.destroySDK(AppActivity.this);
                    AppActivity.this.finish();
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            new AlertDialog.Builder(this).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    masterSDK.destroySDK(AppActivity.this);
                    AppActivity.this.finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Catches only the first back-key press (ACTION_DOWN with no repeats) and sends it to
        // onKeyDown. Returning true keeps that press from reaching the default dispatch, so the
        // back key shows onKeyDown's dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            onKeyDown(KeyEvent.KEYCODE_BACK, event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Confirming finishes the activity and then calls System.exit(0), which ends the whole
        // process without the SDK destroy done in onBackPressed. The method returns false for
        // every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appActivity);
            builder.setMessage("确定要退出游戏吗？?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    appActivity.finish();
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //执行蝉master sdk的onActivityResult接口
        masterSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //执行蝉master sdk的onSaveInstanceState接口
        masterSDK.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //执行蝉master sdk的onConfigurationChanged接口
        masterSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //执行蝉master sdk的onRequestPermissionsResult接口
        masterSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The first call registers the network and battery receivers. Every call, the first included,
     * reads the WiFi MAC again, sends the system model and runs the APK version trace check. msg
     * is not read.
     */
    public void initNativeFunc(JSONObject msg){
        if(!isNatvieInit){
            isNatvieInit = true;
            networkRecv = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("fuck!!!", "Attempt to retrieve connection type.");
                    // Works out the type code on each connectivity broadcast and only notifies
                    // native code when the code changes. For example, moving from WiFi (0) to LTE
                    // (3) sends NativeStatusChanged, while a repeat broadcast for the same network
                    // sends nothing.
                    int desc = getConnectedType(context);
                    if (desc != networkDesc) {
                        networkDesc = desc;
                        Log.d("fuck!!!", "The network status changed, using " + networkDesc);
                        notifyNativeStatus();
                    }
                }
            };
            networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkRecv, networkFilter);

            batteryRecv = new BroadcastReceiver(){

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Gets -1 when the extra is missing. Like the network receiver, it only
                    // notifies when the value differs from the cached batteryLevel.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    if (level != batteryLevel) {
                        batteryLevel = level;
                        Log.d("fuck!!!", "The battery level changed:" + batteryLevel);
                        notifyNativeStatus();
                    }
                }

            };
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level to this receiver right away.
            this.registerReceiver(batteryRecv, batteryFilter);
        }

        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // The address is cached in wifiMacAddr, which retrieveMacAddress later sends.
        wifiMacAddr = wifiInf.getMacAddress();
        Log.d("fuck!!!", "the WIFI mac address :" + wifiMacAddr);

        retrieveSystemModel();

        checkApkUpdateTrace();

    }

    /**
     * Sends the cached address as "wifi_mac" in a WifiMacRecv message. If initNativeFunc has never
     * run, the field is null, and JSONObject.put with a null value leaves the key out, so the
     * payload is empty.
     */
    public void retrieveMacAddress(){
        String wifiMac = wifiMacAddr;
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("wifi_mac", wifiMac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appActivity.runOnGLThread(new NDKHelperCocosFunc("WifiMacRecv", retJson));
    }

    /**
     * Sends Build.MODEL under "system_model" in a SystemModel message.
     */
    public void retrieveSystemModel(){
        String model = android.os.Build.MODEL;
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("system_model", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("fuck!!!", "retrieveSystemModel");
        appActivity.runOnGLThread(new NDKHelperCocosFunc("SystemModel", retJson));

    }

    /**
     * This wrapper and the ones below pass native requests to the YVIMHelper and YVRTVHelper
     * singletons. Wrappers whose helper reads msg print and swallow a JSONException. The rest
     * ignore msg.
     */
    public void initSdkYVIM(JSONObject msg){
        YVIMHelper.getInstance().initSdk(msg);
    }

    public void loginYVRTV(JSONObject msg){
        try {
            YVRTVHelper.getInstance().login(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cancelReconnectYVRTV(JSONObject msg) {
        YVRTVHelper.getInstance().cancelReconnect();
    }

    public void loginBindingYVRTV(JSONObject msg){
        try {
            YVRTVHelper.getInstance().loginBinding(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //init sdk YV RTV.
    public void initSdkYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().initSdk(msg);
    }

    public void destroyYVIM(JSONObject msg){
        YVIMHelper.getInstance().destroy();
    }

    public void destroyYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().destroy();
    }

    public void setBackgroundVoiceLimitEnableYVRTV(JSONObject msg){
        try {
            YVRTVHelper.getInstance().setBackgroundVoiceLimitEnable(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void modeSettingReqYVRTV(JSONObject msg){
        try {
            YVRTVHelper.getInstance().modeSettingReq(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestTroopsListYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().requestTroopsList();
    }

    public void micUpYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().micUp();
    }

    public void micDownYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().micDown();
    }

    public void isPlayingYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().isPlaying();
    }

    public void pausePlayYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().pausePlay();
    }

    public void resumePlayYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().resumePlay();
    }

    public void setVoiceVolumeYVRTV(JSONObject msg){
        try {
            YVRTVHelper.getInstance().setVoiceVolume(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getVoiceVolumeYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().getVoiceVolume();
    }

    public void logoutYVRTV(JSONObject msg){
        YVRTVHelper.getInstance().logout();
    }

    public void startVoiceRecordYVIM(JSONObject msg){
        try {
            YVIMHelper.getInstance().startVoiceRecord(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startPlayVoiceYVIM(JSONObject msg){
        try {
            YVIMHelper.getInstance().startPlayVoice(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startPlayVoiceByUrlYVIM(JSONObject msg){
        try {
            YVIMHelper.getInstance().startPlayVoiceByUrl(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadVoiceMessageYVIM(JSONObject msg){
        try {
            YVIMHelper.getInstance().uploadVoiceMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stopPlayVoiceYVIM(JSONObject msg){
        YVIMHelper.getInstance().stopPlayVoice();
    }

    public void stopVoiceRecordYVIM(JSONObject msg){
        YVIMHelper.getInstance().stopVoiceRecord();
    }

    /**
     * Both cached values go into one payload. It is sent only while the activity window has focus,
     * so a change that happens in the background is dropped rather than queued, and native code
     * sees it only at the next change or at the next call from accountLogin.
     */
    public void notifyNativeStatus(){
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("network", networkDesc);
            retJson.put("battery", batteryLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synchronized(this){
            if (appActivity.hasWindowFocus()) {
                appActivity.runOnGLThread(new NDKHelperCocosFunc("NativeStatusChanged", retJson));
            }
        }
    }

    public void moneyFetched(JSONObject msg){

    }

    /**
     * Collects version name and code, package, channel, cached network and battery codes, total
     * memory and device id, and posts them as recvData. If getPackageInfo fails, info stays null,
     * the first put throws inside the second try, and nothing is posted.
     */
    public void appInfoNotify(){
        //send app info to native.
        PackageManager manager = this.getBaseContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getBaseContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("fuck!!!","EnterActiveCommand:1");
        // getIMEI returns an empty string when the telephony call throws.
        String deviceid = getIMEI(appActivity.getBaseContext());
        try {
            JSONObject input = new JSONObject();
            input.put("versionName", info.versionName);
            input.put("versionCode", info.versionCode);
            input.put("package", info.packageName);
            input.put("channelId", platformId);
            input.put("network", networkDesc);
            input.put("battery", batteryLevel);
            input.put("totalMemSizeInByte", CQUtil.getTotalMemorySizeInByte());
            input.put("deviceid", deviceid);
            appActivity.runOnGLThread(new NDKHelperCocosFunc("recvData", input));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is ignored. The native launch notice just triggers the same recvData push.
     */
    public void appLaunchNotify(JSONObject msg){
        appInfoNotify();
    }

    public void onGameExit(){

    }

    /**
     * Builds the same fields as appInfoNotify but returns them as a JSON string instead of posting
     * them, reading state through the static appActivity. If a step throws, the string holds only
     * the keys added before the failure, for example "{}" when package info could not be read.
     */
    public static String appLaunchNotifyluaj(){
        Log.d("fuck!!!","appLaunchNotify:");
        JSONObject input = new JSONObject();

        PackageManager manager = appActivity.getBaseContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(appActivity.getBaseContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("fuck!!!","EnterActiveCommand:1");
        String retStr = null;
        String deviceid = getIMEI(appActivity.getBaseContext());
        try {
            input.put("versionName", info.versionName);
            input.put("versionCode", info.versionCode);
            input.put("package", info.packageName);
            input.put("channelId", appActivity.platformId);
            input.put("network", appActivity.networkDesc);
            input.put("battery", appActivity.batteryLevel);
            input.put("totalMemSizeInByte", CQUtil.getTotalMemorySizeInByte());
            input.put("deviceid", deviceid);
            retStr = input.toString();
        } catch (Exception e) {
            e.printStackTrace();
            retStr = input.toString();
        }

        return retStr;
    }

    /**
     * Maps the active network to a code: 0 for WiFi, 3 for LTE, 2 for the UMTS, EVDO, HSPA-family
     * and EHRPD subtypes, and 1 for GPRS, EDGE, CDMA, 1xRTT and IDEN. Anything else, no connection
     * or a null context gives -1. For example, a cellular HSUPA link returns 2.
     */
    public static int getConnectedType(Context context){
        if (context != null){
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()){
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 0;
                } else {
                    // The subtype name only matters in the default branch. An unlisted subtype
                    // named "TD-SCDMA", "WCDMA" or "CDMA2000" (any letter case) still returns 2,
                    // and any other name returns -1. Non-WiFi types other than mobile also go
                    // through this switch on their subtype.
                    String subType = ni.getSubtypeName();
                    switch (ni.getSubtype()){
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 1;
                        default:
                            if (subType.equalsIgnoreCase("TD-SCDMA") || subType.equalsIgnoreCase("WCDMA") || subType.equalsIgnoreCase("CDMA2000")) {
                                return 2;
                            }
                            return -1;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Any exception, such as a missing phone-state permission, leaves the empty string. A null
     * from getDeviceId is passed through as null.
     */
    public static String getIMEI(Context context ) {
        String deviceid = "";
        try{
            deviceid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }catch(Exception e ){

        }
        return deviceid;
    }

    /**
     * Returns isAvailable of the WiFi NetworkInfo, which is a different check from the isConnected
     * test that getConnectedType uses.
     */
    public static boolean isWifiConnected(Context context){
        if (context != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi != null) {
                return mWifi.isAvailable();
            }
        }

        return false;
    }

    public static void copyToClipboard(String ftext){
    }

    /**
     * Only infoID "9" is handled: the clipboard write is posted to the UI thread, and
     * "copyToClipboard" is returned as soon as it is posted, before the copy runs. Every other id
     * returns an empty string.
     */
    public static String appLaunchInfoToNative(String infoID, final String ftext){

        String retStr = "";

        if(infoID.equals("9")) {		//copy data to clip board.
            try
            {
                Runnable runnable = new Runnable() {
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Copied Text", ftext);
                        clipboard.setPrimaryClip(clipData);
                    }
                };

                appActivity.runOnUiThread(runnable);

                retStr = "copyToClipboard";
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return retStr;
    }

    /**
     * Fills the cached role fields in the order the keys are read. If a key is missing, getString
     * throws: the fields read before it keep their new values, later fields keep their old ones,
     * and the exception is swallowed without any report.
     */
    public void onEnterGame(JSONObject msg){
        try {
            serverID = msg.getString("zoneId"); //角色所在服务器ID
            serverName = msg.getString("zoneName");//角色所在服务器服务器名称
            roleId = msg.getString("roleId");//角色id
            roleName = msg.getString("roleName");//角色名称
            roleCTime = msg.getInt("roleCTime");//角色创建时间
            roleLevel = msg.getString("roleLevel");//角色当前等级
            roleVIP = msg.getString("roleVIPLev");//vip等级
            roleBalance = msg.getString("roleBalance");//角色充值总额
            roleGuild = msg.getString("roleGuild");//公会名称
            Log.d("fuck!!!", "onEnterGame: "+serverID+","+serverName+","+roleId+","+roleName+","+roleCTime
            +","+roleLevel+","+roleVIP+","+roleBalance+","+roleGuild);
            try
            {
                // This block only logs when the zone id is not numeric. The string stored in
                // serverID is what subUserInfo sends either way.
                Integer.parseInt(serverID);
            }catch(NumberFormatException e){
                serverID.hashCode();
                Log.d("fuck!!!", "onEnterGame: serverID is not digit, use hashCode! value:"+serverID);
            }

            // Reports ENTER_SERVER first, then LOGIN. Both reports carry the role values just
            // stored.
            subUserInfo(CSMasterGameAction.ENTER_SERVER);
            subUserInfo(CSMasterGameAction.LOGIN);
        }catch(JSONException e){}
    }

    /**
     * Reads the same keys as onEnterGame with the same partial-update behaviour on a missing key,
     * then reports CREATE_ROLE.
     */
    public void onNewRole(JSONObject msg){
        try {
            serverID = msg.getString("zoneId"); //角色所在服务器ID
            serverName = msg.getString("zoneName");//角色所在服务器服务器名称
            roleId = msg.getString("roleId");//角色id
            roleName = msg.getString("roleName");//角色名称
            roleCTime = msg.getInt("roleCTime");//角色创建时间
            roleLevel = msg.getString("roleLevel");//角色当前等级
            roleVIP = msg.getString("roleVIPLev");//vip等级
            roleBalance = msg.getString("roleBalance");//角色充值总额
            roleGuild = msg.getString("roleGuild");//公会名称

            Log.d("fuck!!!", "onNewRole: "+serverID+","+serverName+","+roleId+","+roleName+","+roleCTime
                    +","+roleLevel+","+roleVIP+","+roleBalance+","+roleGuild);
            try
            {
                Integer.parseInt(serverID);
            }catch(NumberFormatException e){
                serverID.hashCode();
                Log.d("fuck!!!", "onNewRole: serverID is not digit, use hashCode! value:"+serverID);
            }
            subUserInfo(CSMasterGameAction.CREATE_ROLE);
        }catch(JSONException e){}
    }

    /**
     * Only the level and the rebirth count change here. Zone and role identity come from an
     * earlier onEnterGame or onNewRole. curr_level 45 becomes "45", and zhuansheng is read as text
     * and parsed, so "2" gives 2.
     */
    public void onLevelChanged(JSONObject msg){
        Log.d("fuck!!!","onLevelChanged");
        try {
            roleLevel = msg.getInt("curr_level")+"";
            roleZhuansheng = Integer.parseInt(msg.getString("zhuansheng"));//转生次数
            Log.d("fuck!!!", "onLevelChanged: "+serverID+","+serverName+","+roleId+","+roleName+","+roleCTime
                    +","+roleLevel+","+roleVIP+","+roleBalance+","+roleGuild);
            try
            {
                Integer.parseInt(serverID);
            }catch(NumberFormatException e){
                serverID.hashCode();
                Log.d("fuck!!!", "onLevelChanged: serverID is not digit, use hashCode! value:"+serverID);
            }
            subUserInfo(CSMasterGameAction.LEVEL_UP);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    public void onQuestIDChanged(JSONObject msg){
        try {
            int endID = msg.getInt("quest_id_end");
            int beginID = msg.getInt("quest_id_begin");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    // 优先加载已下载更新的本地so库，失败时回退到安装包自带的库
    protected  void  loadCocos2dxLib() {
        // The library name comes from the application meta-data. The directory is "/stab/lib", or
        // "/beta/lib" when a "verbeta" flag file exists. No slash separates the directory and the
        // name, so a library named "game" resolves to filesDir + "/stab/libgame.so".
        try {
            String libName = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.
                            getString("android.app.lib_name");
            String libDirStab = "/stab/lib";
            String betaVerFlag = getFilesDir().getAbsolutePath() + "/verbeta";
            File bvf = new File(betaVerFlag);
            if(bvf.exists()){
                libDirStab = "/beta/lib";
            }
            String newLibPath = getFilesDir().getAbsolutePath() + libDirStab + libName + ".so.new";
            String libPath = getFilesDir().getAbsolutePath() + libDirStab + libName + ".so";
            File newLibFile = new File(newLibPath);
            Log.d("fuck!!!", "attempt to check new ver ["+newLibPath+"]");
            // A pending ".so.new" file replaces the current file before loading. If the rename
            // fails after the delete, no file remains and the packaged library is loaded instead.
            if(newLibFile.exists()){
                Log.d("fuck!!!", "new version found ["+newLibPath+"]");
                File originLibFile = new File(libPath);
                originLibFile.delete();
                newLibFile.renameTo(originLibFile);
            }

            File libFile = new File(libPath);
            Log.d("fuck!!!", "onLoadNativeLibraries = ["+libPath+"]" + "isexists = " + libFile.exists());

            // A file in internal storage takes priority over the packaged library. If System.load
            // fails, the file and the /stab manifest are deleted and the packaged library is
            // loaded, so the next launch starts from the packaged copy.
            if (libFile.exists()) {
                try {
                    System.load(libFile.getAbsolutePath());
                } catch (UnsatisfiedLinkError e) {
                    Log.d("fuck!!!", "System.load "+libPath+" failed! cleanup file and retry!");
                    libFile.delete();
                    String manifestFilePath = getFilesDir().getAbsolutePath() + "/stab/project.manifest";
                    File manifestFile = new File(manifestFilePath);
                    if(manifestFile.exists()){
                        manifestFile.delete();
                    }
                    System.loadLibrary(libName);
                }
            } else {
                System.loadLibrary(libName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the URL from "apkVerUrl" for later retries and configures the
     * UpdateConfig.getConfig() object with it. The parser marks every update as forced and takes
     * "ignore_able" (default false). Missing fields become "" or 0 through the opt getters. A
     * download error shows a retry dialog that runs checkApkUpdateImmediately.
     */
    public void checkApkUpdate(JSONObject msg){
        Log.d("fuck!!!","checkApkUpdate");
        try {
            String verUrl = msg.getString("apkVerUrl");
            Log.d("fuck!!!","checkApkUpdate apkVerUrl:"+verUrl);
            apkVersionUrl = verUrl;
            apkUpdater = UpdateBuilder.create();
            UpdateConfig.getConfig()
                    .url(verUrl)
                    .jsonParser(new UpdateParser() {
                        @Override
                        public Update parse(String json) throws Exception {
                            JSONObject updateInfo = new JSONObject(json);
                            Update update = new Update();
                            apkUpdateInfo = update;
                            update.setUpdateUrl(updateInfo.optString("update_url"));
                            update.setVersionCode(updateInfo.optInt("update_ver_code"));
                            update.setVersionName(updateInfo.optString("update_ver_name"));
                            update.setUpdateContent(updateInfo.optString("update_content"));
                            update.setForced(true);
                            update.setIgnore(updateInfo.optBoolean("ignore_able", false));
                            return  update;
                        }
                    })
                    .downloadCB(new UpdateDownloadCB() {
                        @Override
                        public void onDownloadStart() {

                        }

                        @Override
                        public void onDownloadComplete(File apk) {
                        }

                        @Override
                        public void onDownloadProgress(long cur, long fileSize) {
                        }

                        @Override
                        public void onDownloadError(Throwable r) {
                            Log.d("fuck!!!","3 checkApkUpdate onDownloadError:"+r.getStackTrace());
                            new AlertDialog.Builder(appActivity)
                                    .setTitle("网络连接异常，请重试！").setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            checkApkUpdateImmediately();
                                        }

                                    }).show();
                        }
                    });

            // The download worker is set on the builder before check() starts.
            apkUpdater.downloadWorker(new DefaultDownloadWorker());
            apkUpdater.check();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the URL saved by checkApkUpdate, so it needs that method to have run first. This
     * configuration is not forced, skips the update dialog, shows download progress and installs
     * automatically. Each download error opens another retry dialog that calls this method again.
     */
    public void checkApkUpdateImmediately(){
        Log.d("fuck!!!","checkApkUpdateSlience apkVerUrl:"+apkVersionUrl);
        UpdateBuilder builder = UpdateBuilder.create();
        UpdateConfig.getConfig()
                .url(apkVersionUrl)
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String json) throws Exception {
                        JSONObject updateInfo = new JSONObject(json);
                        Update update = new Update();
                        update.setUpdateUrl(updateInfo.optString("update_url"));
                        update.setVersionCode(updateInfo.optInt("update_ver_code"));
                        update.setVersionName(updateInfo.optString("update_ver_name"));
                        update.setUpdateContent(updateInfo.optString("update_content"));
                        update.setForced(false);
                        update.setIgnore(false);
                        return update;
                    }
                })
                .strategy(new UpdateStrategy() {
                    @Override
                    public boolean isAutoInstall() {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }

                    @Override
                    public boolean isShowUpdateDialog(Update update) {
                        return false;
                    }
                })
                .downloadCB(new UpdateDownloadCB() {
                    @Override
                    public void onDownloadStart() {

                    }

                    @Override
                    public void onDownloadComplete(File apk) {
                    }

                    @Override
                    public void onDownloadProgress(long cur, long fileSize) {
                    }

                    @Override
                    public void onDownloadError(Throwable r) {
                        Log.d("fuck!!!", "checkApkUpdate onDownloadError:" + r.getStackTrace());
                        new AlertDialog.Builder(appActivity)
                                .setTitle("网络连接异常，请重试！").setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        checkApkUpdateImmediately();
                                    }

                                }).show();
                    }
                });

        builder.downloadWorker(new DefaultDownloadWorker());
        builder.check();
    }

    /**
     * Compares the installed versionCode with the recorded one. With no record (-1), it records
     * the current version and copies nothing. If the installed version is higher, for example
     * recorded 12 and installed 13, it asks native code which asset directories to copy, and the
     * record becomes 13 only in copyAssetCompleted. Equal or lower versions do nothing.
     */
    public void checkApkUpdateTrace(){
        try{
            PackageInfo mInfo = this.getBaseContext().getPackageManager().getPackageInfo(this.getBaseContext().getPackageName(),0);
            int curVer = mInfo.versionCode;
            int lastTraceVer = readApkUpdateTrace();
            if(-1 == lastTraceVer){
                recordApkUpdateTrace(curVer);
            }else if(curVer > lastTraceVer){
                Log.d("fuck!!!","do something!!");
                requestCopyAsset();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request carries an empty payload. Native code is expected to answer through
     * responseCopyAsset.
     */
    public void requestCopyAsset(){
        JSONObject updateMsg = new JSONObject();
        appActivity.runOnGLThread(new NDKHelperCocosFunc("requestCopyAsset", updateMsg));
    }

    /**
     * "copyDirs" is read as text and parsed as a JSON array of directory paths. A non-string
     * element throws inside the try and ends the loop. copyAssetCompleted runs in every case, even
     * when the key is missing or a copy fails, so the version record still advances.
     */
    public void responseCopyAsset(JSONObject msg){
        try {
            if(msg != null && !msg.isNull("copyDirs")){
                String dirs = msg.getString("copyDirs");
                Log.d("fuck!!!","copyDirs:"+dirs);
                JSONArray array = new JSONArray(dirs);
                int count  = array.length();
                for(int i= 0; i< count; ++i){
                    String dir = (String)array.get(i);
                    copyAsset(dir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        copyAssetCompleted();
    }

    /**
     * The target is filesDir plus the asset path, so paths should start with "/": "/res" copies
     * into filesDir + "/res". The directory is created first. The method returns the copier's
     * result, or -1 on an IOException.
     */
    public int copyAsset(String assetDirPath ){
        int result = -1;
        Log.d("fuck!!!","copyAsset:"+assetDirPath);
        try {
            String newPath = getFilesDir().getAbsolutePath() + assetDirPath;
            File newDir = new File(newPath);
            newDir.mkdirs();
            AssetCopier mAssetCopier = new AssetCopier(this).withFileScanning();
            result =  mAssetCopier.copy(assetDirPath, newDir);
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
            return result;
        }

        Log.d("fuck!!!","~~~~~~~~~~~~~~~copy:\n"+result);

        return result;
    }

    /**
     * Records the installed versionCode so checkApkUpdateTrace will not ask again for this
     * version, then tells native code the copy is done.
     */
    public void copyAssetCompleted(){
        try {
            PackageInfo mInfo = this.getBaseContext().getPackageManager().getPackageInfo(this.getBaseContext().getPackageName(),0);
            int curVer = mInfo.versionCode;
            recordApkUpdateTrace(curVer);
            JSONObject updateMsg = new JSONObject();
            appActivity.runOnGLThread(new NDKHelperCocosFunc("copyAssetCompleted", updateMsg));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void userIDUpdated(JSONObject msg){
        try {
            // loginCallBack also writes userId, with the SDK username, so whichever runs last sets
            // the value.
            userId = msg.getString("userID");
            Log.d("fuck!!!", "userIDUpdated:" + userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void restartGame(JSONObject msg){
        Log.d("fuck!!!","restartGame - begin");
        // A null msg does nothing. Otherwise ROLE_LOGOUT is reported first, and that report is
        // skipped while roleLevel is empty. If "restartMode" is missing, the report has already
        // gone out when getString throws.
        if(msg != null){
            try{
                subUserInfo(CSMasterGameAction.ROLE_LOGOUT);

                String restartMode = msg.getString("restartMode");
                // "cold" finishes this activity, starts the launch intent in a new task with
                // CLEAR_TOP and ends the process. Any other mode, "hot" included, starts a thread
                // that checks about every millisecond until the window has focus and then posts
                // one Logout message.
                if(restartMode != null && restartMode.equals("cold")){
                    finish();
                    Intent intent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.exit(0);
                }else{
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                while(true){
                                    Thread.sleep(1l);
                                    synchronized(this){
                                        if(appActivity.hasWindowFocus()){
                                            Log.d("fuck!!!","Delay Logout");
                                            JSONObject logoutData = new JSONObject();
                                            appActivity.runOnGLThread(new NDKHelperCocosFunc("Logout", logoutData));
                                            break;
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                }
            }catch(JSONException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the item name, count and price and only logs the name and count. A missing key is
     * printed.
     */
    public void buyItemWithYB(JSONObject msg){
        try{
            String itemName = msg.getString("itemName");
            int itemCount = msg.getInt("itemCount");
            float itemCost = msg.getInt("itemPrice");

            Log.d("fuck!!!","buyItemInMall:" + itemName + " ,count:"+itemCount);
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Registered in onCreate as the float-view switch-account listener. A CODE_USER_INVALID
     * failure and every success both trigger a hot restart, and a success also sets logoutRestart
     * back to true. Other failure codes are ignored.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallback = new CSMasterCallBack<CSMasterGotUserInfo>() {
        @Override
        public void onFailed(CSMasterErrorInfo errInfo) {
            switch (errInfo.getErrorCode()) {
                case CSMasterError.CODE_USER_INVALID: {// 强制登出时热重启游戏
                    JSONObject retJson = new JSONObject();
                    try {
                        retJson.put("restartMode", "hot");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    restartGame(retJson);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void onSuccess(CSMasterGotUserInfo gotUserInfo) {
            // 切换账号成功后热重启游戏
            Log.d("fuck!!!", "onLogoutResult with "+appActivity.logoutRestart);
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("restartMode", "hot");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            restartGame(retJson);
            appActivity.logoutRestart = true;
        }
    };


    /**
     * 用户登录接口回调函数
     */
    private CSMasterCallBack<CSMasterGotUserInfo> loginCallBack = new CSMasterCallBack<CSMasterGotUserInfo>() {
        @Override
        public void onFailed(CSMasterErrorInfo errInfo) {
            isLogin = false;
        }

        @Override
        public void onSuccess(CSMasterGotUserInfo gotUserInfo) {
            // Builds the SDKLoginCB payload: username, token as sessionId, the SDK timestamp as
            // appid, state 1 and age. It also copies the username into userId. The payload is
            // stored in the static loginMsg, and a thread checks every 100 ms until the window has
            // focus, then posts it once.
            isLogin = true;
            username = gotUserInfo.getUserName();
            Log.d("onLoginSuccess", username);
            String appId = gotUserInfo.getTimestamp();
            if (isLogin) {
                JSONObject submitData = new JSONObject();
                try {
                    userId = username;
                    submitData.put("userName", "" + username);
                    submitData.put("sessionId", gotUserInfo.getToken());
                    submitData.put("appid", appId);
                    submitData.put("state", 1);
                    submitData.put("age", gotUserInfo.getAge());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("gamesdk login success:", submitData.toString());
                // The delayed thread reads this static field when it sends, so if two logins
                // succeed before focus returns, both threads send the newer payload.
                loginMsg = submitData;
                // 等待窗口获得焦点后再把登录结果交给游戏
                class LoginDelayThread implements Runnable{
                    @Override
                    public void run() {
                        try {
                            while(true){
                                Thread.sleep(100l);
                                synchronized(this){
                                    if(appActivity.hasWindowFocus()){
                                        Log.d("fuck!!!","Delay login");
                                        appActivity.runOnGLThread(new NDKHelperCocosFunc("SDKLoginCB", loginMsg));
                                        break;
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
                new Thread(new LoginDelayThread()).start();
            } else {
                Log.i("gamesdk", "get Token fail");
            }
        }
    };

    /**
     * Holds the most recent successful login payload for the delayed sender.
     */
    static JSONObject loginMsg;

    /**
     * Does nothing while roleLevel is empty, so no report goes out until onEnterGame, onNewRole or
     * onLevelChanged has set a level. Username, role, zone, level, VIP and rebirth count come from
     * the cached fields. Power, profession, guild, gender, balance and creation time are fixed
     * values.
     */
    private void subUserInfo(CSMasterGameAction action){
        if(roleLevel.equals("")){
            return;
        }
        CSMasterPlatformSubUserInfo.Builder builder = new CSMasterPlatformSubUserInfo.Builder();
        builder
//战斗力
                .setPower(0)
//职业ID
                .setProfessionId(0)
//职业
                .setProfession("无")
//帮派
                .setGuildName("无")
//帮派ID
                .setGuildId(0)
//转生次数
                .setTransitionNumber(roleZhuansheng)
//公会职位
                .setGuildTitleId(0)
//帮派职位名称
                .setGuildTitleName("无")
//性别
                .setGender("男")
//用户名
                .setUserName(username)
//角色名
                .setRoleName(roleName)
//角色id
                .setRoleId(roleId)
//游戏等级
                .setGameLevel(roleLevel)
//区服id
                .setZoneId(serverID)
//区服名称
                .setZoneName(serverName)
//角色充值总额
                .setBalance("0")
//角色创建时间
                .setRoleCTime(1000000000l)
                .setVipLevel(roleVIP);
        // The friend list always holds one entry with fixed values.
        ArrayList<Map<String, Object>> friendsList = new ArrayList<Map<String, Object>>();
        Map<String, Object> friend = new HashMap<String, Object>();
        //好友角色id
        friend.put("roleid",     "123456790");
        //与当前玩家好感值
        friend.put("intimacy",    1000);
        //与当前玩家关系id
        friend.put("nexusid",   6);
        //与当前玩家关系名称
        friend.put("nexusname",  "爱慕");
        friendsList.add(friend);

        builder.setFriendsList(friendsList);

        masterSDK.submitUserInfo(this, action, builder.build());
    }

    /**
     * 向SDK发起登录
     *
     * @param msg
     */
    public void accountLogin(JSONObject msg){
        // Sends the cached MAC first, starts the SDK login with loginCallBack, then pushes the
        // current status. That push only goes out if the window has focus.
        retrieveMacAddress();
        Log.d("fuck!!!","accountLogin");
        masterSDK.login(this, loginCallBack);
        notifyNativeStatus();
    }

    /**
     * 用户主动注销
     *
     * @param msg
     */
    public void accountLogout(JSONObject msg){
        // Clears logoutRestart before asking the SDK to log out. Both logout callbacks are empty,
        // so this method does not restart or notify native code itself.
        Log.d("fuck!!!","accountLogout");
        logoutRestart = false;
        masterSDK.logout(this, new CSMasterCallBack<String>() {
            @Override
            public void onFailed(CSMasterErrorInfo errInfo) {
            }

            @Override
            public void onSuccess(String msg) {
            }
        });
    }

    public void rechargeMoney(JSONObject msg){
        // These defaults remain for any field not read before a missing key makes getString throw.
        // A missing "channelID", for example, leaves mch_id empty.
        String productName = "nullProductName";
        String productId = "nullProductId";//商品id
        String productPrice = "nullProductPrice"; // 商品价格
        String bizIdentity = "nullServerOrderId";
        String roleName = "NoName";
        String serverId = "NoSrvID";
        String serverName = "NoSrvName";
        String roleId = "NoRoleid";
        String ext = "";
        String mch_id = "";
        JSONObject payParam = new JSONObject();
        Log.d("fuck!!!", "rechargeMoney parameters:" + msg.toString());
        try {
            productName = msg.getString("productName");
            productId = msg.getString("productId");
            productPrice = msg.getString("productPrice");
            bizIdentity = msg.getString("serverOrderId");//服务器订单号
            roleName = msg.getString("roleName");
            serverId = msg.getString("serverId");
            serverName = msg.getString("serverName");
            String userId = msg.getString("userId");
            roleId = msg.getString("roleId");
            mch_id = msg.getString("channelID");
            // A numeric serverId is used as is, so "12" gives "12". Otherwise ti takes the
            // hashCode of the cached field serverID from onEnterGame, not of the local serverId.
            // It is the last item in the payData array.
            int ti = 0;
            try
            {
                ti = Integer.parseInt(serverId);
            }catch(NumberFormatException e){
                ti = serverID.hashCode();
                Log.d("fuck!!!", "rechargeMoney: serverID is not digit, use hashCode! value:"+serverID);
            }
            // payData order is productId, roleName, userId, price, zone number. The whole object
            // is URL-encoded as UTF-8 into ext.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(productId);
            jsonArray.put(roleName);
            jsonArray.put(userId);
            jsonArray.put(productPrice);
            jsonArray.put(ti+"");
            payParam.put("payData", jsonArray);

            try{
                ext = URLEncoder.encode(payParam.toString(), "UTF-8");
            }catch(Exception e){
                e.printStackTrace();
            }

            Log.d("fuck!!!","ext encode: "+ext);
            Log.d("fuck!!!","ext raw:"+payParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The pass-through string joins channel, server order and role with "|". For example,
        // "c1", "o9" and "r5" give "c1|o9|r5".
        final String extData = mch_id + "|" + bizIdentity + "|" + roleId;
        CSMasterCpPayInfo data = new CSMasterCpPayInfo();
        // Role name and id come from msg through the local variables, which shadow the fields.
        // Username, level and VIP come from the cached fields.
        data.setCpUserInfo(new CSMasterCpUserInfo.Builder()

                .setRoleName(roleName)
                .setRoleId(roleId)
                .setUserName(username)
                .setGameLevel(roleLevel)
                .setVipLevel(roleVIP)
                .setBalance("0") // 角色充值总额
                .build());
        data.setDeveloperUrl("http://pay.example/api/payNotify.php");  //回调地址
        data.setAmount(productPrice); // 单位 元*
        data.setRatio(100);  // 充值比例*
        data.setProductName(productName); // 充值名字*
        data.setProductId(productId); // 商品id*
        data.setAppName("血饮之刃"); // 游戏名*
        data.setZoneId(serverId); // 区服id
        data.setZoneName(serverName); // 区服名
        data.setTerminalId("biaozhifu"); // 渠道id*

        data.setExtraData(extData); // 透传字段
        data.setProductNameNoCount("神龙币"); // 货币名称*
        data.setCount(1); // 货币数量*
        // Both payment callbacks are empty, so success and failure are not passed on to native
        // code here.
        masterSDK.doPayBySDK(this, data, new CSMasterCallBack<Bundle>() {
            @Override
            public void onFailed(CSMasterErrorInfo errInfo) {
            }

            @Override
            public void onSuccess(Bundle bundle) {
            }
        });
    }

    //------------------------ apk update trace ----------------------------
    public int readApkUpdateTrace(){
        // Reads the "apk_updated" file in 1024-byte chunks and returns its "traceVer". It returns
        // -1 when the file is missing, cannot be read, is not valid JSON or has no "traceVer",
        // which checkApkUpdateTrace treats as a first run.
        int result = -1;
        String newJsonFilePath = getFilesDir().getAbsolutePath() + "/apk_updated";
        File newJsonFile = new File(newJsonFilePath);
        if (newJsonFile.exists()){
            try {
                FileInputStream inputStream = new FileInputStream(newJsonFile);
                byte[] buffer = new byte[1024];
                StringBuilder bufferStr = new StringBuilder("");
                int n = 0;
                while ((n = inputStream.read(buffer)) > 0){
                    bufferStr.append(new String(buffer, 0, n));
                }
                Log.d("fuck!!!", "readApkUpdateTrace: \n" + bufferStr.toString());
                inputStream.close();
                JSONObject updateInfo = new JSONObject(bufferStr.toString());
                if (updateInfo != null){
                    result = updateInfo.getInt("traceVer");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("fuck!!!", "apk_updated is't existed\n");
        }

        return result;
    }

    /**
     * Replaces the record file with a single object. Version 13, for example, is written as
     * {"traceVer":13}. Errors are printed and leave the previous state, or no file if the delete
     * already ran.
     */
    public void recordApkUpdateTrace(int curTraceVer){
        try {
            JSONObject record = new JSONObject();
            record.put("traceVer", curTraceVer);
            Log.d("fuck!!!", "recordApkUpdateTrace:" + record.toString());
            String recFilePath = getFilesDir().getAbsolutePath() + "/apk_updated";
            File recFile = new File(recFilePath);
            if(recFile.exists()){
                recFile.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(recFile);
            outputStream.write(record.toString().getBytes());
            outputStream.flush();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the record if present and returns true whatever the delete result, so the next trace
     * check behaves as a first run.
     */
    public boolean removeApkUpdateTrace(){
        boolean result = true;
        String newJsonFilePath = getFilesDir().getAbsolutePath() + "/apk_updated";
        File newJsonFile = new File(newJsonFilePath);
        if(newJsonFile.exists()){
            newJsonFile.delete();
        }

        return result;
    }
}
