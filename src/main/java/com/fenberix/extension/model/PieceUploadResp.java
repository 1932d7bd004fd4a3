/*
 * Holds the outcome of one piece upload (result code, message, URL and file ID). The class
 * declares only setters, so once filled these values can be read back only through toString.
 */
package com.fenberix.extension.model;

/**
 * 切片上传返回
 */

public class PieceUploadResp {

    private int result;
    private String msg;
    private String url;
    private String fileId;

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        // A null string field prints as null inside its quotes, so a missing value and the literal
        // text null look the same in this output.
        return "PieceUploadResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", url='" + url + '\'' +
                ", fileId='" + fileId + '\'' +
                '}';
    }
}
