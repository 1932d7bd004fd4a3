/*
 * Gathers the user's name and zone, the game id, a device identifier and several device attributes
 * once, in the constructor, and turns them into a flat parameter map for an "enter_data" activity
 * report. The identifier comes from DevicesUtil.getIMEI, and CSUniqueIDUtil is used when that
 * result is empty or the call throws. build() calls buildSign(), which MD5-hashes the constant key
 * followed by gameId, imei, referer and time. These fields are assigned only in the constructor,
 * so the signature and the map always describe the moment the object was created.
 */
package com.cs.master.entity.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.MD5Uitl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 活跃数据渠道
 */
public class CSMasterEnterDataChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Context mContext;

	private String userName;
	private String zoneId;
	private String gameId;
	private String imei;
	private String os;
	private String network;
	private String model;
	private String deviceDisplay;
	private String carrierType;
	private String time;

    //渠道号
	private String referer;

	private final String key = "YOUR_SIGN_KEY";

	public CSMasterEnterDataChannel(Context context, CSMasterPlatformSubUserInfo userInfo) {
		this.mContext = context;
		this.userName = userInfo.getUserName();
        this.zoneId=userInfo.getZoneId();
		this.gameId = ConfigUtil.getAppgameAppId(context);

		String imeiTemp;
        try {
            imeiTemp = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imeiTemp)) {
                imeiTemp = CSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            // 获取IMEI失败时改用唯一ID
            imeiTemp = CSUniqueIDUtil.getUniqueId(context);
        }

		this.imei = imeiTemp;
		this.os = DevicesUtil.getSysVersion();
		this.network = DevicesUtil.buildNetworkState(context);
		this.model = DevicesUtil.getPhoneModel();
		this.deviceDisplay = DevicesUtil.getDisplay(context);

		// carrierType stays null for any type other than 1, 2 or 3, so build() then puts a null
		// "device_carrier" entry.
		int type = DevicesUtil.getCarrierType(context);
		switch (type) {
			case 1:
				carrierType = "移动";
				break;
			case 2:
				carrierType = "联通";
				break;
			case 3:
				carrierType = "电信";
				break;
		}

		// 取10位秒级时间戳
		String timeStr = System.currentTimeMillis() + "";
		// Cutting the millisecond value to its first 10 digits divides it by 1000 only while it
		// has 13 digits, e.g. "1234567890123" becomes "1234567890".
		time = timeStr.substring(0, 10);

		// referer is kept for the signature, while build() reads the channel id again for its own
		// "referer" entry.
		referer = ConfigUtil.getChannelId(mContext);
	}

	public Map<String, Object> build() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("do", "enter_data");
		map.put("username", userName);
		map.put("time", time);
		// The signature does not cover username, server or any device field except the identifier,
		// so those can change without changing "sign".
		map.put("sign", buildSign());
        Log.e("tag", "活跃数据签名：" + buildSign());
		map.put("game", gameId);
		map.put("_server", zoneId);
		map.put("platform", "3");
		map.put("ad_param", "");

		map.put("device_resolution", deviceDisplay);
		map.put("device_carrier", carrierType);
		map.put("device_imei", imei);
		map.put("device_oaid", DevicesUtil.getOaid());
		map.put("device_os", os);
		map.put("device_network", network);
		map.put("device_model", model);
		map.put("referer", ConfigUtil.getChannelId(mContext));
		return map;
	}

	/**
	 * The parts are joined with no separators, and an MD5 failure yields an empty string, so the
	 * request still goes out with an empty "sign".
	 */
	private String buildSign() {
		StringBuilder builder = new StringBuilder();
		builder.append(key);
		builder.append(gameId);
		builder.append(imei);
		builder.append(referer);
		builder.append(time);
        Log.e("libMaster", "签名：gameId=" + gameId + ",deviceId="+imei+",channelId="+referer+",signTime="+time);
        try {
            return MD5Uitl.MD5Encode(builder.toString());
        } catch (Exception e) {
            return "";
        }
	}
}
