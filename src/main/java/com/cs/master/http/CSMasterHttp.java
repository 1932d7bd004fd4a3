/*
 * Holds the endpoint addresses the SDK calls, mostly built by appending a path to BASE_URL. A
 * shared debug flag decides whether the login-verify and pay getters return the test or the live
 * address.
 */
package com.cs.master.http;

import java.util.HashMap;
import java.util.Map;

public class CSMasterHttp {

	/**
	 * Fields built from BASE_URL join it once, when the class initializes, so reassigning BASE_URL
	 * later leaves those fields unchanged.
	 */
	public static String BASE_URL = "https://api.vendor.example/";
	/**
	 * Only the two getters at the end read this flag, so setIsDebug must be called before they are
	 * used for the choice to take effect.
	 */
	public static Boolean isDebug = false;

	public static Boolean getIsDebug() {
		return isDebug;
	}

	public static void setIsDebug(Boolean isDebug) {
		CSMasterHttp.isDebug = isDebug;
	}

	public static String NEW_URL = "NEW_URL";

	public static Map<String, String> urlMap = new HashMap<String, String>();

	/**
	 * 更新游戏
	 */ 
	public static String URL_UPDATE_GAME = BASE_URL + "api/sdk.php?";

	/**
	 * This resolves to the same address as URL_UPDATE_GAME and URL_SWITCH_PAY.
	 */
	public static String FLOAT_URL = BASE_URL + "api/sdk.php?";
	/**
	 * 手机游戏激活
	 */
	public static String URL_ACTIVE_GAME = BASE_URL + "api/tj.php?";

	/**
	 * 浮标
	 */
	public static String URL_FLOAT = BASE_URL + "h5/nav.php?";
	/**
	 * 测试登陆
	 */
	public static final String URL_TEST_LOGIN = BASE_URL + "login.php?";

	/**
	 * 统计渠道
	 */
	public static String URL_ENTER_DATA = BASE_URL + "api/tj.php?";
	/**
	 * lOG日志
	 */
	public static String URL_COMMIT_LOG = BASE_URL + "form/submit.php";

	public static String URL_TEST_LOGIN_VERIFY = "";
	/**
	 * 登录验证
	 */
	public static String URL_LOGIN_VERIFY = BASE_URL
			+ "api/combine_sdk/login.php?";

	public static String URL_TEST_PAY = "";
	/**
	 * 支付
	 */
	public static final String URL_PAY = BASE_URL
			+ "api/combine_sdk/pay.php?";
	
	/**
	 * 换量
	 */
	public static String URL_SWITCH_PAY = BASE_URL + "api/sdk.php?";

	/**
	 * 获取设备Id
	 */
	public static String URL_DEVICEID = BASE_URL
			+ "api/get_unique_id.php?prefix=csgame_";
	/**
	 * 官方渠道url
	 */
	public static String URL_OFFICIAL = BASE_URL + "pay.php?";
	/**
	 * ysdk支付
	 */
	public static String URL_YSDK_PAY = BASE_URL + "api/combine_sdk/ysdk/pay.php?";

	/**
	 * 华为sdk支付
	 */
	public static String URL_HUAWEI_PAY = "http://callback.vendor.example/api/combine_sdk/pay/callback/huawei4.php";
	
	/**
	 * 中转服域名
	 */
	public static String TRANSFER_DOMAIN_NAME = "https://gateway.vendor.example";

	/**
	 * 换量接口地址
	 */
	public static String URL_SWITCH = TRANSFER_DOMAIN_NAME + "/api/gateway/android/cgi";
	
	/**
	 * Picks the address by the flag's value at each call, not once at startup.
	 */
	public static String getUrlLoginVerify() {
		return isDebug ? URL_TEST_LOGIN_VERIFY : URL_LOGIN_VERIFY;
	}

	/**
	 * Chooses between the test and live pay address by the same rule as login verification.
	 */
	public static String getUrlPay() {
		return isDebug ? URL_TEST_PAY : URL_PAY;
	}

}
