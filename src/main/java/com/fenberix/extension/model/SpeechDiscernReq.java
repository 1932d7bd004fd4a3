/*
 * Collects the parameters of a speech recognition request: app and user identifiers, audio format,
 * sample rate, channel, length, language, URL, duration and local file path. Callers fill it
 * through setters and read it back through getters, and the class does no checking or conversion.
 * Three fields start with defaults (expires "4", textType "0", len 0). The others stay null or
 * zero until set.
 */
package com.fenberix.extension.model;

public class SpeechDiscernReq {

    private String appId;
    /**
     * Boxed Long, so it stays null until setFenberixId is called, whereas the primitive rate and
     * voiceDuration start at 0.
     */
    private Long fenberixId;
    /**
     * Stored as the string "4", not a number; setExpires replaces it, and setting null would make
     * getExpires return null.
     */
    private String expires = "4";
    // 语音识别文本返回类型
    private String textType = "0";
    /* 返回格式 */
    private String format;
    /* 采样率 */
    private int rate;
    /* 声道 */
    private String channel;
    private String cuid;
    /* 音频长度 */
    private Long len = 0L;
    /* 识别语言 */
    private String lan;
    private String url;
    /* 音频持续时间 */
    private long voiceDuration;
    private String expand;
    private String voiceFilePath;


    public String getAppId() {
        return appId;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public Long getFenberixId() {
        return fenberixId;
    }
    public void setLen(Long len) {
        this.len = len;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getTextType() {
        return textType;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getRate() {
        return rate;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }


    public String getChannel() {
        return channel;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }


    public String getCuid() {
        return cuid;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public Long getLen() {
        return len;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getLan() {
        return lan;
    }


    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public String getUrl() {
        return url;
    }

    public String getExpires() {
        return expires;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }


    @Override
    public String toString() {
        // Prints a fixed text after speech= instead of any field value, and includes voiceDuration
        // and expand, which no getter exposes.
        return "SpeechDiscernReq [appId=" + appId + ", fenberixId=" + fenberixId
                + ", textType=" + textType + ", format=" + format + ", rate="
                + rate + ", channel=" + channel + ", cuid=" + cuid + ", len="
                + len + ", lan=" + lan + ", speech=" + "太长了不打印了..." + ", url=" + url
                + ", expires=" + expires + ", voiceDuration=" + voiceDuration
                + ", expand=" + expand + ", voiceFilePath=" + voiceFilePath
                + "]";
    }
}
