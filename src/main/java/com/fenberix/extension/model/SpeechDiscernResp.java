/*
 * Mutable result of speech recognition: result code, message, recognized content, file url and
 * voice duration, with a toString that lists them all.
 */
package com.fenberix.extension.model;

/**
 * 语音识别返回
 */
public class SpeechDiscernResp {

    // 识别状态码, 0 为成功
    private Long result;
    private String msg;
    // 识别出的文字
    private String content;
    private String url;
    /**
     * A primitive, so it reads 0 until set.
     */
    private long voiceDuration;

    /**
     * Returns a boxed Long that is null until setResult is called, since the field has no initial
     * value and the setter takes a primitive.
     */
    public Long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    @Override
    public String toString() {
        return "SpeechDiscernResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", voiceDuration=" + voiceDuration +
                '}';
    }
}
