/*
 * Immutable pair of an error code and a message; only the code has a getter, and toString renders
 * text such as "errorCode:5 errorMsg:timeout".
 */
package com.cs.master.entity;

/**
 * 回调的错误信息
 */
public class CSMasterErrorInfo {

    private int errorCode;
    private String errorMsg;

    public CSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + " errorMsg:" + errorMsg;
    }
}
