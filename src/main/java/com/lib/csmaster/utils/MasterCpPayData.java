/*
 * Mutable holder for the values of one payment-related call: user, zone, amount, product, trade,
 * app and role details. Each field is private with a plain getter and setter, and nothing checks,
 * converts or links the fields to each other. A value read back is whatever the last setter
 * stored. A field never set reads as null for strings and 0 for the int fields, so callers must
 * fill every value they later read.
 */
package com.lib.csmaster.utils;

public class MasterCpPayData {

	private String gameLevel;
	private String vipLevel;
	private String userName;
	private String zoneId;
	private String zoneName;
	/**
	 * Kept as a String and never parsed here, so its numeric format is whatever the caller
	 * supplies.
	 */
	private String amount;
	/**
	 * Defaults to 0 when unset; nothing in this class applies it to amount or balance.
	 */
	private int ratio;
	
	private String productId;
	private String productName;
	/**
	 * Stored separately from productName; neither is derived from the other or from count.
	 */
	private String productNameNoCount;
	
	private String tradeId;
	private String terminalId;
	private String appName;
	/**
	 * Independent of productCount: setting one never updates the other, so callers must keep them
	 * consistent themselves.
	 */
	private int count;
	private String developerUrl;
	private String extraData;
	
	private String roleName;
	private String roleId;
	private int productCount;
	private String method;
	private String cpUserInfo;
	/**
	 * Like amount, held as an unparsed String.
	 */
	private String balance;
	
	public String getGameLevel() {
		return gameLevel;
	}
	public String getVipLevel() {
		return vipLevel;
	}
	public String getUserName() {
		return userName;
	}
	public String getZoneId() {
		return zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	public String getAmount() {
		return amount;
	}
	public int getRatio() {
		return ratio;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductNameNoCount() {
		return productNameNoCount;
	}
	public String getTradeId() {
		return tradeId;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public String getAppName() {
		return appName;
	}
	public int getCount() {
		return count;
	}
	public String getDeveloperUrl() {
		return developerUrl;
	}
	public String getExtraData() {
		return extraData;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getRoleId() {
		return roleId;
	}
	public int getProductCount() {
		return productCount;
	}
	public String getMethod() {
		return method;
	}
	public String getCpUserInfo() {
		return cpUserInfo;
	}
	public String getBalance() {
		return balance;
	}
	/**
	 * Every setter assigns its argument directly, null included, with no trimming, copying or
	 * validation.
	 */
	public void setGameLevel(String gameLevel) {
		this.gameLevel = gameLevel;
	}
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductNameNoCount(String productNameNoCount) {
		this.productNameNoCount = productNameNoCount;
	}
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDeveloperUrl(String developerUrl) {
		this.developerUrl = developerUrl;
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}

}
