/*
 * Holds the order returned once an order has been obtained: its id, amount, and two pass-through
 * strings, extra and ext, alongside the base payment fields.
 */
package com.cs.master.entity.pay;

/**
 * 成功获取的订单信息
 */
public class CSMasterGotPayInfo extends CSMasterBasePayInfo {

    private static final long serialVersionUID = 1L;
    /**
     * 订单号id
     */
    private String orderId;

    /**
     * 支付金额
     */
    private String amount;

    /**
     * 透传cp发送参数
     */
    private String extra;

    /**
     * 透传中心平台发送额外参数
     */
    private String ext;

    /**
     * Exposes the serialization id through a static getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getAmount() {
        return amount;
    }

    public String getExt() {
        return ext;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Shows only the order id, so the amount and both extra strings are left out of any log of
        // this object.
        return "CSgameOrderId:" + orderId;
    }
}
