/*
 * Request for cdn entries: one app and SDK id plus a list of kind names, which JsonUtil writes out
 * as a JSON array.
 */
package com.prinodor.cdn.model;

import java.util.List;

public class CdnQuery {

	private String appId;
	private String sdkId;
	private List<String> kindName;

	public static CdnQuery create(String appId, String sdkId, List<String> kindName) {
		CdnQuery query = new CdnQuery();
		query.appId = appId;
		query.sdkId = sdkId;
		query.kindName = kindName;
		return query;
	}

	public String getAppId() {
		return appId;
	}

	public String getSdkId() {
		return sdkId;
	}

	public List<String> getKindName() {
		return kindName;
	}

}
