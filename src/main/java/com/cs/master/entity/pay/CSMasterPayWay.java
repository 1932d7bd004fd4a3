/*
 * Turns a CSMasterCpPayInfo and a channel id into the parameter map for a pay-way request. The
 * constructor copies the game id, user name, amount, zone id and extra data into fields, and
 * build() reads only those copies. Replacing the order later through setMasterPayInfo therefore
 * leaves build() output unchanged.
 */
package com.cs.master.entity.pay;

import android.content.Context;

import com.cs.master.utils.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式请求参数
 */
public class CSMasterPayWay implements Serializable {

	private static final long serialVersionUID = 1L;

	private Context context;
	private Map<String, Object> map;
	
	private CSMasterCpPayInfo masterPayInfo;
	private String referer = ""; //渠道名
	private String gameId = "";
	private String userName = "";
	private String amount = "";
	private String gameServerId = "";
	private String extraData = "";
	private String money;
	
	public CSMasterPayWay(Context context, String channelId, CSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
		this.context = context;
		this.map = map;
		this.masterPayInfo = masterPayInfo;
		referer = channelId;
		gameId = ConfigUtil.getAppgameAppId(context);
		// Throws if the order has no cpUserInfo, since getUserName() is called on it directly.
		userName = masterPayInfo.getCpUserInfo().getUserName();
		amount = masterPayInfo.getAmount();
		gameServerId = masterPayInfo.getZoneId();
		extraData = masterPayInfo.getExtraData();
		// money comes from the same getAmount() call as amount, so the "checksum" and "amount"
		// entries always hold equal strings.
		money = masterPayInfo.getAmount();
	}

	public Map<String, Object> build() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cp", referer); //此处应该为渠道名
		map.put("game_id", gameId);
		map.put("username", userName);
		map.put("amount", amount);
		map.put("_server", gameServerId);
		map.put("extra_info", extraData); 
		map.put("checksum", money);
		return map;
	}

	public CSMasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}

	/**
	 * Replaces only the stored order; the fields copied in the constructor, which build() uses,
	 * keep their old values.
	 */
	public void setMasterPayInfo(CSMasterCpPayInfo masterPayInfo) {
		this.masterPayInfo = masterPayInfo;
	}
}
