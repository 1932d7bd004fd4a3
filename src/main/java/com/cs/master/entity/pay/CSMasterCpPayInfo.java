/*
 * Describes an order the game asks to pay for: user info, product, amount, zone, extra data,
 * exchange ratio and count. Every field is public and also has a getter and setter, so callers may
 * write it either way with the same effect. The constructor sets ratio to 1, while count starts at
 * 0 and the strings start null. CSMasterPayWay reads cpUserInfo, amount, zoneId and extraData from
 * it when it builds the pay-way request.
 */
package com.cs.master.entity.pay;

import com.cs.master.entity.user.CSMasterCpUserInfo;

/**
 * 游戏支付订单信息
 */
public class CSMasterCpPayInfo extends CSMasterBasePayInfo {

    /**
     * 游戏用户信息
     */
    public  CSMasterCpUserInfo cpUserInfo;

    /**
     * 游戏服务器地址
     */
    public  String developerUrl;

    /**
     * 支付金额
     */
    public  String amount;

    /**
     * 物品名
     */
    public  String productName;

    /**
     * 游戏服务器id
     */
    public  String zoneId;

    /**
     * 游戏服务器名
     */
    public  String zoneName;

    /**
     * 其他参数，自定义
     */
    public  String extraData;

    /**
     * 兑换比例
     */
    public  int ratio ;


    /** 游戏名 */
    public  String appName ;

    /** 物品id */
    public  String productId;

    public  String terminalId ;

    public  int count;

    public String productNameNoCount;

    /**
     * An order that never calls setRatio keeps a ratio of 1.
     */
    public CSMasterCpPayInfo() {
        this.ratio = 1;
    }

    /**
     * amount is a String, and nothing in this class checks that it is numeric.
     */
    public String getAmount() {
        return amount;
    }

    public String getAppName() {
        return appName;
    }

    public int getCount() {
        return count;
    }

    public CSMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public String getExtraData() {
        return extraData;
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

    public int getRatio() {
        return ratio;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * CSMasterPayWay calls getUserName() on this value in its constructor, so it must be set
     * before such a request is built.
     */
    public void setCpUserInfo(CSMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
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

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Lists only this class's own fields, so the JSON object, private info and currency amount
     * from the base class do not appear.
     */
    @Override
    public String toString() {
        return "CSMasterCpPayInfo{" + "cpUserInfo=" + cpUserInfo + ", developerUrl='" + developerUrl
                + '\'' + ", amount='" + amount + '\'' + ", productName='" + productName + '\''
                + ", zoneId='" + zoneId + '\'' + ", zoneName='" + zoneName + '\''
                + ", terminalId='" + terminalId + '\'' + ", extraData='" + extraData + '\''
                + ", ratio=" + ratio + ", appName='" + appName + '\'' + ", productId='" + productId
                + '\'' + ", count=" + count + ", productNameNoCount='" + productNameNoCount + '\''
                + '}';
    }
}
