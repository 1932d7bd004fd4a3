/*
 * Gathers the parameters of a channel login request. The constructor turns the third-party login
 * map into a JSON string, reads the game id from config, and samples device facts once: IMEI or a
 * unique-id fallback, OS version, network type and model. build() then lays these out under the
 * server's key names as a flat map, adding the OAID read at call time and overriding "referer" for
 * the vivo channel. The Context is kept because build() reads the channel id from config again.
 */
package com.cs.master.entity.user;

import android.content.Context;
import android.text.TextUtils;

import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterLoginChannel implements Serializable{

	private static final long serialVersionUID = 1L;
	private Context mContext;
	//cp标识，如coolpad等
	private String referer;
	//第三方的返回数据，如小米、百度等
	private String data;
	//游戏标识
	private String gameId;
	//设备的imei，如果获取不到，使用唯一标识代替
	private String imei;
	//系统版本，如android4.3
	private String os;
	//网络类型，如wifi或者4g等等
	private String network;
	//设备型号
	private String model;
	private String session;
	private String uuid;
	private String ad_param;
	private String referer_param;
	//平台标记
	private final String platform = "3";
	
	public CSMasterLoginChannel(Context context, String referer, Map<String, String> loginInfo) {
		mContext = context;
		this.referer = referer;
		// Built first so that build() can later read ad_channel back out of the same JSON text.
		data = getJsonToken(loginInfo);
		gameId = ConfigUtil.getAppgameAppId(context);
		try {
			imei = DevicesUtil.getIMEI(context);
			// 获取不到时使用唯一标识
			if (null == imei || imei.isEmpty()) {
				imei = CSUniqueIDUtil.getUniqueId(mContext);
			}
		} catch (Exception e) {
			imei = CSUniqueIDUtil.getUniqueId(mContext);
		}
		os = DevicesUtil.getSysVersion();
		network = DevicesUtil.buildNetworkState(context);
		model = DevicesUtil.getPhoneModel();

		LogUtil.e("cp:" + this.referer);
		LogUtil.e("data:" + data);
		LogUtil.e("gameId:" + gameId);

	}
	
	private String getJsonToken(Map<String, String> map) {
		JSONObject json = new JSONObject();
		// Each map entry becomes a string property; an entry that JSONObject rejects is skipped
		// rather than aborting the whole token.
		for (String key : map.keySet()) {
			try {
				json.put(key, map.get(key));
			} catch (JSONException e) {
				continue;
			} 
		}
		return json.toString();
	}
	
	public Map<String, Object> build(){
		Map<String, Object> loginInfoMap = new HashMap<String, Object>();
		loginInfoMap.put("cp", referer); 
		// 添加登录的key
		loginInfoMap.put("data", data); // 数据由CSMasterAsyTask做url编码
		loginInfoMap.put("game_id", gameId);
		loginInfoMap.put("referer_param", "");  //referer_param
		loginInfoMap.put("uuid", "");
		loginInfoMap.put("ad_param", "");//网络推广参数

        loginInfoMap.put("device_imei", imei);
        loginInfoMap.put("device_oaid", DevicesUtil.getOaid());
        loginInfoMap.put("device_os", os);
        loginInfoMap.put("device_network", network);
        loginInfoMap.put("device_model", model);

        // referer为网络推广平台所对应的渠道，vivo优先使用登录数据中的ad_channel
        loginInfoMap.put("referer", ConfigUtil.getChannelId(mContext));
        if(!TextUtils.isEmpty(referer)&&referer.equals("vivo")){
			try {
				// Example: referer "vivo" with loginInfo {"ad_channel":"123"} gives referer "123".
				// A missing key makes getString throw, and the catch restores the config channel
				// id. An empty value leaves the id set above.
				JSONObject json = new JSONObject(data);
				String channelId = json.getString("ad_channel");
				if(!TextUtils.isEmpty(channelId)){
					loginInfoMap.put("referer", channelId);
				}
			} catch (Exception e) {
				loginInfoMap.put("referer", ConfigUtil.getChannelId(mContext));
			}
		}

        loginInfoMap.put("platform", platform);
        loginInfoMap.put("session", "1");
		
		return loginInfoMap;
		
	}

}
