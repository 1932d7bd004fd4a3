/*
 * Maps the cdn model types to and from JSON text with org.json. fromJson picks a hand-written
 * parser by the requested class, and the toJson overloads build request bodies from a CdnQuery or
 * CdnConfig. Both parsers read the numeric result field first, and the cdn array is read only when
 * that equals 200.
 */
package com.prinodor.cdn.util;

import com.prinodor.cdn.AppLog2;
import com.prinodor.cdn.model.CdnConfig;
import com.prinodor.cdn.model.CdnQuery;
import com.prinodor.cdn.model.CdnResponse;
import com.prinodor.cdn.model.StatusResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Throws JSONException for any class other than the two handled, and when the text is
	 * malformed or lacks an integer result field.
	 */
	public static <T> T fromJson(String json, Class<T> type) throws JSONException {

		AppLog2.log("JsonUtil", "fromJson to " + type);
		if (type == CdnResponse.class) {
			return (T) parseCdnResponse(json);
		} else if (type == StatusResult.class) {
			return (T) parseStatusResult(json);
		}
		throw new JSONException("unknown type " + type.getName());

	}

	public static String toJson(CdnQuery query) throws JSONException {
		JSONObject object = new JSONObject();
		JSONArray kindNames = new JSONArray();
		List<String> names = query.getKindName();
		if (names != null && !names.isEmpty()) {
			for (String name : names) {
				kindNames.put(name);
			}
		}
		// kindName is always written, as an empty array when the list is null or empty, while
		// putOpt drops a null appId or sdkId.
		object.put("kindName", kindNames).putOpt("appId", query.getAppId()).putOpt("sdkId", query.getSdkId());
		return object.toString();
	}

	public static String toJson(CdnConfig config) throws JSONException {
		JSONObject object = new JSONObject();
		// putOpt leaves out each null field, so an all-null config yields {}.
		object.putOpt("sdkId", config.getSdkId()).putOpt("appId", config.getAppId()).putOpt("kindName",
				config.getKindName()).putOpt("cdn", config.getCdn());
		return object.toString();
	}

	private static CdnResponse parseCdnResponse(String json) throws JSONException {
		CdnResponse response = new CdnResponse();
		JSONObject jsonObj = new JSONObject(json);
		response.result = jsonObj.getInt("result");
		// Non-200 replies skip the cdn array, leaving cdns null.
		if (response.result == 200) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			JSONArray jsonArray = jsonObj.getJSONArray("cdn");
			int jsonLength = jsonArray.length();
			AppLog2.log("JsonUtil", "cdn length = " + jsonLength);
			for (int i = 0; i < jsonLength; i++) {
				// Each array element must be an object; each of its keys becomes one map entry.
				JSONObject tempObj = jsonArray.getJSONObject(i);
				Iterator<String> it = tempObj.keys();
				Map<String, String> tempMap = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next();
					tempMap.put(key, tempObj.getString(key));
				}
				list.add(tempMap);
			}
			response.cdns = list;
		}
		return response;
	}

	private static StatusResult parseStatusResult(String json) throws JSONException {
		StatusResult result = new StatusResult();
		JSONObject jsonObj = new JSONObject(json);
		result.result = jsonObj.getInt("result");
		return result;
	}

}
