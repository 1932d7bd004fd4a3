/*
 * Mutable response to sending a voice message: result code, message, voice URL, duration and an
 * expand string. The numeric fields are primitives that default to 0. toString begins with
 * getClass().getSimpleName(), so subclasses such as SendRichMessageResp print their own name.
 */
package com.fenberix.extension.model;

public class SendVoiceMessageResp {
    // 发送状态码
    private int result;
    // 消息
    private String msg;
    // 语音地址
    private String voiceUrl;
    // 语音时长
    private long voiceDuration;

    /**
     * Stored and returned exactly as given; nothing here reads its contents.
     */
    private String expand;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceDuration=" + voiceDuration +
                ", expand='" + expand + '\'' +
                '}';
    }
}
