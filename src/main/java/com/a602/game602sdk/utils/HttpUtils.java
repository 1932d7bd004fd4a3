/*
 * Sends the SDK's account and statistics requests and applies each server reply to shared client
 * state. Most methods add device, package and game fields from the stored Statistic plus Build
 * values to a parameter map and hand it to OkhttpServer with an anonymous success callback. Those
 * callbacks update the user held by Game602Sdk and ToolsBeanUtils, the local account rows kept
 * through SqlLiteUtils, CommonUtils static fields, or post a message to a caller's Handler. putUid
 * has to run first, because it stores the Statistic that later calls read back. A login has to
 * finish before postNewMessage, postIconList or postRoleInfor, which read the logged-in
 * GameUserBean.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnFastHttpCallBackListener;
import com.a602.game602sdk.interf.OnHttpCallBackListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.jsbridge.JniObject;
import com.a602.game602sdk.servers.OkhttpServer;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own. Every piece of state it reads or writes lives in ToolsBeanUtils,
 * Game602Sdk, CommonUtils, SharedPreferences or the SQLite store, which is why all methods are
 * static and can be called from any screen.
 */
public class HttpUtils {
    /**
     * Builds the startup payload from the caller's Statistic, then sends it through
     * postAppStartup. The Statistic is stored before the request goes out, so later calls can use
     * it while the startup reply is still pending.
     */
    public static void putUid(Context context, Statistic statistic) {
        Map<String, String> paramsMap = new HashMap<>();

        // is_first is written to "0" only in postAppStartup's success callback. A first launch
        // whose startup request never succeeds therefore reports "1" again on the next launch.
        String is_first = SharedPreferencesUtils.getString(context, "is_first");
        if (TextUtils.isEmpty(is_first)) {
            statistic.setIs_first("1");
        } else {
            statistic.setIs_first("0");
        }

        // The signature is computed from the Statistic after is_first has been assigned on it.
        // Moving this line above the branch would hand the signer the object before the flag is
        // set.
        statistic.setSignature(JniObject.getStatisticSign(statistic));

        paramsMap.put("is_first", statistic.getIs_first());
        paramsMap.put("uid", statistic.getUid());
        paramsMap.put("suid", statistic.getSuid());
        paramsMap.put("gameid", statistic.getGameid());
        paramsMap.put("gameName", statistic.getGameName());
        paramsMap.put("deviceId", statistic.getDeviceId());
        paramsMap.put("version", statistic.getVersion());
        paramsMap.put("package_name", statistic.getPackage_name());
        paramsMap.put("mac", statistic.getAndroidMac());
        paramsMap.put("imei", statistic.getAndroidIMEI());
        paramsMap.put("androidID", statistic.getAndroidId());
        paramsMap.put("oaid", statistic.getOaid());
        paramsMap.put("deviceToken", statistic.getDeviceToken());
        // client_type comes from the Statistic's getOs(), while the literal "android" goes under
        // the separate os key further down. The two keys carry different values and must not be
        // merged.
        paramsMap.put("client_type", statistic.getOs());
        paramsMap.put("signature", statistic.getSignature());
        paramsMap.put("device_type", Build.MANUFACTURER);
        paramsMap.put("device_version",Build.MODEL);
        paramsMap.put("os", "android");
        paramsMap.put("resolution", statistic.getResolution());
        paramsMap.put("dpi", statistic.getDpi());
        paramsMap.put("os_version", Build.VERSION.RELEASE);

        // createAccountByRand, the login and account calls, postNewMessage, postRoleInfor and
        // postNotice read the Statistic back from here instead of taking it as a parameter, so
        // this store has to happen before any of them.
        ToolsBeanUtils.getIntence().setStatistic(statistic);

        postAppStartup(context, paramsMap);
    }


    // s602启动
    public static void postAppStartup(Context context, Map<String, String> mapParams) {
        // Posts the startup statistics. The trailing boolean passed to OkhttpServer is the flag
        // createAccountByRand receives as bProgress; startup passes false.
        Log.e("string", "s602启动");
        OkhttpServer.postString(UrlUtils.SDK_INIT_URL, null, Object.class, mapParams, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // Marks later launches as not first before errno is examined. Any reply that
                // reaches onSucsess flips the flag, even one with a nonzero errno.
                SharedPreferencesUtils.setString(context, "is_first","0");
                // Gson decodes JSON numbers in an untyped map as Double. That is why errno,
                // is_float and float_location are cast to Double and not Integer.
                Double errno = (Double)map.get("errno");
                // The float settings are applied only when errno is 0 and data is a JSON object.
                // Any other reply leaves CommonUtils.FLOAT_VIEW_LOCATION unchanged.
                if (errno == 0 && map.get("data") instanceof Map) {
                    Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                    // 初始化浮窗
                    if ((Double)dataMap.get("is_float") == 1) {
                        CommonUtils.FLOAT_VIEW_LOCATION = (int)((Double)dataMap.get("float_location")).doubleValue();
                    } else {
                        CommonUtils.FLOAT_VIEW_LOCATION = 0;
                    }
                }
            }
        }, false);
    }

    // sdk上传崩溃日志
    public static void postUpCrash(Map<String, String> mapParams) {
        // Crash reports go through OkhttpServer.postCrashError with no callback, so nothing here
        // reacts to the upload's outcome.
        OkhttpServer.postCrashError(UrlUtils.SDK_CRASH, mapParams);
    }

    // 推出应用
    public static void postAppExit(Activity context) {
        // Requests exit data with an empty parameter map.
        Log.e("string", "s602退出");
        Map<String, String> dataMap = new HashMap<>();
        OkhttpServer.postString(UrlUtils.EXIT_INFOR_URL, null, Object.class, dataMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // The whole reply map is given to DialogUtils.showExit. Showing that dialog is why
                // this method takes an Activity rather than a plain Context.
                DialogUtils.showExit(context, map);
            }
        },false);
    }


    // 获取验证码
    public static void postGetCode(Activity activity, Map<String, String> mapParams, Handler handler, TextView tvYzCode) {
        // Requests a verification code by GET.
        Log.e("string", "s602获取验证码");
        OkhttpServer.getString(UrlUtils.GET_CODE_URL, null, Object.class, mapParams, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // The button stays clickable until the server replies. Only then is it disabled
                // and grayed, with its label set to the resource text followed by "(60)".
                tvYzCode.setClickable(false);
                tvYzCode.setText(CommonUtils.getStringId(activity, "cxhq") + "(60)");
                tvYzCode.setTextColor(Color.parseColor("#B8B8B8"));
                // The first follow-up message (what 1) reaches the caller's handler 1000 ms after
                // success. Updating the label or re-enabling the button after that is left to the
                // handler.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }, true);
    }

    public static void postGetCode(Context context, Map<String, String> mapParams) {
        // Sends the same code request as the Activity overload but ignores the reply, for callers
        // with no button to update.
        Log.e("string", "s602获取验证码");
        OkhttpServer.getString(UrlUtils.GET_CODE_URL, null, Object.class, mapParams, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {

            }
        }, true);
    }

    // 随机生成账号
    public static void createAccountByRand(Context context, EditText tvName, EditText tvPass, boolean bProgress) {
        // Builds its map from the stored Statistic, which has to be set by putUid first. Unlike
        // the startup payload, it leaves out is_first, resolution and dpi.
        Map<String, String> paramsMap = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        paramsMap.put("uid", statistic.getUid());
        paramsMap.put("suid", statistic.getSuid());
        paramsMap.put("gameid", statistic.getGameid());
        paramsMap.put("gameName", statistic.getGameName());
        paramsMap.put("deviceId", statistic.getDeviceId());
        paramsMap.put("version", statistic.getVersion());
        paramsMap.put("package_name", statistic.getPackage_name());
        paramsMap.put("mac", statistic.getAndroidMac());
        paramsMap.put("imei", statistic.getAndroidIMEI());
        paramsMap.put("oaid", statistic.getOaid());
        paramsMap.put("deviceToken", statistic.getDeviceToken());
        paramsMap.put("androidID", statistic.getAndroidId());
        paramsMap.put("client_type", statistic.getOs());
        // Reuses the signature putUid computed rather than signing this map anew.
        paramsMap.put("signature", statistic.getSignature());
        paramsMap.put("device_type", Build.MANUFACTURER);
        paramsMap.put("device_version", Build.MODEL);
        paramsMap.put("os", "android");
        paramsMap.put("os_version", Build.VERSION.RELEASE);

        // Forwards the caller's bProgress flag as OkhttpServer's trailing boolean.
        OkhttpServer.postString(UrlUtils.FAST_REGISTER_URL, null, Object.class, paramsMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                String username = (String)map.get("username");
                String password = (String)map.get("password");

                // Each field is overwritten only when the reply holds a non-empty value. A missing
                // username or password leaves whatever the user typed.
                if (!TextUtils.isEmpty(username)){
                    tvName.setText(username);
                }
                if (!TextUtils.isEmpty(password)){
                    tvPass.setText(password);
                }
            }
        }, bProgress);
    }

    // 账号注册
    public static void postRegister(Context context, Map<String, String> hashMap, OnLoginBackListener loginBackListener) {
        // Adds device and game fields straight into the caller's map, so that map must be mutable.
        // The callback later reads the password back from the same map.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        // The time field is the value of SystemClock.currentThreadTimeMillis rendered as a decimal
        // string.
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        // Registration needs no errno check before success handling other than the duplicate case.
        // Every errno other than 2044 takes the success branch.
        OkhttpServer.postString(UrlUtils.REGEST_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                Object errno = map.get("errno");
                // Both spellings are compared because a JSON number decoded by Gson prints as
                // "2044.0", while a JSON string would print as "2044". The call reports
                // REGISTER_REPEAT after showing the server message, if there is one.
                if (TextUtils.equals(errno.toString(), "2044") || TextUtils.equals(errno.toString(), "2044.0")) {  // 已注册
                    String msg = (String)map.get("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showText(msg);
                    }
                    loginBackListener.onLogin(PublicEnum.REGISTER_REPEAT);
                } else {
                    // Here user_id is read as a String. The login callbacks instead read it as a
                    // Double and convert it to int.
                    String user_id = (String)map.get("user_id");
                    String login_token = (String)map.get("login_token");
                    String user_name = (String)map.get("user_name");
                    // The password stored locally is the one the caller sent, not a value from the
                    // reply.
                    String password = hashMap.get("password");
                    String mobile = (String)map.get("mobile");
                    String session_token = (String)map.get("session_token");
                    UserInfor userInfor = new UserInfor();
                    userInfor.setSession_token(session_token);
                    userInfor.setTelephone_number(mobile);
                    userInfor.setUser_id(user_id);
                    userInfor.setUser_name(user_name);
                    userInfor.setUser_token(login_token);
                    // The same reply is stored twice: as UserInfor on Game602Sdk, and as
                    // GameUserBean on ToolsBeanUtils, which the later requests read.
                    Game602Sdk.getIntence().setUserInfor(userInfor);
                    // 设置设置登录返回信息
                    GameUserBean gameUserBean = new GameUserBean();
                    gameUserBean.setLogin_token(login_token);
                    gameUserBean.setMobile(mobile);
                    gameUserBean.setUser_id(user_id);
                    gameUserBean.setUser_name(user_name);
                    gameUserBean.setSession_token(session_token);
                    // Marked as having a password, since the account was just created with one.
                    gameUserBean.setIs_set_password(1);
                    ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                    // A row is inserted only when no row with this user name exists. An existing
                    // row is kept unchanged, unlike the login paths, which delete it and insert a
                    // fresh one.
                    int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                    if (count < 1) {
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, "1");
                        SqlLiteUtils.getIntence().insert(context, values);
                    }
                    // Listeners get REGISTER after the local row is written, so a listener that
                    // reads the store sees the new account.
                    loginBackListener.onLogin(PublicEnum.REGISTER);
                }
            }
        }, true);
    }

    // 账号登录
    public static void postAccountLogin(Context context, Map<String, String> hashMap, OnLoginBackListener loginBackListener) {
        // Reads mobile and password before the map is extended. They decide whether a cached token
        // can be used instead of a password request.
        final String mobile = hashMap.get("mobile");
        final String password = hashMap.get("password");

        // Looks up stored account rows whose user name equals the entered mobile. The first match
        // is the only row examined.
        List<UserInforBean> userInforBeans = SqlLiteUtils.getIntence().query(context, DbTableNameUtils.USER_NAME, mobile);

        if (userInforBeans != null && userInforBeans.size() > 0) {
            UserInforBean userInforBean = userInforBeans.get(0);
            Log.e("string", "userInforBean=" + userInforBean.toString());

            // The token shortcut is taken only when the entered mobile equals the stored user name
            // and the entered password equals the stored user id. In every other case the method
            // falls through to the password request.
            if (TextUtils.equals(mobile, userInforBean.getUser_name()) && TextUtils.equals(password, userInforBean.getUser_id())) {
                // Builds a fresh map holding only the stored token and user id. postTokenLogin
                // adds the device fields to it, and return skips the password request.
                Map<String, String> paramsNew = new HashMap<>();
                paramsNew.put("login_token", userInforBean.getUser_token());
                paramsNew.put("user_id", userInforBean.getUser_id());
                postTokenLogin(context, paramsNew, loginBackListener);
                return;
            }
        }

        // From here the caller's map is extended in place with the shared device and game fields
        // before it is posted.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        // The password login reply is turned into the in-memory user, the local account row and a
        // listener callback, in that order.
        OkhttpServer.postString(UrlUtils.PASSWORD_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // user_id arrives as a Gson Double; 10086.0 becomes the int 10086 and is later
                // stored as "10086" in the beans.
                int user_id =(int)((Double)map.get("user_id")).doubleValue();
                String login_token = (String)map.get("login_token");
                String user_name = (String)map.get("user_name");
                String password = hashMap.get("password");
                String mobile = (String)map.get("mobile");
                String session_token = (String)map.get("session_token");
                // fcm is read without a presence check, unlike is_set_password.
                int fcm = (int) ((Double) map.get("fcm")).doubleValue();
                // is_set_password stays 0 when the reply has no such key. When present, its Double
                // is truncated, so 1.0 becomes 1.
                int is_set_password = 0;
                if (map.containsKey("is_set_password")) {
                    is_set_password = (int)((Double)map.get("is_set_password")).doubleValue();
                }
                // 设置设置登录返回信息
                UserInfor userInfor = new UserInfor();
                userInfor.setSession_token(session_token);
                userInfor.setTelephone_number(mobile);
                userInfor.setUser_id("" + user_id);
                userInfor.setUser_name(user_name);
                userInfor.setUser_token(login_token);
                // Any fcm other than 1 marks the user as real-name verified, both in UserInfor and
                // in RealNameTimeHandler. With fcm 1 neither is touched, so a flag set by an
                // earlier login stays set.
                if (fcm != 1) {
                    userInfor.setIsRealName("yes");
                    RealNameTimeHandler.getIntence().setRealName(true);    // 已实名
                }
                Game602Sdk.getIntence().setUserInfor(userInfor);
                GameUserBean gameUserBean = new GameUserBean();
                gameUserBean.setLogin_token(login_token);
                gameUserBean.setMobile(mobile);
                gameUserBean.setUser_id("" + user_id);
                gameUserBean.setUser_name(user_name);
                gameUserBean.setSession_token(session_token);
                gameUserBean.setIs_set_password(is_set_password);
                // Stored before postNewMessage runs below, because that request reads user_id and
                // login_token from this bean.
                ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                // Stores the account with delete-then-insert when the user name already exists, so
                // the row ends up holding this reply's token, session token and password flag.
                int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                if (count < 1) {
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    SqlLiteUtils.getIntence().insert(context, values);
                } else {
                    SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    SqlLiteUtils.getIntence().insert(context, values);
                }
                // The listener is told PASSWORD before the message check is sent. Reordering these
                // two calls changes nothing in the message request, which depends only on the
                // stored beans.
                loginBackListener.onLogin(PublicEnum.PASSWORD);
                postNewMessage(context);
            }
        }, true);
    }

    // 验证码登录
    public static void postPhoneLogin(Context context, Map<String, String> hashMap, OnLoginBackListener loginBackListener) {
        // Verification-code login: fills the caller's map like the password path, and also sends
        // user_id "0".
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("user_id", "0");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.MOBILE_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // Same Double-to-int conversion as the password path. A reply missing user_id or
                // fcm fails at the cast before any state is written.
                int user_id = (int)((Double)map.get("user_id")).doubleValue();
                String login_token = (String)map.get("login_token");
                String user_name = (String)map.get("user_name");
                String password = hashMap.get("password");
                String mobile = (String)map.get("mobile");
                String session_token = (String)map.get("session_token");
                // opt_type is kept as a String. Only the value "reg" triggers the registration
                // hook below.
                String opt_type = (String)map.get("opt_type");
                int fcm = (int)((Double)map.get("fcm")).doubleValue();
                // 设置设置登录返回信息
                UserInfor userInfor = new UserInfor();
                userInfor.setSession_token(session_token);
                userInfor.setTelephone_number(mobile);
                userInfor.setUser_id("" + user_id);
                userInfor.setUser_name(user_name);
                userInfor.setUser_token(login_token);
                if (fcm != 1) {
                    userInfor.setIsRealName("yes");
                    RealNameTimeHandler.getIntence().setRealName(true);    // 已实名
                }
                Game602Sdk.getIntence().setUserInfor(userInfor);
                GameUserBean gameUserBean = new GameUserBean();
                gameUserBean.setLogin_token(login_token);
                gameUserBean.setMobile(mobile);
                gameUserBean.setUser_id("" + user_id);
                gameUserBean.setUser_name(user_name);
                gameUserBean.setSession_token(session_token);
                // A code login is recorded with is_set_password 1 whatever the reply says, both in
                // the bean and in the SET_PASS column below.
                gameUserBean.setIs_set_password(1);
                ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                if (count < 1) {
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    // The password comes from the caller's map, so it is whatever the caller put
                    // under "password" for a code login.
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                    values.put(DbTableNameUtils.SET_PASS, "1");
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    SqlLiteUtils.getIntence().insert(context, values);
                } else {
                    // Replaces any existing row for this user name so that the newest tokens win.
                    SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                    values.put(DbTableNameUtils.SET_PASS, "1");
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    SqlLiteUtils.getIntence().insert(context, values);
                }

                // When the server reports that this login created the account, the registration
                // hook receives the user id from the GameUserBean stored a few lines above. That
                // makes this check depend on setGameUserBean having already run.
                if (TextUtils.equals(opt_type, "reg")) {
                    TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                }
                // Reports PHONENUMBER, then starts the message check, which needs the bean stored
                // above.
                loginBackListener.onLogin(PublicEnum.PHONENUMBER);
                postNewMessage(context);
            }
        }, true);
    }

    // 一键登录
    public static void postTokenLogin(Context context, Map<String, String> hashMap, OnLoginBackListener loginBackListener) {
        // Token login, also reached from postAccountLogin's cache shortcut. The caller's map
        // carries login_token and user_id, and device fields are added to it.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        // Uses FAST_LOGIN_URL through the ordinary postString. postFastLogin uses the same URL
        // through OkhttpServer.postFastLogin so that it can also handle errors.
        OkhttpServer.postString(UrlUtils.FAST_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                int user_id = (int)((Double)map.get("user_id")).doubleValue();
                String login_token = (String)map.get("login_token");
                String user_name = (String)map.get("user_name");
                String password = hashMap.get("password");
                String mobile = (String)map.get("mobile");
                String session_token = (String)map.get("session_token");
                int fcm = (int)((Double)map.get("fcm")).doubleValue();
                int is_set_password = 0;
                // is_set_password is parsed only when its text form is non-empty. An empty string
                // leaves it at 0, while a number such as 1.0 becomes 1.
                if (!TextUtils.isEmpty(map.get("is_set_password").toString())) {
                    is_set_password = (int)((Double)map.get("is_set_password")).doubleValue();
                }
                // 设置设置登录返回信息
                UserInfor userInfor = new UserInfor();
                userInfor.setSession_token(session_token);
                userInfor.setTelephone_number(mobile);
                userInfor.setUser_id("" + user_id);
                userInfor.setUser_name(user_name);
                userInfor.setUser_token(login_token);
                if (fcm != 1) {
                    userInfor.setIsRealName("yes");
                    RealNameTimeHandler.getIntence().setRealName(true);    // 已实名
                }
                Game602Sdk.getIntence().setUserInfor(userInfor);

                GameUserBean gameUserBean = new GameUserBean();
                gameUserBean.setLogin_token(login_token);
                gameUserBean.setMobile(mobile);
                gameUserBean.setUser_id("" + user_id);
                gameUserBean.setUser_name(user_name);
                gameUserBean.setSession_token(session_token);
                gameUserBean.setIs_set_password(is_set_password);

                ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                // 保存登录信息
                int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                // The saved row carries no telephone number, unlike the password and code login
                // rows.
                if (count < 1) {
                    // 数据库表
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    SqlLiteUtils.getIntence().insert(context, values);
                } else {
                    // 数据库表
                    SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    SqlLiteUtils.getIntence().insert(context, values);
                }
                // Reported as PASSWORD, the same enum as password login, so listeners cannot tell
                // a token login from a password login.
                loginBackListener.onLogin(PublicEnum.PASSWORD);
                postNewMessage(context);
            }
        }, true);
    }

    // 获取用户信息
    public static void postUserInfor(Context context, Map<String, String> hashMap, Handler handler) {
        // Fetches user info with the shared device and game fields added to the caller's map.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.GET_USER_INFOR_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // Sends the whole reply map to the handler as what 1, obj map. Parsing it is left
                // to the handler.
                Message.obtain(handler, 1, map).sendToTarget();
            }
        }, true);
    }

    // 重置密码
    public static void postReversPassword(Context context, Map<String, String> hashMap, Handler handler) {
        // Resets the password, then logs in again with the new password.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.RESET_PASSWORD_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // The reset reply itself is ignored. The new password is taken from the map the
                // caller sent.
                String new_password = hashMap.get("new_password");

                // The re-login is sent with the current user's name as mobile, so a GameUserBean
                // must already be stored by an earlier login.
                String user_name = ToolsBeanUtils.getIntence().getGameUserBean().getUser_name();

                Map<String, String> paramsNew = new HashMap<>();
                paramsNew.put("password", new_password);
                paramsNew.put("mobile", user_name);
                // The caller's handler is passed on. It therefore hears what 1 only after both the
                // reset and the re-login have succeeded.
                postReLogin(context, paramsNew, handler);
            }
        }, true);
    }

    // 设置密码
    public static void postSetPassword(Context context, Map<String, String> hashMap, Handler handler) {
        // Sets a password with the shared fields added to the caller's map.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.SET_PASSWORD_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // A zero delay makes this equivalent to sendEmptyMessage. what 1 is also the code
                // postTrueName and postReLogin use.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }, true);
    }

    // 重新登录
    public static void postReLogin(Context context, Map<String, String> hashMap, Handler handler) {
        // Posts to the same URL as postAccountLogin, but reports through a Handler. It skips the
        // fcm real-name check and postNewMessage.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        // The caller's map has device fields added in place. Its password entry is what the
        // callback stores locally.
        OkhttpServer.postString(UrlUtils.PASSWORD_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                int user_id =(int)((Double)map.get("user_id")).doubleValue();
                String login_token = (String)map.get("login_token");
                String user_name = (String)map.get("user_name");
                String password = hashMap.get("password");
                String mobile = (String)map.get("mobile");
                String session_token = (String)map.get("session_token");
                // is_set_password defaults to 0 when absent, checked with containsKey as in
                // postAccountLogin.
                int is_set_password = 0;
                if (map.containsKey("is_set_password")) {
                    is_set_password = (int)((Double)map.get("is_set_password")).doubleValue();
                }
                // 设置设置登录返回信息
                UserInfor userInfor = new UserInfor();
                userInfor.setSession_token(session_token);
                userInfor.setTelephone_number(mobile);
                userInfor.setUser_id("" + user_id);
                userInfor.setUser_name(user_name);
                userInfor.setUser_token(login_token);
                // Replaces the in-memory user, so code reading Game602Sdk or ToolsBeanUtils sees
                // the re-logged-in account.
                Game602Sdk.getIntence().setUserInfor(userInfor);
                GameUserBean gameUserBean = new GameUserBean();
                gameUserBean.setLogin_token(login_token);
                gameUserBean.setMobile(mobile);
                gameUserBean.setUser_id("" + user_id);
                gameUserBean.setUser_name(user_name);
                gameUserBean.setSession_token(session_token);
                gameUserBean.setIs_set_password(is_set_password);
                ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                if (count < 1) {
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    SqlLiteUtils.getIntence().insert(context, values);
                } else {
                    SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    SqlLiteUtils.getIntence().insert(context, values);
                }
                // Signals the caller with what 1 once the local row has been rewritten.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }, true);
    }

    // 手机绑定
    public static void postBandPhone(Context context, Map<String, String> hashMap, Handler handler) {
        // Binds a phone number. Success is reported as what 2, which keeps it apart from unbinding
        // on a shared handler.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.BINDING_MOBILE_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // The reply content is not used; only success is signalled.
                handler.sendEmptyMessageDelayed(2, 0);
            }
        }, true);
    }

    // 手机解绑
    public static void postUnBandPhone(Context context, Map<String, String> hashMap, Handler handler) {
        // Unbinds a phone number. Success is reported as what 3.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.UNBINDING_MOBILE_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                handler.sendEmptyMessageDelayed(3, 0);
            }
        }, true);
    }

    // 实名认证
    public static void postTrueName(Context context, Map<String, String> hashMap, Handler handler) {
        // Submits real-name data. Success is reported as what 1.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        OkhttpServer.postString(UrlUtils.TRUE_NAME, null, Object.class, hashMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // Only the handler is notified. No real-name flag is set here, unlike the login
                // paths that read fcm.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }, true);
    }

    // 查询新消息
    public static void postNewMessage(Context context) {
        // Checks for pending gifts and messages to decide whether the float icon is shown, and
        // which marker CommonUtils.CHILD_SHOW holds.
        HashMap<String, String> mapParams = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        // Needs a logged-in GameUserBean, which is why every login path calls this only after
        // setGameUserBean.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        mapParams.put("time", "" + SystemClock.currentThreadTimeMillis());
        mapParams.put("uid", statistic.getUid());
        mapParams.put("suid", statistic.getSuid());
        mapParams.put("user_id", gameUserBean.getUser_id());
        mapParams.put("login_token", gameUserBean.getLogin_token());
        mapParams.put("game_id", statistic.getGameid());
        mapParams.put("device_number", statistic.getDeviceId());
        mapParams.put("sdk_version", statistic.getVersion());
        mapParams.put("package_name", statistic.getPackage_name());
        mapParams.put("mac", statistic.getAndroidMac());
        mapParams.put("imei", statistic.getAndroidIMEI());
        mapParams.put("oaid", statistic.getOaid());
        mapParams.put("deviceToken", statistic.getDeviceToken());
        mapParams.put("android_id", statistic.getAndroidId());
        mapParams.put("device_type", Build.MANUFACTURER);
        mapParams.put("device_version", Build.MODEL);
        mapParams.put("os", "android");
        mapParams.put("os_version", Build.VERSION.RELEASE);

        // Sent by GET with the trailing flag false.
        OkhttpServer.getString(UrlUtils.GET_NEW_MESSAGE_URL, null, Object.class, mapParams, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                Object mapOjc = map.get("data");
                // An empty data value skips all handling, leaving the icon and CHILD_SHOW as they
                // were.
                if (!TextUtils.isEmpty(mapOjc.toString())) {
                    // Gson decodes a JSON array of objects as a list of LinkedTreeMap. Each entry
                    // is expected to carry a numeric count and a string key.
                    ArrayList<LinkedTreeMap> gifts = (ArrayList<LinkedTreeMap>) map.get("data");
                    if (gifts != null) {
                        int countNum = 0;
                        // countNum counts matching entries, not the sum of their count values. Two
                        // "xiaoxi" entries with counts 5 and 1 give countNum 2.
                        for (int i = 0; i < gifts.size(); i++) {
                            int count = (int)((Double)gifts.get(i).get("count")).doubleValue();
                            String key = (String)gifts.get(i).get("key");
                            // Entries with count 0 and keys other than "libao" or "xiaoxi" are
                            // ignored.
                            if (count> 0) {
                                String userId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                                int isLiBao = SharedPreferencesUtils.getInt(context, userId);
                                // A "libao" entry counts only when the int saved in
                                // SharedPreferences under the user id is not 1. A stored 1 hides
                                // it.
                                if (TextUtils.equals(key, "libao") && isLiBao != 1) {
                                    CommonUtils.CHILD_SHOW = 1;
                                    countNum += 1;
                                } else if (TextUtils.equals(key, "xiaoxi")) {
                                    CommonUtils.CHILD_SHOW = 2;
                                    countNum += 1;
                                }
                            }
                        }

                        // Example: entries libao count 2 and xiaoxi count 1, with no stored 1 for
                        // the user. CHILD_SHOW goes 1 then 2, countNum becomes 2, the icon is
                        // shown and CHILD_SHOW is set to 3.
                        if (countNum > 0) {
                            Game602Sdk.getIntence().showFloatViewIcon();
                            if (countNum == 2) {
                                CommonUtils.CHILD_SHOW = 3;
                            }
                        } else {
                            // With no match the icon is hidden, and CHILD_SHOW keeps whatever
                            // value it had before.
                            Game602Sdk.getIntence().hintFloatIcon();
                        }
                    }
                }
            }
        }, false);
    }

    // 浮窗图标列表
    public static void postIconList(Context context, Handler handler) {
        // Fetches the float icon list. The login token is read from the stored GameUserBean, so a
        // login has to precede this.
        HashMap<String, String> mapParams = new HashMap<>();
        String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
        mapParams.put("login_token", token);
        // The icon version sent is fixed at "0".
        mapParams.put("icon_version", "0");

        OkhttpServer.getString(UrlUtils.GET_F_ICON_URL, null, Object.class, mapParams, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                Object mapOjc = map.get("data");
                if (!TextUtils.isEmpty(mapOjc.toString())) {
                    // The raw data object is cached in CommonUtils.iconJson before the handler is
                    // told.
                    CommonUtils.iconJson = mapOjc;
                    // Delivered as what 3 with the data object, but only when data is non-empty.
                    Message.obtain(handler, 3, mapOjc).sendToTarget();
                }
            }
        }, true);
    }

    // 角色信息
    public static void postRoleInfor(Context context) {
        // Reports the current role. RoleInfo, Statistic and GameUserBean must all be stored
        // beforehand.
        HashMap<String, String> dataMap = new HashMap<>();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        // The signature input is every sent value concatenated in one fixed order, with no
        // separators: game_id, role_id, role_level, role_name, role_time, server_id, server_name,
        // user_id. Changing the order or adding a field changes the digest.
        StringBuffer sign = new StringBuffer();
        dataMap.put("game_id", statistic.getGameid());
        sign.append(statistic.getGameid());
        dataMap.put("role_id", roleInfo.getRoleId());
        sign.append(roleInfo.getRoleId());
        dataMap.put("role_level", roleInfo.getRoleLevel());
        sign.append(roleInfo.getRoleLevel());
        dataMap.put("role_name", roleInfo.getRoleName());
        sign.append(roleInfo.getRoleName());
        dataMap.put("role_time",roleInfo.getRoleTime() );
        sign.append(roleInfo.getRoleTime());
        dataMap.put("server_id", roleInfo.getServerId());
        sign.append(roleInfo.getServerId());
        dataMap.put("server_name", roleInfo.getServerName());
        sign.append(roleInfo.getServerName());
        dataMap.put("user_id", gameUserBean.getUser_id());
        sign.append(gameUserBean.getUser_id());
        // Example: game "12", role "900", level "3", name "Hero", time "1600", server "1", server
        // name "S1", user "42" give "129003Hero16001S142", with the constant suffix appended after
        // it.
        sign.append("YOUR_SIGN_KEY");

        // The MD5 of that string is uppercased before it is sent as sign.
        dataMap.put("sign", MD5Util.MD5(sign.toString()).toUpperCase());

        Log.e("string", "hashMap: "  + dataMap);

        // Although named post, this request goes out by GET.
        OkhttpServer.getString(UrlUtils.UP_ROLE_INFOR, null, Object.class, dataMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                // On success Game602Sdk is given action code 14.
                Game602Sdk.getIntence().setAction(14);
            }
        }, false);
    }

    // 获取客服信息
    public static void postCusSer(Context context, Handler handler) {
        // Fetches support info with no parameters.
        OkhttpServer.getString(UrlUtils.GET_CUS_SERVER_INFOR, null, Object.class, null, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                Object mapOjc = map.get("data");
                if (!TextUtils.isEmpty(mapOjc.toString())) {
                    // The data object goes to the handler as what 1, but only when it is
                    // non-empty.
                    Message.obtain(handler, 1, mapOjc).sendToTarget();
                }

            }
        }, true);
    }

    // 访问公告
    public static void postNotice(Activity context) {
        // autoLogin is saved as "yes" before the request, so it is stored whether or not the
        // notice request succeeds.
        SharedPreferencesUtils.setString(context, "autoLogin", "yes");
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("game_id", statistic.getGameid());

        // Looks up the notice for the stored game id.
        OkhttpServer.getString(UrlUtils.SHOW_NOTICE, null, Object.class, dataMap, new OnHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                Object mapOjc = map.get("msg");
                // A non-empty msg opens the notice dialog. An empty one marks the notice as shown
                // and shows the float view directly.
                if (!TextUtils.isEmpty(mapOjc.toString())) {
                    String msg = mapOjc.toString();
                    DialogUtils.showNotice(context, msg);
                } else {
                    // The flag is set before showFloatView is called.
                    Game602Sdk.getIntence().setShowNotice(true);
                    Game602Sdk.getIntence().showFloatView();
                }
            }
        }, true);
    }

    /**
     * The same token login as postTokenLogin, but results go to a Handler: what 1 on success, what
     * 2 on failure. Listeners and enums are not involved.
     */
    public static void postFastLogin(Context context, Map<String, String> hashMap, Handler handler) {
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        hashMap.put("time", "" + SystemClock.currentThreadTimeMillis());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("deviceToken", statistic.getDeviceToken());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);

        // OkhttpServer.postFastLogin with OnFastHttpCallBackListener is the only call in this file
        // that also overrides onError.
        OkhttpServer.postFastLogin(UrlUtils.FAST_LOGIN_URL, null, Object.class, hashMap, new OnFastHttpCallBackListener() {
            @Override
            public void onSucsess(Map<Object, Object> map) {
                int user_id = (int)((Double)map.get("user_id")).doubleValue();
                String login_token = (String)map.get("login_token");
                String user_name = (String)map.get("user_name");
                String password = hashMap.get("password");
                String mobile = (String)map.get("mobile");
                String session_token = (String)map.get("session_token");
                int fcm = (int) ((Double) map.get("fcm")).doubleValue();
                int is_set_password = 0;
                // Same empty-text check on is_set_password as in postTokenLogin; otherwise it
                // stays 0.
                if (!TextUtils.isEmpty(map.get("is_set_password").toString())) {
                    is_set_password = (int)((Double)map.get("is_set_password")).doubleValue();
                }
                // 设置设置登录返回信息
                UserInfor userInfor = new UserInfor();
                userInfor.setSession_token(session_token);
                userInfor.setTelephone_number(mobile);
                userInfor.setUser_id("" + user_id);
                userInfor.setUser_name(user_name);
                userInfor.setUser_token(login_token);
                if (fcm != 1) {
                    userInfor.setIsRealName("yes");
                    RealNameTimeHandler.getIntence().setRealName(true);    // 已实名
                }
                Game602Sdk.getIntence().setUserInfor(userInfor);

                GameUserBean gameUserBean = new GameUserBean();
                gameUserBean.setLogin_token(login_token);
                gameUserBean.setMobile(mobile);
                gameUserBean.setUser_id("" + user_id);
                gameUserBean.setUser_name(user_name);
                gameUserBean.setSession_token(session_token);
                gameUserBean.setIs_set_password(is_set_password);

                ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                // 保存登录信息
                int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                if (count < 1) {
                    // 数据库表
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    SqlLiteUtils.getIntence().insert(context, values);
                } else {
                    // 数据库表
                    SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_NAME, user_name);
                    values.put(DbTableNameUtils.USER_PASSWORD, password);
                    values.put(DbTableNameUtils.USER_ID, Integer.valueOf(user_id));
                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                    values.put(DbTableNameUtils.SET_PASS, ""+is_set_password);
                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                    SqlLiteUtils.getIntence().insert(context, values);
                }
                // The message check starts before the handler is notified, using the bean stored
                // above.
                postNewMessage(context);
                // Uptime 0 is already in the past, so the Handler delivers what 1 as soon as its
                // queue reaches it.
                handler.sendEmptyMessageAtTime(1, 0);
            }

            @Override
            public void onError() {
                // The error is reported as what 2, also scheduled for the earliest delivery. No
                // user state is changed on this path.
                handler.sendEmptyMessageAtTime(2, 0);
            }
        }, true);
    }

}
