/*
 * Holds the result code and message shared by translation responses; QuerySupportLanguageRes adds
 * a language list on top of them.
 */
package com.fenberix.extension.translate.model;

/**
 * 翻译服务返回的公共部分: result 见 VoiceCode
 */
public class BaseResMessage {

    private int result;
    private String msg;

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
}
