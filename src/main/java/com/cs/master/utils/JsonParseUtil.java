/*
 * Turns server JSON replies for login and payment into entity objects; the login parser also
 * reports the outcome through the callback it is given.
 */
package com.cs.master.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterError;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

	/**
	 * Parses date_str with the given pattern and returns epoch seconds as a string, for example
	 * 1700000000123 ms gives "1700000000"; on a parse failure it returns "".
	 */
	private static String date2TimeStamp(String date_str,String format){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return String.valueOf(sdf.parse(date_str).getTime()/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 解析登录返回的json
	 */
	public static CSMasterGotUserInfo parseLoginResponse(String response,
													 final CSMasterCallBack<CSMasterGotUserInfo> back)throws JSONException {
		CSMasterGotUserInfo user = null;
		
		// A null or empty response throws a JSONException with an empty message before any
		// callback runs.
		if (TextUtils.isEmpty(response)) {
			throw new JSONException("");
		}
		try {
			user = new CSMasterGotUserInfo();
			JSONObject jsonObject = new JSONObject(response);
			user.setStatus(jsonObject.getString("status"));
			// Status "0" means success. token, age, username, money, timestamp and register_time
			// are required; if any is missing, the exception is caught below and null is returned
			// with no callback.
			if (jsonObject.getString("status").equals("0")) {
				user.setToken(jsonObject.getString("token"));
				user.setAge(jsonObject.getInt("age"));
				user.setUserName(jsonObject.getString("username"));
				user.setMonney(jsonObject.getInt("money"));
				user.setTimestamp(jsonObject.getString("timestamp"));

				if (jsonObject.has("pay_times")) {
					user.setPay_times(jsonObject.getInt("pay_times"));
				}else{
					user.setPay_times(0);
				}

				if (jsonObject.has("register")) {
					boolean register = jsonObject.getBoolean("register");
					// register is set only when true, so false leaves the entity's default.
					if (register) {
						user.setRegister(register);
					}
				}
				if (jsonObject.has("session_id")) {
					user.setSession_id(jsonObject.getString("session_id"));
				}
				if (jsonObject.has("extra")) {
					user.setExtra(jsonObject.getString("extra"));
				}
				user.setRegister_time(date2TimeStamp(
						jsonObject.getString("register_time"), "yyyy-MM-dd HH:mm:ss"));
				
				//通知登录回调成功
				back.onSuccess(user);
			}else{
				// On any other status the callback gets the login error, and the returned user has
				// only its status set.
				back.onFailed(new CSMasterErrorInfo(CSMasterError.CODE_LOGIN_FAILED, CSMasterError.MSG_LOGIN_FAILED));
			}
		} catch (Exception e) {
			// Errors are only logged; the caller gets null.
			user = null;
			Log.e("libMaster", e.toString());
		}
		return user;
	}
	
	/**
	 * 解析支付返回的json
	 */
	public static CSMasterGotPayInfo parsePayResponse(String response)throws JSONException {
		CSMasterGotPayInfo payInfo = null;
		
		if (TextUtils.isEmpty(response)) {
			throw new JSONException("");
		}
		
		payInfo = new CSMasterGotPayInfo();
		
		// This parse only throws a JSONException for malformed text; the returned object holds no
		// values from the response.
		JSONObject jsonObject = new JSONObject(response);
		
		return payInfo;
	}
}
