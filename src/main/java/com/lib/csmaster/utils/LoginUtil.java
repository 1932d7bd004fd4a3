/*
 * Performs a two-step account login. login2AppGame posts the username, password and device details
 * to a login endpoint. When the JSON reply carries status "0", it passes that whole reply as the
 * data field to getUserInfo, which posts it to the SDK's login-verify URL. Each step shows a
 * non-cancelable progress dialog and dismisses it when its HTTP callback fires. The caller's
 * callback lives in a field set by login2AppGame, so getUserInfo relies on that call having
 * happened first.
 */
package com.lib.csmaster.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.JsonParseUtil;
import com.cs.master.utils.NetworkUtil;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

	/**
	 * Used for dialogs, toasts, device details and config lookups.
	 */
	private Context context;
	/**
	 * Set on each login2AppGame call and read by every HTTP callback here, so a later login call
	 * replaces it and replies to an earlier request report to the newer callback.
	 */
	private CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack;
	public LoginUtil(Context context){
		this.context=context;
	}

	/**
	 * Second step: sends the first step's raw response as data, together with the channel name and
	 * game id, to the verify URL. Failures report -100103.
	 */
	private void getUserInfo(String data) {
		final  ProgressDialog dialog=showProgress("获取用户信息..");
		Map<String, Object> tmp = new HashMap<String, Object>();
		tmp.put("cp", CSMasterSDK.getInstance().getChannelName());
		tmp.put("data", data);
		
        tmp.put("game_id", ConfigUtil.getAppgameAppId(context));
        tmp.put("referer_param", "");
        tmp.put("uuid", "");
        tmp.put("ad_param", "");
        tmp.put("device_imei", DevicesUtil.getIMEI(context));// 设备imei
        tmp.put("device_os", DevicesUtil.getSysVersion());// 设备OS
        tmp.put("device_network", DevicesUtil.buildNetworkState(context));// 设备网络
        tmp.put("device_model", DevicesUtil.getPhoneModel());// 设备机型
        new CSMasterAsyTask().doPost(CSMasterHttp.getUrlLoginVerify(), tmp, new CSMasterHttpCallBack() {
			@Override
			public void onCancel() {
				dialog.dismiss();
				// Cancelling this step reports -100103, unlike the first step's -100101.
				masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103,"登录失败"));
			}
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					// parseLoginResponse turns the verify reply into the callback's success or
					// failure itself; only a JSONException falls through to the failure below.
					JsonParseUtil.parseLoginResponse(response, masterLoginCallBack);
				} catch (JSONException e) {
					Log.e("tag", e.toString());
					masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103,"登录失败"));
				}
			}

		});
	}
	/**
	 * The dialog cannot be dismissed with back, so each callback path must dismiss the returned
	 * instance.
	 */
	private ProgressDialog showProgress(String msg){
		 final  ProgressDialog dialog=new ProgressDialog(context);
		 dialog.setMessage(msg);
		 dialog.setCancelable(false);
		 dialog.show();
		 return dialog;
	}
	/**
	 * Entry point. Without a network connection it only shows a long toast, and the callback is
	 * never invoked.
	 */
	public void login2AppGame(String username,String password,CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack){
		this.masterLoginCallBack=masterLoginCallBack;
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
		} else {
			final ProgressDialog dialog=showProgress("正在登陆..");
			Map<String, Object> tmp = new HashMap<String, Object>();	
			tmp.put("do", "login");
			tmp.put("username", username);
			tmp.put("password", password);
			tmp.put("return_json", "1");
			tmp.put("platform", "3");
			tmp.put("device_imei", DevicesUtil.getIMEI(context));// 设备imei
			tmp.put("device_model", DevicesUtil.getPhoneModel());// 设备机型
			tmp.put("device_os", DevicesUtil.getSysVersion());// 设备OS
			tmp.put("device_network", DevicesUtil.buildNetworkState(context));// 设备网络
			tmp.put("client", "android");
			tmp.put("referer", "sdk_test");
			tmp.put("gid", ConfigUtil.getAppgameAppId(context));
			tmp.put("referer_ex", "");
			tmp.put("ad_param", "");
			// onResponse expects a JSON object carrying a status field.
			CSMasterAsyTask.newInstance().doPost("https://www.login-host.example/login.php?", tmp, new CSMasterHttpCallBack() {
				@Override
				public void onCancel() {
					Log.e("tag","模拟登录失败：");
					dialog.dismiss();
					// Cancelling the first step reports -100101.
					LoginUtil.this.masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100101,"登陆取消"));
				}
				@Override
				public void onResponse(String response) {
					dialog.dismiss();
					JSONObject json=null;
					try {
						json = new JSONObject(response);
						String status = json.getString("status");
						// Only status "0" counts as success. For example, {"status":"0",...} moves
						// on to getUserInfo with the full response text, while any other value,
						// such as "1", fails with -100103.
						if(status.equals("0")){
							Log.e("tag","模拟登录成功："+response);
							getUserInfo(response);
						} else {
							masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103,"登录失败"));
						}
					} catch (JSONException e) {
						Log.e("tag","json解析失败："+e.toString());
						masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103,"登录失败"));
					}
				}
			});
		}
	}

}
