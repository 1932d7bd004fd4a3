/*
 * Mutable holder for a text-to-speech request: app id, fenberixId, text, and the per and respType
 * strings, with getters, setters and a toString that lists every field. fenberixId is a primitive
 * long here, so it reads 0 until set, unlike the boxed id in the message beans.
 */
package com.fenberix.extension.bean;

/**
 * 文字转语音请求
 */
public class TextVoiceBean {

    private String appId;
    private long fenberixId;
    private String text;
    // 发音人
    private String per;
    // 返回类型
    private String respType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getRespType() {
        return respType;
    }

    public void setRespType(String respType) {
        this.respType = respType;
    }

    @Override
    public String toString() {
        return "TextVoiceBean{" +
                "appId='" + appId + '\'' +
                ", fenberixId=" + fenberixId +
                ", text='" + text + '\'' +
                ", per='" + per + '\'' +
                ", respType='" + respType + '\'' +
                '}';
    }
}
