/*
 * Mutable bean grouping an app id, four OS descriptors and a list of NetInfo measurements, with a
 * toString that renders all six fields.
 */
package com.prinodor.sdk.report.model;

import java.util.List;

public class BodyInfo {
	private String appId;
	private String osType;
    private String osVendor;
    private String osVersion;
	private String osRelease;
	/**
	 * The setter stores the caller's list reference without copying it, so later changes to that
	 * list show up here and in toString.
	 */
	private List<NetInfo> networkInfo;
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public void setNetworkInfo(List<NetInfo> networkInfo) {
		this.networkInfo = networkInfo;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getOsVendor() {
		return osVendor;
	}
	public void setOsVendor(String osVendor) {
		this.osVendor = osVendor;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public List<NetInfo> getNetworkInfo() {
		return networkInfo;
	}
	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}
	public String getOsRelease() {
		return osRelease;
	}
	/**
	 * Concatenation prints unset fields as null, and appId appears under the label appid rather
	 * than its field name.
	 */
	@Override
	public String toString() {
		return "BodyInfo{" +
				"appid='" + appId + '\'' +
				", osType='" + osType + '\'' +
				", osVendor='" + osVendor + '\'' +
				", osVersion='" + osVersion + '\'' +
                ", osRelease='" + osRelease+'\'' +
				", networkInfo=" + networkInfo +
				'}';
	}
}
