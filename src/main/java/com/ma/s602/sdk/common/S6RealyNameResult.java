/*
 * Carries a real-name status code together with a message derived from it.
 */
package com.ma.s602.sdk.common;

/**
 * 实名结果：code 1已实名，3未实名
 */
public class S6RealyNameResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
        // msg is recomputed on every set; any code other than 1, including 0, gives 未实名.
        this.msg = code == 1 ? "已实名" : "未实名";
    }

    public String getMsg() {
        return msg;
    }
}
