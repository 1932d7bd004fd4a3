package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.member.CSMasterMemberInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.Map;

/**
 * 融合SDK对外接口
 */
public interface CSMasterApi {

	/**
	 * 渠道平台SDK的接口(初始化、生命周期、登录、支付、退出等)
	 */
	interface CSMasterPlatformAPI {

		void destroySDK(Context context);

		boolean hadUserCenter();

		void onUserCenter(CSMasterCallBack<String> callback);

		/**
		 * Asynchronous: the payment outcome arrives as a Bundle through resultCallback, not as a
		 * return value.
		 */
		void doPayBySDK(Context context, CSMasterCpPayInfo paymentInfo, CSMasterCallBack<Bundle> resultCallback);

		void payAnalytics(Context context, String money, String productInfoList);

		/**
		 * Takes a Context and a CSMasterConfig, not an Activity, so it can run before any game
		 * Activity exists. initGameActivity receives the Activity separately.
		 */
		void initApplication(Context context, CSMasterConfig config);

		void initGameActivity(Activity activity);

		void onCreate(Context context);

		void onStart(Context context);

		void onRestart(Context context);

		void onResume(Context context);

		void onPause(Context context);

		void onSaveInstanceState(Context context, Bundle savedInstanceState);

		void onStop(Context context);

		void onConfigurationChanged(Context context, Configuration newConfig);

		void onDestroy(Context context);

		/**
		 * Unlike most lifecycle hooks here, this one takes an Activity. The arrays are those given
		 * to the system permission callback.
		 */
		void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

		void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

		void onGetQQMemberUI(String memberLevel);

		/**
		 * Synchronous, unlike login, pay and logout, which deliver results through callbacks.
		 */
		CSMasterMemberInfo onGetMemberInfo(Context context);

		void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callback);

		/**
		 * Registers the callback that receives the new user info when the account is switched from
		 * the float view.
		 */
		void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callback);

		void setScreenCapturer(CSScreenCapturer callback);

		void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo userInfo);

		void submitGiftCode(Context context, String code);

		void logout(Context context, CSMasterCallBack<String> callBack);

		void quit(Context context, CSMasterQuitCallBack quitCallback);

		void onNewIntent(Context upContext, Intent intent);

		void onWindowFocusChanged(boolean hasFocus);

		void onCheckUpdate(Activity ac, CSMasterUpdateCallback callBack);
	}

	/**
	 * 融合SDK服务器的接口(平台码、登录验证、下单)
	 */
	interface MasterCSAPI {

		/**
		 * Synchronous. The two methods below return their results asynchronously through
		 * callbacks.
		 */
		String getPlatformId(Context context);

		void onGotUserInfo(Context context, String channel, Map<String, String> extras,
				CSMasterCallBack<CSMasterGotUserInfo> callBack);

		/**
		 * extras values are Objects here, while onGotUserInfo only accepts String values.
		 */
		void onGotOrderInfo(Context context, String cpOrderId, CSMasterCpPayInfo productInfoList,
				Map<String, Object> extras, CSMasterCallBack<CSMasterGotPayInfo> myCallBack);
	}
}
