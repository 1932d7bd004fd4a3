/*
 * Holds one cdn entry for an app, SDK and single kind name. create assigns every field directly
 * with no checks or copies, and JsonUtil.toJson omits any field left null.
 */
package com.prinodor.cdn.model;

public class CdnConfig {
	private String appId;
	private String sdkId;
	private String kindName;
	private String cdn;

	public static CdnConfig create(String appId, String sdkId, String kindName, String cdn) {
		CdnConfig config = new CdnConfig();
		config.appId = appId;
		config.kindName = kindName;
		config.cdn = cdn;
		config.sdkId = sdkId;
		return config;
	}

	public String getAppId() {
		return appId;
	}

	public String getCdn() {
		return cdn;
	}

	public String getKindName() {
		return kindName;
	}

	public String getSdkId() {
		return sdkId;
	}

}
