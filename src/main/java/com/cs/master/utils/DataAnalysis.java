/*
 * Reports a one-time app activation to a server and clears the stored need-activation flag in
 * AppPreference once the server confirms it. initActivation builds a CSMasterActivationInfo from
 * the context and channel. When the network is up, it picks one of two routes by the ConfigUtil
 * switch value: a POST of buildParams(isLogin) to CSMasterHttp.URL_SWITCH at "/api/tj.php", or
 * CSMasterActivationTask.doRequest. With no network it only shows a toast, so the flag stays set
 * and a later call tries again.
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterActivationInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.http.CSMasterActivationTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户激活.
 */
public class DataAnalysis {

    /**
     * 第一次上报激活.
     *
     * @param context
     */
    public static void initActivation(Context context, String channel, boolean isLogin) {
        // Guard on the stored flag: after setNeedActivation(false) has run once, later calls do
        // nothing at all.
        if (AppPreference.getInstance(context).isNeedActivation()) {
            CSMasterActivationInfo activationInfo = new CSMasterActivationInfo(context, channel);
            if (NetworkUtil.isNetworkConnected(context)) {
                // Only the exact text "true" selects the relay route; an empty value or any other
                // text falls through to the activation task route.
                if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) && ConfigUtil.getSwitchTip(context).equals("true")) {
                    Log.e("tag", "中转服激活");

                    CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, activationInfo.buildParams(isLogin), "/api/tj.php", new CSMasterHttpCallBack() {
                        @Override
                        public void onCancel() {
                            Log.e("tag", "激活游戏失败");
                        }

                        @Override
                        public void onResponse(String result) {
                            // The flag is cleared only when the top-level "code" is 1 and the
                            // nested "msg" equals "success". Any other code is ignored without a
                            // log. Malformed JSON or a missing key throws JSONException, which is
                            // printed and leaves the flag set for a retry.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                if(jsonObject.getInt("code") == 1){
                                    // "data" is fetched as text and parsed again, so this accepts
                                    // a nested object or a JSON string holding one.
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    String msg = data.getString("msg");
                                    if(msg.equals("success")){
                                        Log.e("tag", "激活游戏成功");
                                        AppPreference.getInstance(context).setNeedActivation(false);
                                    }else {
                                        Log.e("tag", "激活游戏失败");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } else {

                    // On this route, success clears the flag and failure only logs, so activation
                    // is attempted again on the next call.
                    CSMasterActivationTask.newInstance().doRequest(activationInfo, isLogin, new CSMasterCallBack<CSMasterActivationInfo>() {
                        @Override
                        public void onSuccess(CSMasterActivationInfo info) {
                            Log.e("tag", "激活游戏成功");
                            AppPreference.getInstance(context).setNeedActivation(false);
                        }

                        @Override
                        public void onFailed(CSMasterErrorInfo error) {
                            Log.e("tag", "激活游戏失败");
                        }
                    });
                }

            } else {
                // No request is queued here; activation simply waits for a call made while the
                // network is up.
                Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            }
        }
    }

}
