/*
 * Saves and reloads a game-action record. The record holds the action, a call count and the
 * sub-user's role, guild, zone and profile fields, plus the landscape and debug flags of a newly
 * built CSMasterConfig. saveData writes to the SharedPreferences file named by the method followed
 * by the count, while getSaveData opens the file named exactly by its argument. So reading back
 * what was saved for method "abc" and count 2 needs the argument "abc2".
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

public class SharedPreferencesUtil {
	
	/**
	 * action and data must be non-null, since action is stored through toString and data's getters
	 * are called directly. Each distinct count gets its own file, so calls with different counts
	 * keep separate records.
	 */
	public static void saveData(Context context,String method,int count,CSMasterGameAction action,CSMasterPlatformSubUserInfo data) {
		if(TextUtils.isEmpty(method)){
			Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		 // String concatenation: method "abc" with count 3 writes the file "abc3".
		 SharedPreferences.Editor editor = context.getSharedPreferences(method+count, Context.MODE_PRIVATE).edit();
		editor.putString("method", method);
		editor.putString("action", action.toString());
		editor.putInt("count", count);
		editor.putInt("professionId", data.getProfessionId());
		editor.putString("profession", data.getProfession());
		editor.putString("guildName", data.getGuildName());
		editor.putInt("guildId", data.getGuildId());
		editor.putInt("guildTitleId", data.getGuildTitleId());
		editor.putString("guildTitleName", data.getGuildTitleName());
		editor.putString("gender", data.getGender());
		editor.putString("userName", data.getUserName());
		editor.putString("roleName", data.getRoleName());
		editor.putString("roleId", data.getRoleId());
		editor.putString("gameLevel", data.getGameLevel());
		editor.putString("zoneId", data.getZoneId());
		editor.putString("zoneName", data.getZoneName());
		editor.putLong("roleCTime", data.getRoleCTime());
		editor.putString("vipLevel", data.getVipLevel());
		// The friend list is stored as the single string that the sub-user info builds for it.
		editor.putString("friend", data.buildQihoo360FriendList());
		// Both flags come from fresh CSMasterConfig instances, not from anything passed in.
		editor.putBoolean("screen",new CSMasterConfig().isLandscape());
		editor.putBoolean("debug",new CSMasterConfig().isDebug());
		editor.commit();
		// The second commit writes again and logs its boolean result.
		LogUtil.e("提交数据成功："+editor.commit());
	}

	/**
	 * 提取数据
	 * @param context
	 * @param method
	 * @return
	 */
	public static CSMasterSaveData getSaveData(Context context,String method) {
		// The argument is used verbatim as the file name; no count is appended here.
		if(TextUtils.isEmpty(method)){
			Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
			return null;
		}
		CSMasterSaveData data=new CSMasterSaveData();
		SharedPreferences sp = context.getSharedPreferences(method, Context.MODE_PRIVATE);
		data.setAction(sp.getString("action", null));
		data.setCount(sp.getInt("count", -1));
		data.setProfessionId(sp.getInt("professionId", -1));	
		data.setProfession(sp.getString("profession", null));
		data.setGuildName(sp.getString("guildName", null));
		data.setGuildId(sp.getInt("guildId", -1));
		data.setGuildTitleId(sp.getInt("guildTitleId", -1));
		data.setGuildTitleName(sp.getString("guildTitleName", null));
		data.setGender(sp.getString("gender", null));	
		data.setUserName(sp.getString("userName", null));
		data.setRoleName(sp.getString("roleName", null));
		data.setRoleCTime(sp.getLong("roleCTime", -1));
		data.setRoleId(sp.getString("roleId", null));
		data.setGameLevel(sp.getString("gameLevel", null));
		data.setZoneId(sp.getString("zoneId", null));
		data.setZoneName(sp.getString("zoneName", null));
		data.setVipLevel(sp.getString("vipLevel", null));
		data.setFriend(sp.getString("friend", null));
		data.setMethod(sp.getString("method", null));
		// Missing booleans default to true, so a file without these keys reads as landscape and
		// debug. Missing ints and roleCTime default to -1, and missing strings to null.
		data.setScreen(sp.getBoolean("screen", true));
		data.setDebug(sp.getBoolean("debug", true));
		LogUtil.e("提取数据："+data.toString());
		return data;
	}

}
