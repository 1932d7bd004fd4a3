/*
 * Abstract base for one channel adapter of the master SDK: subclasses supply the platform version,
 * channel name, config keys and quit-UI flag, and this class gives a default for every platform
 * call. initApplication runs first; it sets up hosts and caches masterConfig and configInfo, and
 * initGameActivity then stores the Activity that teardown later uses. Login, pay and quit keep
 * their callbacks in public fields, while onGotUserInfo, submitUserInfo and onGotOrderInfo check
 * the network before handing work to request task classes. A preference flag named "initing" is
 * shared by initApplication, destroySDK and onDestroy, and it keeps the activation step from
 * starting again while it is still pending.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.callback.CSMasterTypeCallBack;
import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterDeviceInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.entity.collect.CSMasterEnterDataChannel;
import com.cs.master.entity.collect.CSMasterEnterDataTask;
import com.cs.master.entity.member.CSMasterMemberInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.pay.CSMasterPayChannel;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterLoginChannel;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterGotPayOrderTask;
import com.cs.master.http.CSMasterGotUserTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.BroadCastUtils;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.CrashHandler;
import com.cs.master.utils.DataAnalysis;
import com.cs.master.utils.HostFreeze;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;
import com.cs.master.utils.UIUtil;
import com.cs.master.utils.UpdateUtil;
import com.cs.master.widget.CSFloatViewManager;
import com.cs.master.widget.CSMasterUPdateDialog;

import java.io.File;
import java.util.Map;

public abstract class CSMasterBaseSDK implements CSMasterApi.CSMasterPlatformAPI, CSMasterApi.MasterCSAPI {


	/**
	 * Set only by initGameActivity, so it is null before that call; destroySDK and onDestroy check
	 * it before unregistering broadcasts.
	 */
	public Activity mActivity;
	public static Object[] objects = new Object[0];
	public static CSMasterDeviceInfo deviceInfo = null;
	/**
	 * Assigned in initApplication and returned by getMasterConfig; it stays null until
	 * initApplication has run.
	 */
	public CSMasterConfig masterConfig;
	/**
	 * Stored by login; nothing in this class invokes it.
	 */
	public CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
	/**
	 * Stored by setScreenCapturer.
	 */
	public CSScreenCapturer capturerCallback;
	public CSMasterQuitCallBack quitCallBack;
	/**
	 * Stored by doPayBySDK; nothing in this class invokes it.
	 */
	public CSMasterCallBack<Bundle> payCallBack;

	/**
	 * Result of ConfigUtil.loadConfig with the subclass's keys; a non-zero error code from it
	 * skips crash-handler setup and activation.
	 */
	public CSMasterSDKConfigInfo configInfo;
	/**
	 * timeOut overwrites this with the current time on every call.
	 */
	public long startTime = 0;

	/**
	 * 获取平台SDK版本号
	 * 
	 * @return 平台SDK版本号
	 */
	public abstract String getPlatformVersion();

	/**
	 * 获取平台接入的渠道名称
	 * 
	 * @return 平台渠道名称
	 */
	public abstract String getChannelName();

	/**
	 * 平台码
	 * 
	 * @param context
	 * @return 平台码
	 */
	@Override
	public String getPlatformId(Context context) {
		LogUtil.i("==========getPlatformId==========");
		// The value comes from preferences; destroySDK and onDestroy reset it to an empty string.
		return AppPreference.getInstance(context).getPlatformId();
	}

	/**
	 * Clears the "initing" flag so a later initApplication can run activation again, wipes the
	 * stored platform id and user name, and removes the float view. Broadcasts are unregistered
	 * only if an Activity was stored.
	 */
	@Override
	public void destroySDK(Context context) {
		LogUtil.i("==========destroySDK==========");
		AppPreference.getInstance(context).putBoolean(
				"initing", false);
		AppPreference.getInstance(context).setPlatformId("");
		AppPreference.getInstance(context).setUserName("");
		CSFloatViewManager.getInstance().destroyFloatView(context);
		if (mActivity != null) {
			BroadCastUtils.destoryBroadcast(mActivity);
		}
	}

	/**
	 * platform SDK 是否有用户中心
	 * 
	 * @return true，有用户中心，false没有用户中心
	 */
	@Override
	public boolean hadUserCenter() {
		LogUtil.i("==========hadUserCenter==========");
		// Default is no user center; subclasses override this.
		return false;
	}

	/**
	 * 进入用户中心
	 * 
	 * @param callback
	 *            进入用户中心回调接口
	 */
	@Override
	public void onUserCenter(CSMasterCallBack<String> callback) {
		LogUtil.i("==========onUserCenter==========");

	}

	@Override
	public void doPayBySDK(Context context, CSMasterCpPayInfo paymentInfo,
			CSMasterCallBack<Bundle> resultCallback) {
		LogUtil.i("==========doPayBySDK==========");
		// The callback is only stored here and no payment is started.
		payCallBack = resultCallback;
	}

	@Override
	public void payAnalytics(Context context, String money,
			String productInfoList) {
		LogUtil.i("==========payAnalytics==========" + "amount:" + money
				+ " productName:" + productInfoList);

	}

	@Override
	public void initApplication(Context context, CSMasterConfig config) {
		LogUtil.i("==========initApplication==========");
		// Set before anything else so the permission utility reads this config's accredit flag.
		CSPermissionUtil.isOpenAccredit = config.isOpenAccredit();
		// Read before this call changes the flag; a true value means an earlier activation has not
		// reported back yet.
		boolean initing = AppPreference.getInstance(context)
				.getBoolean("initing", false);
		HostFreeze.initHostConf(context);
		// A stored host that is non-empty and differs from BASE_URL is put under NEW_URL in
		// urlMap; an empty host, or one equal to BASE_URL, leaves the map unchanged.
		String activeHost = HostFreeze.getHost(null);
		if(!TextUtils.isEmpty(activeHost) && !activeHost.equals(CSMasterHttp.BASE_URL)){
        	CSMasterHttp.urlMap.put(CSMasterHttp.NEW_URL,activeHost);
        }
		AppPreference.initSharePreference(context);
		try {
			// Loading AsyncTask by name runs its static initialisation on the thread that calls
			// initApplication; a failure is only logged.
			Class.forName("android.os.AsyncTask");
		} catch (Exception e) {
			e.printStackTrace();
		}

		masterConfig = config;
		configInfo = ConfigUtil.loadConfig(context, getConfigKeys());
		// A failed config load is only logged, so masterConfig is still set but crash handling and
		// activation are skipped.
		if (configInfo.getErrorCode() != 0) {
			LogUtil.i("\u7f3a\u5c11sdk.properties\u6587\u4ef6");
		} else {
			CrashHandler.getInstance().init(context, configInfo, this);// 初始化
			// 异常检测
			//保证只执行一次
			if(!initing){
				AppPreference.getInstance(context).putBoolean(
						"initing", true);
				boolean needActive = AppPreference.getInstance(context)
						.isNeedActivation();
				if (needActive) {
					// Both onSuccess and onFailed clear the flag, so a failed id request does not
					// block activation on a later start.
					CSUniqueIDUtil.getUniqueId(context,
							new CSMasterCallBack<String>() {

								@Override
								public void onFailed(
										CSMasterErrorInfo errorInfo) {
									LogUtil.i("libMaster", "\u83b7\u53d6UniqueId\u5931\u8d25");
									AppPreference
									.getInstance(context)
									.putBoolean(
											"initing",
											false);

								}

								@Override
								public void onSuccess(String uniqueId) {
									LogUtil.i("libMaster", "\u83b7\u53d6UniqueId\u6210\u529f");
									AppPreference
									.getInstance(context)
									.putBoolean(
											"initing",
											false);
								}
							});

				}else{
					LogUtil.e("\u65e0\u9700\u6fc0\u6d3b");
				
					// When no activation is needed, the flag is cleared at once.
					AppPreference
				.getInstance(context)
				.putBoolean(
						"initing",
						false);
				
				
				}

		}



	 }
	}


	public CSMasterConfig getMasterConfig() {
		return masterConfig;
	}

	/**
	 * Always returns true, whatever state initialisation is in.
	 */
	public boolean initFinished() {
		return true;
	}





	@Override
	public void initGameActivity(Activity activity) {
		LogUtil.i("==========initGameActivity==========");
		mActivity = activity;
		// Permissions are set up using the channel name supplied by the subclass.
		CSPermissionUtil.initPermission(mActivity, getChannelName());
	}

	

	@Override
	public void onCreate(Context context) {
		LogUtil.i("==========onCreate==========");
	}

	@Override
	public void onStart(Context context) {
		LogUtil.i("==========onStart==========");
	}

	@Override
	public void onRestart(Context context) {
		LogUtil.i("==========onRestart==========");
	}

	@Override
	public void onResume(Context context) {
		LogUtil.i("==========onResume==========");
	}

	@Override
	public void onPause(Context context) {
		LogUtil.i("==========onPause==========");
	}

	@Override
	public void onSaveInstanceState(Context context, Bundle savedInstanceState) {
		LogUtil.i("==========onSaveInstanceState==========");
	}

	@Override
	public void onStop(Context context) {
		LogUtil.i("==========onStop==========");
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration newConfig) {
		LogUtil.i("==========onConfigurationChanged==========");
	}

	@Override
	public void onDestroy(Context context) {
		// Performs the same reset as destroySDK: it clears the flag, the stored id and user name,
		// the float view and the broadcasts.
		LogUtil.i("==========onDestroy==========");
		AppPreference.getInstance(context).putBoolean(
				"initing", false);
		AppPreference.getInstance(context).setPlatformId("");
		AppPreference.getInstance(context).setUserName("");
		CSFloatViewManager.getInstance().destroyFloatView(context);
		if (mActivity != null) {
			BroadCastUtils.destoryBroadcast(mActivity);
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity context,
			int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.i("==========onRequestPermissionsResult=========="
				+ requestCode);
		CSPermissionUtil.onRequestPermissionsResult(context, requestCode,
				permissions, grantResults);
	}

	/**
	 * platform SDK Activity:onActivityResult()生命周期的处理回调函数
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            数据
	 */
	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		LogUtil.i("==========onActivityResult==========");
		// Only request code 10001 is passed on to the float view's upload handling; results with
		// any other code are ignored.
		if (requestCode == 10001) {
			CSFloatViewManager.getInstance().uploadFile(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onGetQQMemberUI(String memberLevel) {
		LogUtil.i("==========onGetQQMemberUI==========");
	}

	@Override
	public CSMasterMemberInfo onGetMemberInfo(Context context) {
		LogUtil.i("==========onMemberRight==========");
		// There is no member info by default, so callers receive null.
		return null;
	}

	/**
	 * 登陆方法，执行以后返回用户数据
	 * 
	 * @param context
	 * @param callback
	 */
	@Override
	public void login(Context context,
			CSMasterCallBack<CSMasterGotUserInfo> callback) {
		LogUtil.i("==========login==========");
		// The callback is only stored and no login is started here.
		loginCallBack = callback;

	}

	@Override
	public void setFloatViewSwitchAccountListener(Context context,
			CSMasterCallBack<CSMasterGotUserInfo> callback) {
		LogUtil.i("==========setFloatViewSwitchAccountListener==========");

	}

	@Override
	public void onGotUserInfo(Context context, String channel,
			Map<String, String> extras, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
		LogUtil.i("==========onGotUserInfo==========");
		// With no network, the method shows a toast and fails the callback at once with -100000,
		// and no request is sent.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_LONG).show();
			callBack.onFailed(new CSMasterErrorInfo(-100000, "\u6ca1\u6709\u7f51\u7edc"));
		} else {
			CSMasterLoginChannel userInfo = new CSMasterLoginChannel(context,
					channel, extras);
			CSMasterGotUserTask.newInstance(context).doRequest(userInfo, callBack);
			// Activation reporting is called for every channel except "9377", right after the user
			// request is issued.
			if (!"9377".equals(channel)) {
				DataAnalysis.initActivation(context, channel, true);
			}

		}

	}
	@Override
	public void setScreenCapturer(CSScreenCapturer callback) {
		LogUtil.i("==========caputureImage==========");
		capturerCallback = callback;
	}

	@Override
	public void submitUserInfo(Context context, CSMasterGameAction gameAction,
			CSMasterPlatformSubUserInfo userInfo) {
		LogUtil.i("==========submitUserInfo==========" + ":" + gameAction);
		// With no network, only a toast is shown; the method has no callback, so the caller is not
		// told that nothing was sent. gameAction is only written to the log.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_LONG).show();
		} else {
			CSMasterEnterDataChannel enterDataChannel = new CSMasterEnterDataChannel(
					context, userInfo);
			// The switch tip must be exactly "true" to use doEnterDataRequest; an empty or any
			// other value uses doRequest.
			if(!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) && ConfigUtil.getSwitchTip(context).equals("true")){
				//显示交换机弹框
				CSMasterEnterDataTask.newInstance().doEnterDataRequest(enterDataChannel);
			}else{
				//正常不显示交换机弹框
				CSMasterEnterDataTask.newInstance().doRequest(enterDataChannel);
			}
		}

	}

	@Override
	public void submitGiftCode(Context context, String code) {
		LogUtil.i("==========submitGiftCode==========");
	}

	
	@Override
	public void onGotOrderInfo(Context context, String cpOrderId,
			CSMasterCpPayInfo productInfoList, Map<String, Object> extras,
			CSMasterCallBack<CSMasterGotPayInfo> myCallBack) {
		LogUtil.i("==========onGotOrderInfo==========");
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_LONG).show();
			myCallBack.onFailed(new CSMasterErrorInfo(-100000, "\u6ca1\u6709\u7f51\u7edc"));
		} else {

			// An empty user name on the order's cp user info fails the callback with -100204
			// before any order request is sent.
			if (TextUtils.isEmpty(productInfoList.getCpUserInfo()
					.getUserName())) {
				Toast.makeText(context, "\u521b\u5efa\u8ba2\u5355\u5931\u8d25", Toast.LENGTH_LONG).show();
				LogUtil.e("username \u4e3a\u7a7a");
				myCallBack.onFailed(new CSMasterErrorInfo(-100204, "\u521b\u5efa\u8ba2\u5355\u5931\u8d25"));
			} else {
				CSMasterPayChannel userInfo = new CSMasterPayChannel(context,
						cpOrderId, productInfoList, extras);
				CSMasterGotPayOrderTask.newInstance(context).doRequest(userInfo,
						myCallBack);

			}
		}


	}

	@Override
	public void logout(Context context, CSMasterCallBack<String> callBack) {
		LogUtil.i("==========logout==========");
		// Logout succeeds at once, with no request made.
		callBack.onSuccess("\u6ce8\u9500\u6210\u529f");

	}

	@Override
	public void quit(Context context, CSMasterQuitCallBack quitCallback) {
		LogUtil.i("==========quit==========");
		// hadPlatformQuitUI is only logged here; UIUtil's default quit UI is shown in every case.
		LogUtil.i("==========this platform have exit ui:"
				+ hadPlatformQuitUI() + "================");
		quitCallBack = quitCallback;
		UIUtil.showDefaultQuit(context, quitCallback);
	}

	
	/**
	 * platform SDK 是否有自带退出界面
	 * 
	 * @return true，有自带退出界面，false没有自带退出界面
	 */
	public abstract boolean hadPlatformQuitUI();

	@Override
	public void onNewIntent(Context upContext, Intent intent) {
		LogUtil.i("==========onNewIntent==========");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtil.i("==========onWindowFocusChanged==========");

	}

	/**
	 * These keys are passed to ConfigUtil.loadConfig during initApplication.
	 */
	public abstract String[] getConfigKeys();

	/**
	 * Whole seconds between the argument and now, stored back into the startTime field. For
	 * example, with an argument of 10000 ms and a current time of 12500 ms, 2500/1000 gives 2, so
	 * the result is true; at 11999 ms it gives 1, so the result is false. At least 2000 ms must
	 * pass before this returns true.
	 */
	public boolean timeOut(long startTime) {
		long endTime = this.startTime = System.currentTimeMillis();
		long time = (endTime - startTime) / 1000;
		return time > 1;
	}

	@Override
	public void onCheckUpdate(Activity ac, final CSMasterUpdateCallback callBack) {
		LogUtil.i("==========onCheckUpdate==========");
		UpdateUtil.checkUpdate(ac, ConfigUtil.getAppgameAppId(ac), new CSMasterTypeCallBack<String>() {

			@Override
			public void onSuccess(int type, String fileUrl) {
				// A non-null URL opens the update dialog with the update type and reports true. A
				// null URL deletes any apk whose path is saved under "updataFile", then reports
				// false.
				if (fileUrl != null) {
					CSMasterUPdateDialog upView = new CSMasterUPdateDialog(
							ac);
					upView.setStatueCode(type);
					upView.setFileUrl(fileUrl);
					upView.show();
					callBack.checkFinish(true);

				} else {
					String saveApkUrl = AppPreference.getInstance(ac)
							.getString("updataFile", "");
					File savedApk = new File(saveApkUrl);
					if (savedApk.exists()) {
						savedApk.delete();
					}

					callBack.checkFinish(false);
				}

			}


			@Override
			public void onCancel() {
				// A cancelled check is reported as "no update shown".
				callBack.checkFinish(false);

			}
		});
	}


}
