/*
 * Verifies a login with the server and delivers parsed user info through a callback. doRequest
 * builds parameters from the login channel, checks connectivity and shows a progress dialog whose
 * dismiss listener calls doCancel. It then posts to the relay login path when the config switch is
 * "true", or to the login verify URL otherwise. Both handlers dismiss the dialog and pass the JSON
 * to JsonParseUtil.parseLoginResponse, which reports to the callback; parse errors become -100000
 * failures.
 */
package com.cs.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterLoginChannel;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.JsonParseUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterGotUserTask {

    private final static String TAG = "task";

    private Context context;
    /**
     * Only assigned on the direct path, so after a relay request on a fresh instance doCancel
     * returns false.
     */
    private CSMasterAsyTask task;

    private ProgressDialog progressDialog;

    private CSMasterGotUserTask(Context context) {
        this.context = context;
    }

    public static CSMasterGotUserTask newInstance(Context context) {
        return new CSMasterGotUserTask(context);
    }

    /**
     * Returns false when no direct request was started; otherwise it returns the result of
     * task.cancel(true).
     */
    public boolean doCancel() {
        boolean result = false;
        if (task != null) {
            result = task.cancel(true);
        }
        return result;
    }

    public void doRequest(CSMasterLoginChannel channel,
            final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        Map<String, Object> params = channel.build();
        // When offline, the method shows a toast and returns without invoking callBack.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..",
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        doCancel();
                    }
                });
        
        // The switch must be non-empty and exactly "true" to pick the relay server; every other
        // value goes direct.
        if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context))
				&& ConfigUtil.getSwitchTip(context).equals("true")) {
			Log.e("tag", "中转服登录参数："+params);
			CSMasterLoginAsyTask.newInstance().doPost(
					CSMasterHttp.URL_SWITCH, params, "/api/combine_sdk/login.php",
					new CSMasterHttpCallBack() {

						@Override
						public void onCancel() {
							DialogUtil.dismiss(progressDialog);
							callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
						}

						@Override
						public void onResponse(String result) {
							DialogUtil.dismiss(progressDialog);
							Log.e("tag", "中转服认证返回："+result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								
								// The relay wraps the payload as a string under "data". An empty
								// value fails with -100000, and a missing key throws and is
								// handled by the catch below.
								if (TextUtils.isEmpty(jsonObject.getString("data"))) {
									callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
								} else {
									String data = jsonObject.getString("data");
									JsonParseUtil.parseLoginResponse(data, callBack);
								}
							} catch (JSONException e) {
								LogUtil.i(e.toString());
								callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
							}
						}
					});
		} else {
			// Created just before posting so that doCancel can reach this request.
			task = CSMasterAsyTask.newInstance();
	        task.doPost(CSMasterHttp.getUrlLoginVerify(), params,
	                new CSMasterHttpCallBack() {

	                    @Override
	                    public void onCancel() {
	                        DialogUtil.dismiss(progressDialog);
	                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
	                    }

	                    @Override
	                    public void onResponse(String result) {
	                        DialogUtil.dismiss(progressDialog);
	    					Log.e("tag", "非中转服认证返回："+result);
	                        try {
	                            // The direct response is parsed as it stands, with no "data"
	                            // wrapper to unpack.
	                            JsonParseUtil.parseLoginResponse(result, callBack);
	                        } catch (JSONException e) {
	                            LogUtil.i(e.toString());
	                            callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
	                        }
	                    }
	                });
		}
    }
}
