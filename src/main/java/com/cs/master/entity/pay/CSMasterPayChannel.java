/*
 * Gathers the payment parameters sent to a server. The constructor copies the channel id, the
 * configured game id and fields of the pay info into strings, and turns the extra map into a JSON
 * string. build() then returns those values under the server's field names. Fields are copied
 * once, so later changes to the pay info are not seen.
 */
package com.cs.master.entity.pay;

import android.content.Context;

import com.cs.master.utils.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交给服务器的参数
 */
public class CSMasterPayChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Context context;
	private Map<String, Object> map;
	
	private CSMasterCpPayInfo masterPayInfo;
	private String referer = ""; //渠道名
	private String gameId = "";
	private String userName = "";
	private String amount = "";
	private String gameServerId = "";
	private String gameServerName = "";
	private String extraData = "";
	private String data;
	
	public CSMasterPayChannel(Context context,String channelId, CSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
		this.context = context;
		// A null map throws NullPointerException at keySet().
		this.data = getJsonToken(map);
		this.masterPayInfo = masterPayInfo;
		referer = channelId;
		gameId = ConfigUtil.getAppgameAppId(context);
		userName = masterPayInfo.getCpUserInfo().getUserName();
		amount = masterPayInfo.getAmount();
		gameServerId = masterPayInfo.getZoneId();
		gameServerName = masterPayInfo.getZoneName();
		extraData = masterPayInfo.getExtraData();
	}
	
	private String getJsonToken(Map<String, Object> map) {
		JSONObject jsonObject = new JSONObject();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			try {
				// Any entry whose put throws JSONException is skipped silently, so the JSON may
				// hold fewer keys than the map.
				jsonObject.put(key, map.get(key));
			} catch (JSONException e) {
			}
		}
		return jsonObject.toString();
	}
	
	public Map<String, Object> build() {
		// A fresh map is built on each call, so callers may change it without touching this
		// object.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cp", referer); //此处应该为渠道名
		map.put("game_id", gameId);
		map.put("username", userName);
		map.put("amount", amount);
		map.put("_server", gameServerId);
		map.put("_server_name", gameServerName);
		map.put("extra_info", extraData); 
		map.put("data", data);
		return map;
	}

	public CSMasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}

	/**
	 * Only replaces the stored reference; the strings copied in the constructor keep their old
	 * values.
	 */
	public void setMasterPayInfo(CSMasterCpPayInfo masterPayInfo) {
		this.masterPayInfo = masterPayInfo;
	}
}
