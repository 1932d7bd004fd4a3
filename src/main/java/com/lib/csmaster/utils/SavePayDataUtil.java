/*
 * Stores and reloads a pay request's fields in an Android SharedPreferences file named after the
 * calling method. Each method name keeps one record, which the next save overwrites key by key.
 * savePayData flattens a CSMasterCpPayInfo and its cp user info into string and int entries, and
 * getPayData reads the same keys back into a MasterCpPayData. Both reject an empty method name
 * with a long toast, saving nothing or returning null.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.utils.LogUtil;

public class SavePayDataUtil {

	/**
	 * count is the caller's call counter, stored as "count"; the product quantity from data goes
	 * separately under "productCount". data and its cp user info must be non-null, since getters
	 * are called on both.
	 */
	public static void savePayData(Context context,String method, int count, CSMasterCpPayInfo data) {
		if(TextUtils.isEmpty(method)){
			Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The file name is the method name itself, for example "doPayBySDK", which is the name
		// PayDialog reads.
		SharedPreferences.Editor editor = context.getSharedPreferences(method, Context.MODE_PRIVATE).edit();
		editor.putString("method", method);
		editor.putString("roleName", data.getCpUserInfo().getRoleName());
		editor.putString("roleId", data.getCpUserInfo().getRoleId());
		editor.putInt("count", count);
		editor.putString("userName", data.getCpUserInfo().getUserName());
		editor.putString("gameLevel", data.getCpUserInfo().getGameLevel());
		editor.putString("vipLevel", data.getCpUserInfo().getVipLevel());
		editor.putString("balance", data.getCpUserInfo().getBalance());
		editor.putString("developerUrl", data.getDeveloperUrl());
		editor.putString("amount", data.getAmount());
		editor.putInt("ratio", data.getRatio());
		editor.putString("productName", data.getProductName());
		editor.putString("productId", data.getProductId());
		editor.putString("appName", data.getAppName());
		editor.putString("zoneId", data.getZoneId());
		editor.putString("zoneName", data.getZoneName());
		editor.putString("terminalId", data.getTerminalId());
		editor.putString("productNameNoCount", data.getProductNameNoCount());
		editor.putInt("productCount", data.getCount());
		editor.putString("extraData", data.getExtraData());
		// commit writes synchronously. The log line calls commit again and logs that call's
		// boolean result.
		editor.commit();
		LogUtil.e("提交数据成功："+editor.commit());
	}

	/**
	 * 提取数据
	 * @param context
	 * @param method
	 * @return
	 */
	public static MasterCpPayData getPayData(Context context, String method) {
		// Unset string keys read as null and unset ints as -1, so a method that was never saved
		// yields an object of nulls and -1s. Null itself is returned only for an empty name.
		if(TextUtils.isEmpty(method)){
			Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
			return null;
		}
		MasterCpPayData data =new MasterCpPayData();
		SharedPreferences sp = context.getSharedPreferences(method, Context.MODE_PRIVATE);
		data.setMethod(sp.getString("method", null));
		data.setVipLevel(sp.getString("vipLevel", null));
		data.setAmount(sp.getString("amount", null));
		data.setAppName(sp.getString("appName", null));
		data.setBalance(sp.getString("balance", null));
		data.setZoneName(sp.getString("zoneName", null));
		data.setZoneId(sp.getString("zoneId", null));
		// savePayData writes no tradeId key, so records it made read null here.
		data.setTradeId(sp.getString("tradeId", null));
		data.setUserName(sp.getString("userName", null));
		data.setTerminalId(sp.getString("terminalId", null));
		data.setRoleName(sp.getString("roleName", null));	
		data.setRoleId(sp.getString("roleId", null));
		data.setRatio(sp.getInt("ratio", -1));
		data.setProductName(sp.getString("productName", null));
		data.setProductId(sp.getString("productId", null));
		data.setExtraData(sp.getString("extraData", null));
		data.setDeveloperUrl(sp.getString("developerUrl", null));
		data.setAppName(sp.getString("appName", null));
		data.setCount(sp.getInt("count", -1));
		data.setGameLevel(sp.getString("gameLevel", null));
		data.setProductNameNoCount(sp.getString("productNameNoCount", null));
		// productCount is the product quantity, distinct from the call counter read as count
		// above.
		data.setProductCount(sp.getInt("productCount", -1));
		LogUtil.e("支付提取数据："+data.toString());
		return data;
	}

}
