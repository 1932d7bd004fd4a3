/*
 * Requests a payment order from the server and hands the parsed order back through the caller's
 * callback. doRequest builds request parameters from the pay channel and passes them to pay. pay
 * checks connectivity, shows a progress dialog whose dismiss listener calls doCancel, and then
 * posts either straight to the pay URL or, when the config switch reads "true", through the relay
 * server via transferPay. Both response handlers dismiss the dialog, parse the JSON into a
 * CSMasterGotPayInfo, record the order id in a field, and report success or a coded failure. Two
 * private checks compare the stored login time plus a token lifetime against the device clock in
 * seconds.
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
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.pay.CSMasterPayChannel;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterGotPayOrderTask {

	private final static String TAG = "task";

	/**
	 * Supplied at construction and used for toasts, the progress dialog, and the preference and
	 * config lookups.
	 */
	private Context context;
	/**
	 * Replaced on every pay call, even before the network check, so doCancel always targets the
	 * most recent direct-request object; the relay path posts through a separate
	 * CSMasterLoginAsyTask instance that is not held here.
	 */
	private CSMasterAsyTask task;

	/**
	 * Overwritten with the order id from each successful response on either path.
	 */
	private String orderId;
	private String platform;
	private ProgressDialog progressDialog;
	private String msg;

	/**
	 * Constructors are private; instances come from the newInstance factories.
	 */
	private CSMasterGotPayOrderTask(Context context) {
		this.context = context;
	}

	private CSMasterGotPayOrderTask(Context context, String platform, String msg) {
		this.context = context;
		this.platform = platform;
		this.msg = msg;
	}

	/**
	 * 获取设备当前时间秒
	 */
	private long getSystemTheTime() {
		// Integer division truncates, so 1,234,567 ms becomes 1234 s, matching the second-based
		// times kept in AppPreference.
		long timeMillis = System.currentTimeMillis();
		return timeMillis / 1000;
	}

	/**
	 * 检测reflash token是否有效
	 */
	private boolean isReflashTokenValid() {
		AppPreference instance = AppPreference.getInstance(context);
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:登陆时设备时间:"
				+ instance.getLoginSystemTime());
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:reflash token 有效时间:"
				+ instance.getReflashTokenExpiresIn());
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:reflash token 过期时间:"
				+ (instance.getLoginSystemTime()+instance.getReflashTokenExpiresIn()));
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:设备当前时间:"
				+ getSystemTheTime());
		LogUtil.e("Robin", TAG, "检测reflash token是否有效:reflash token 有效:"
				+ (instance.getLoginSystemTime()+instance.getReflashTokenExpiresIn()>getSystemTheTime()));
		// The comparison is strict: with a login time of 1000 and a lifetime of 7200, the token
		// counts as valid while the clock reads below 8200 and is invalid at exactly 8200. The log
		// lines above recompute the same values for diagnostics only.
		return instance.getLoginSystemTime()+instance.getReflashTokenExpiresIn()>getSystemTheTime();
	}

	/**
	 * 检测access token是否有效
	 */
	private boolean isTokenValid() {
		AppPreference instance = AppPreference.getInstance(context);
		LogUtil.d("Robin", TAG, "检测token是否有效:登陆时设备时间:"
				+ instance.getLoginSystemTime());
		LogUtil.d("Robin", TAG, "检测token是否有效:token 有效时间:"
				+ instance.getTokenExpiresIn());
		LogUtil.d("Robin", TAG, "检测token是否有效:token 过期时间:"
				+ (instance.getLoginSystemTime()+instance.getTokenExpiresIn()));
		LogUtil.d("Robin", TAG, "检测token是否有效:设备当前时间:"+getSystemTheTime());
		LogUtil.e("Robin", TAG, "检测token是否有效:"+(instance.getLoginSystemTime()+instance.getTokenExpiresIn()>getSystemTheTime()));
		// Same rule as the refresh check, but using the access token lifetime from
		// getTokenExpiresIn.
		return instance.getLoginSystemTime()+instance.getTokenExpiresIn()>getSystemTheTime();
	}
	
	public static CSMasterGotPayOrderTask newInstance(Context context) {
		return new CSMasterGotPayOrderTask(context);
	}

	public static CSMasterGotPayOrderTask newInstance(Context context,
			String platform,
			String msg) {
		return new CSMasterGotPayOrderTask(context, platform, msg);
	}

	/**
	 * When offline, pay shows a toast and returns without calling callBack, so the caller receives
	 * neither success nor failure.
	 */
	private void pay(final Map<String, Object> params,
			final CSMasterCallBack<CSMasterGotPayInfo> callBack) {
		task = CSMasterAsyTask.newInstance();
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
			return;
		}
		// Kept in a field so both response handlers can dismiss it; the listener passed here
		// cancels the stored task.
		progressDialog = DialogUtil.showProgress(context, "正在生成订单..",
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						doCancel();
					}
				});

		Log.e("tag", "支付参数：" + params.toString());
		// The switch must be non-empty and exactly "true", case-sensitive; any other value, such
		// as "TRUE" or an empty string, selects the direct post.
		if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context))
				&& ConfigUtil.getSwitchTip(context).equals("true")) {
			transferPay(params, callBack);
		} else {
			task.doPost(CSMasterHttp.getUrlPay(), params,
					new CSMasterHttpCallBack() {

						// A cancelled request is reported as error -100000, a network failure.
						@Override
						public void onCancel() {
							DialogUtil.dismiss(progressDialog);
							callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
						}

						@Override
						public void onResponse(String result) {
							Log.e("tag", "支付返回:" + result);
							DialogUtil.dismiss(progressDialog);
							if (callBack != null) {
								CSMasterGotPayInfo info = new CSMasterGotPayInfo();
								try {
									JSONObject json = new JSONObject(result);
									Log.e("tag", "json:" + json);
									// org.json's getString turns a numeric 0 into "0", so the
									// server may send the status either as a number or as a
									// string.
									if (json.getString("status").equals("0")) {
										orderId = json.getString("order_id");
										info.setOrderId(json
												.getString("order_id"));
										info.setAmount(json.getString("amount"));
										// ext and extra are optional; when a key is absent its
										// setter is not called and info keeps its default.
										if (json.has("ext")) {
											if (json.get("ext") != null) {
												info.setExt(json
														.getString("ext"));
											} else {
												info.setExt("");
											}
										}
										if (json.has("extra")) {
											if (json.get("extra") != null) {
												info.setExtra(json
														.getString("extra"));
											} else {
												info.setExtra(json
														.getString(""));
											}
										}
										callBack.onSuccess(info);
									} else {
										// A non-zero status shows the server's msg and returns it
										// with code -100204, which keeps server rejections apart
										// from network errors.
										toast("生成订单失败:" + json.getString("msg"));
										callBack.onFailed(new CSMasterErrorInfo(
												-100204, json.getString("msg")));
									}
								} catch (JSONException e) {
									toast("生成订单失败");
									callBack.onFailed(new CSMasterErrorInfo(-100000,
											"网络异常，请检查网络连接"));
								}
							}
						}
					});
		}
	}
	
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The relay response wraps the real payload as a JSON string under "data", which must be
	 * parsed a second time.
	 */
	private void transferPay(final Map<String, Object> params,
			final CSMasterCallBack<CSMasterGotPayInfo> callBack) {
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH,
				params, "/api/combine_sdk/ysdk/pay.php",
				new CSMasterHttpCallBack() {

					@Override
					public void onCancel() {
						DialogUtil.dismiss(progressDialog);
						callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
					}

					@Override
					public void onResponse(String result) {
						DialogUtil.dismiss(progressDialog);
						Log.e("tag", "中转服支付返回:" + result);
						if (callBack != null) {
							CSMasterGotPayInfo info = new CSMasterGotPayInfo();
							try {
								JSONObject jsonstr = new JSONObject(result);
									// An empty "data" fails with -100000 and no toast; a missing
									// "data" key throws instead and reaches the catch, which does
									// show a toast.
									if(TextUtils.isEmpty(jsonstr.getString("data"))){
										callBack.onFailed(new CSMasterErrorInfo(
												-100000, "网络异常，请检查网络连接"));
										return;
									}
									// The inner object carries the same fields as the direct
									// response, and the parsing below mirrors pay.
									JSONObject json = new JSONObject(jsonstr.getString("data"));
									Log.e("tag", "json:" + json);
									if (json.getString("status").equals("0")) {
										orderId = json.getString("order_id");
										info.setOrderId(json
												.getString("order_id"));
										info.setAmount(json.getString("amount"));
										if (json.has("ext")) {
											if (json.get("ext") != null) {
												info.setExt(json
														.getString("ext"));
											} else {
												info.setExt("");
											}
										}
										if (json.has("extra")) {
											if (json.get("extra") != null) {
												info.setExtra(json
														.getString("extra"));
											} else {
												info.setExtra(json
														.getString(""));
											}
										}
										callBack.onSuccess(info);
									} else {
										toast("生成订单失败:" + json.getString("msg"));
										callBack.onFailed(new CSMasterErrorInfo(
												-100204, json.getString("msg")));
									}
							} catch (JSONException e) {
								toast("生成订单失败");
								callBack.onFailed(new CSMasterErrorInfo(-100000,
										"网络异常，请检查网络连接"));
							}
						}

					}
				});
	}

	/**
	 * Returns false when no request object exists yet; otherwise it returns the result of
	 * task.cancel(true).
	 */
	public boolean doCancel() {
		boolean result = false;
		if (task != null) {
			result = task.cancel(true);
		}
		return result;
	}

	/**
	 * This is the public entry point; the channel's build() supplies the complete parameter map
	 * posted by pay.
	 */
	public void doRequest(CSMasterPayChannel channel,
			CSMasterCallBack<CSMasterGotPayInfo> callBack) {
		Map<String, Object> params = channel.build();
		LogUtil.i("准备生成订单号");
		pay(params, callBack);
	}

}
