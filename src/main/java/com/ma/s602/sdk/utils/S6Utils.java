/*
 * Client-side helper that talks to an aggregation server over HTTP to verify a channel login,
 * create a payment order, poll that order's result and upload logs; it also decodes a Base64 JSON
 * config from the app's assets. Calls go through the lazily created singleton, which holds one
 * shared progress dialog and the activity it is built from. That activity is stored only by
 * authUserToken, so dialogs opened by createOrder or queryOrder use whatever activity the last
 * login passed in. Payment runs createOrder first, which fills the S6PayInfo with server ids, then
 * queryOrder, which reports code 5 (success) or code 6 (failure) to the order's pay callback.
 */
package com.ma.s602.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.connector.IOrderCallback;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.data.S6Statistic;
import com.ma.s602.sdk.data.net.MyHttpUtils;
import com.ma.s602.sdk.data.net.bean.CommCallback;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6ChannelInfo;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.pay.CutPayCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class S6Utils {

    public static final int AUTH_SUCCESS = 1;
    /**
     * Passed to setConnTimeOut for every request made here.
     */
    private static final int time_out = 2000;
    // 聚合服务器地址，取自设置 s602.sdk.host（默认本机）
    private static final String HOST = System.getProperty("s602.sdk.host", "http://127.0.0.1:8602/");
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static S6Utils instance;
    /**
     * Set only in authUserToken; showProgressDialog builds its dialog from it.
     */
    private Activity context;
    /**
     * At most one dialog at a time: showProgressDialog reuses it, and dismissDialog closes it and
     * clears it so the next show builds a new one.
     */
    private Dialog progressDialog;

    public static String getPackageName(Activity context) {
        return context.getPackageName();
    }

    /**
     * Looks the app up by its own package name; any lookup failure is printed and null is
     * returned, so callers must handle a missing icon.
     */
    public static Drawable getAppIcon(Activity context) {
        String packageName = getPackageName(context);
        if (packageName == null) {
            return null;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                return info.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened or its decoded text is not valid JSON; both
     * errors are logged, not thrown.
     */
    private JSONObject getAssetPropConfig(Context context, String fileName) {
        JSONObject sdkCfg = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            InputStreamReader streamReader = new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String str;
            // Lines are joined with no separator, so a Base64 body split across lines is rejoined
            // into one string.
            while ((str = bufferedReader.readLine()) != null) {
                stringBuffer.append(str);
            }
            bufferedReader.close();
            String code = stringBuffer.toString();
            // Removes a leading b' marker and then every single quote, so content written as
            // b'...' keeps only the text inside.
            code = code.replace("b'", "");
            code = code.replace("'", "");
            LogUtil.e("code:" + code);
            // The emptiness check is on the raw text, not the stripped code; an empty file leaves
            // sdkCfg null.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                String json = Base64Utils.getFromBase64(code);
                LogUtil.e("json:" + json);
                sdkCfg = new JSONObject(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("文件打开错误!");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("JSON解析错误");
        }
        return sdkCfg;
    }

    /**
     * Not synchronized; two threads calling it at once before any instance exists may each create
     * one.
     */
    public static S6Utils getInstance() {
        if (instance == null) {
            instance = new S6Utils();
        }
        return instance;
    }

    /**
     * Each key is cast to String, so a map with a non-String key throws ClassCastException; a
     * value that JSONObject.put rejects is printed and that key is left out of the result.
     */
    public static String toJsonStr(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        Object[] keys = params.keySet().toArray();
        int keyCount = keys.length;
        for (int i = 0; i < keyCount; ++i) {
            Object key = keys[i];
            String k = (String) key;

            try {
                json.put(k, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    public void GetPayUrl(String payChannel, S6PayInfo payInfo, final CutPayCallback cutPayCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", payInfo.getS6OrderId());
        map.put("paymentChannelId", payChannel);
        showProgressDialog("获取支付方式...");
    }

    /**
     * Sends the game id, channel id, version and the caller's map (serialized as one JSON string
     * under "params") to checkUid, then reports through callback.onLogin: 0 with the filled user
     * on success, 1 with null on a nonzero err, a JSON error or a network failure.
     */
    public void authUserToken(final Activity context, Map<String, Object> map, final S6User user, final IUserListener callback) throws JSONException {
        S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo(context);
        String version = S6UtilsHelper.getInstence().getChannel();
        // An empty channel from the helper is sent as "_default_".
        if (TextUtils.isEmpty(version)) {
            version = "_default_";
        }

        this.context = context;
        Map<String, Object> data = new HashMap<>();
        data.put("gameId", channelInfo.getS6AppId());
        data.put("channelId", channelInfo.getChannelId());
        JSONObject json = new JSONObject(map);
        data.put("params", json.toString());
        data.put("version", version);
        LogUtil.e(json.toString());
        MyHttpUtils utils = new MyHttpUtils();
        utils.setConnTimeOut(time_out).url(HOST + "checkUid").addParams(data).onExecuteByPost(new CommCallback<String>() {
            public void onSucceed(String s) {
                // Closes any open dialog before the reply is parsed, whatever its outcome.
                S6Utils.this.dismissDialog();

                try {
                    JSONObject json = new JSONObject(s);
                    int err = json.getInt("err");
                    if (err == 0) {
                        JSONObject data = json.getJSONObject("data");
                        String ID = data.getString("uid");
                        String token = data.getString("token");
                        int isAdult = data.getInt("isAdult");
                        // Only the value 1 marks the user; any other value leaves the real-name
                        // flag as it was.
                        if (isAdult == 1) {
                            user.setIsRealName("yes");
                        }

                        user.setUserId(ID);
                        user.setToken(token);
                        // channelUid is read here, before onLogin(0), so a reply lacking it ends
                        // in onLogin(1) instead.
                        SDK602.getInstance().setChannelUid(data.getString("channelUid"));
                        callback.onLogin(0, user);
                        // The user object gets its channel uid only after onLogin(0) has returned.
                        user.setChannelUid(data.getString("channelUid"));
                        SDK602.getInstance().updateUserInfo(context, user);
                        // Register tracking fires only when the helper reports no prior
                        // registration and the uid is not yet among the stored preference values;
                        // the uid is then stored under a key built from the thread clock.
                        if (!S6UtilsHelper.getInstence().isHaveReges()) {
                            Map userInfo = SharedPreferencesUtils.getAll(context);
                            if (userInfo == null || userInfo.isEmpty() || !userInfo.containsValue("" + ID)) {
                                long value = SystemClock.currentThreadTimeMillis();
                                TrackUtils.getIntence().registerTrack("" + ID);
                                SharedPreferencesUtils.setString(context, value + "", "" + ID);
                            }
                        }

                        // Login tracking runs on every successful check, new user or not.
                        TrackUtils.getIntence().loginTrack("" + ID);
                        LogUtil.e("success");
                    } else {
                        callback.onLogin(1, null);
                        LogUtil.e("fail 1");
                    }
                } catch (JSONException e) {
                    LogUtil.e("fail 2" + e.getCause());
                    callback.onLogin(1, null);
                }

            }

            public void onFailed(Throwable throwable) {
                S6Utils.this.dismissDialog();
                LogUtil.e("fail 3");
                callback.onLogin(1, null);
            }
        });
    }

    /**
     * Adds channel, user and product fields into the caller's map, which is changed in place, and
     * posts it to createOrder.
     */
    public void createOrder(final Activity activity, final S6PayInfo payInfo, Map<String, Object> map, final IOrderCallback orderCallback) {
        S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo(activity);
        map.put("gameId", channelInfo.getS6AppId());
        map.put("channelId", channelInfo.getChannelId());
        map.put("channelUid", SDK602.getInstance().getChannelUid());
        map.put("gameOrder", payInfo.getS6OrderId());
        map.put("productId", payInfo.getProductId());
        map.put("productName", payInfo.getProductName());
        // Sent as text, price × count × 100: a price of 6 and count 2 give "1200.0".
        map.put("amount", "" + payInfo.getProductPrice() * payInfo.getProductCount() * 100.0F);
        map.put("extrasParams", payInfo.getExtParams());
        showProgressDialog("下单中...");
        MyHttpUtils utils = new MyHttpUtils();
        utils.setConnTimeOut(time_out).url(HOST + "createOrder").addParams(map).onExecuteByPost(new CommCallback<String>() {
            public void onFailed(Throwable throwable) {
                PayResult payResult = new PayResult();
                payResult.setCode(6);
                payResult.setMsg("支付失败");
                payResult.setOrderId(payInfo.getS6OrderId());
                // Network failure reports code 6 to the pay callback; orderCallback is not called
                // on this path.
                payInfo.getPayCallback().onFinished(payResult);
                S6Utils.this.dismissDialog();
            }

            public void onSucceed(String s) {
                LogUtil.e("CREATE_ORDER:" + s);
                S6Utils.this.dismissDialog();

                try {
                    JSONObject json = new JSONObject(s);
                    int err = json.getInt("err");
                    if (err == 0) {
                        JSONObject data = json.getJSONObject("data");
                        String s6Id = data.getString("orderId");
                        String orderId = data.getString("channelOrderId");
                        int cut = data.getInt("ext");
                        payInfo.setCut("" + cut);
                        payInfo.setSDKOrderId(orderId);
                        payInfo.setPayNotifyUrl(data.getString("callbackUrl"));
                        // The server's orderId replaces the game's order id in payInfo, so later
                        // queryOrder calls ask about the server's id.
                        payInfo.setS6OrderId(s6Id);
                        payInfo.setExtInfo(data.getString("clientParams"));
                        // orderCallback sees the filled payInfo before it is stored on SDK602.
                        orderCallback.onResult(0, payInfo);
                        SDK602.getInstance().setPayInfo(payInfo);
                    } else {
                        PayResult payResult = new PayResult();
                        payResult.setCode(6);
                        payResult.setMsg("支付失败");
                        payResult.setOrderId(payInfo.getS6OrderId());
                        // A nonzero err, like a JSON error below, ends at the pay callback with
                        // code 6, using the order id sent in the request.
                        payInfo.getPayCallback().onFinished(payResult);
                    }
                } catch (JSONException e) {
                    PayResult payResult = new PayResult();
                    payResult.setCode(6);
                    payResult.setMsg("支付失败");
                    payResult.setOrderId(payInfo.getS6OrderId());
                    payInfo.getPayCallback().onFinished(payResult);
                }

            }
        });
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * A missing or unreadable config gives a default SDKParams; a JSON error while copying values
     * gives null, because the checked exception from json2Map lands in the Exception branch below.
     */
    public SDKParams getSDKParams(Context context) {
        JSONObject _json = this.getAssetPropConfig(context, "S602.properties");
        SDKParams sdkParams = null;

        if (_json == null) {
            sdkParams = new SDKParams();
        } else {
            try {
                Map<String, String> map = this.json2Map(_json);
                sdkParams = new SDKParams(map);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // json2Map passes its JSONException on unchecked
                e.printStackTrace();
            }
        }

        return sdkParams;
    }

    /**
     * Every value is read with getString; any JSONException is thrown on through rethrow without
     * being declared.
     */
    public Map<String, String> json2Map(JSONObject _json) {
        try {
            Map<String, String> params = new HashMap<>();
            Iterator iterator = _json.keys();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = _json.getString(key);
                params.put(key, value);
            }

            return params;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Shows the dialog, waits one second, then makes the first query with count 1; the Handler
     * posts to the looper of the calling thread.
     */
    public void queryOrder(final S6PayInfo payInfo) {
        this.showProgressDialog("支付结果查询中...");
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                queryOrder(payInfo, 1);
            }
        }, 1000L);
    }

    /**
     * count is the attempt number: err 0 succeeds at once, a nonzero err on attempt 1 schedules
     * attempt 2 one second later, and a nonzero err on attempt 2 fails, so at most two queries are
     * sent after the first delay.
     */
    public void queryOrder(final S6PayInfo payInfo, final int count) {
        MyHttpUtils utils = new MyHttpUtils();
        // Sent with onExecute and a single orderId param, unlike the other requests, which use
        // onExecuteByPost.
        utils.url(HOST + "queryOrder").setConnTimeOut(time_out).addParam("orderId", payInfo.getS6OrderId()).onExecute(new CommCallback<String>() {
            public void onFailed(Throwable throwable) {
                S6Utils.this.dismissDialog();
                PayResult payResult = new PayResult();
                payResult.setCode(6);
                payResult.setMsg("支付失败");
                payResult.setOrderId(payInfo.getS6OrderId());
                payInfo.getPayCallback().onFinished(payResult);
            }

            public void onSucceed(String s) {
                LogUtil.e("queryOrder:" + s);
                S6Utils.this.dismissDialog();

                try {
                    JSONObject json = new JSONObject(s);
                    int err = json.getInt("err");
                    if (err == 0) {
                        PayResult payResult = new PayResult();
                        S6Utils.this.dismissDialog();
                        // On success the statistic and the tracking call both run before the pay
                        // callback receives code 5.
                        S6Statistic.getInstance().paySuccess(payInfo);
                        payResult.setCode(5);
                        payResult.setMsg("支付成功");
                        TrackUtils.getIntence().payTrack(payInfo);
                        payResult.setOrderId(payInfo.getS6OrderId());
                        payInfo.getPayCallback().onFinished(payResult);
                    } else if (count < 2) {
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                S6Utils.this.queryOrder(payInfo, count + 1);
                            }
                        }, 1000L);
                    } else {
                        S6Utils.this.dismissDialog();
                        PayResult payResult = new PayResult();
                        payResult.setCode(6);
                        payResult.setMsg("支付失败");
                        payResult.setOrderId(payInfo.getS6OrderId());
                        payInfo.getPayCallback().onFinished(payResult);
                    }
                } catch (Exception e) {
                    PayResult payResult = new PayResult();
                    payResult.setCode(6);
                    payResult.setMsg("支付失败");
                    payResult.setOrderId(payInfo.getS6OrderId());
                    payInfo.getPayCallback().onFinished(payResult);
                }

            }
        });
    }

    /**
     * If a dialog already exists, msg is ignored and the existing dialog is shown again with its
     * old text.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = JhDialogUtils.progressLoding(this.context, msg);
        }

        progressDialog.show();
    }

    /**
     * Logs the map, posts it to the log endpoint, and logs either the reply or the failure's
     * cause; nothing is reported back to the caller.
     */
    public void upLog(Map<String, Object> params) {
        String head = "string";
        Log.e(head, "map:" + params);
        MyHttpUtils utils = new MyHttpUtils();
        utils.setConnTimeOut(time_out).url(HOST + "log").addParams(params).onExecuteByPost(new CommCallback<String>() {
            public void onSucceed(String s) {
                Log.e(head, "log:" + s);
            }

            public void onFailed(Throwable throwable) {
                Log.e(head, "log:" + throwable.getCause());
            }
        });
    }

    // Throws any throwable without the compiler demanding a declaration
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // through unwrapped; the return type lets callers write throw rethrow(e) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
