/*
 * Carries payment data from the game to the pay proxy. Many fields, such as channel, coin, notify
 * URL and SDK order id, have setters only. The getters expose the product fields, order id, count,
 * price, extra params and pay callback. S6PayProxy reads s6OrderId, productName, productPrice and
 * productCount to build the 602 pay request.
 */
package com.ma.s602.sdk.common;

import com.ma.s602.sdk.connector.IPayCallback;

/**
 * 支付信息
 */
public class S6PayInfo {

    private String channelId;
    private String coinName;
    private String coinRate;
    private String extInfo;
    private String extParams;
    private String payNotifyUrl;
    private String productDesc;
    private String productId;
    /**
     * Sent as subject in the 602 pay map.
     */
    private String productName;
    /**
     * Sent to the 602 SDK as game_sn, and printed by the statistic and track log lines.
     */
    private String s6OrderId;
    private String SDKOrderId;
    private String serverId;
    private String serverName;
    /**
     * Multiplied with productPrice and 100 to give total_fee. With a price of 6 and a count of 3,
     * the fee is 1800.
     */
    private int productCount;
    /**
     * Held as an int; the pay proxy scales it by 100, so a price of 6 counts as 600 for each unit.
     */
    private int productPrice;
    private String cut;
    /**
     * Stored together with the order; it receives a PayResult through IPayCallback.onFinished.
     */
    private IPayCallback payCallback;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCoinRate(String coinRate) {
        this.coinRate = coinRate;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getS6OrderId() {
        return s6OrderId;
    }

    public void setS6OrderId(String s6OrderId) {
        this.s6OrderId = s6OrderId;
    }

    public void setSDKOrderId(String SDKOrderId) {
        this.SDKOrderId = SDKOrderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setCut(String cut) {
        this.cut = cut;
    }

    public IPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPayCallback payCallback) {
        this.payCallback = payCallback;
    }
}
