/*
 * Base type for payment data, holding a JSON object, a private-info string and an amount in
 * currency; the subclasses CSMasterCpPayInfo and CSMasterGotPayInfo add their own order fields.
 */
package com.cs.master.entity.pay;

import java.io.Serializable;

import org.json.JSONObject;

public class CSMasterBasePayInfo implements Serializable {
    private JSONObject jsonObject;
    private String privateInfo;
    /**
     * Kept as a String, and nothing here parses or checks it.
     */
    private String amountInCurrency;

    public String getAmountInCurrency() {
        return amountInCurrency;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getPrivateInfo() {
        return privateInfo;
    }

    public void setAmountInCurrency(String amountInCurrency) {
        this.amountInCurrency = amountInCurrency;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }
}
