package com.fenberix.extension.translate.constants;

public enum VoiceCode {

    Success(0, "成功"), SystemException(1, "系统异常"), TokenException(2, "TOKEN异常"), PramsException(
            3, "参数异常"), PartnerSystemException(4, "合作方系统异常"), KeyNotExist(5,
            "KEY不存在"),Processing(6,
            "正在处理中");

    private int code;
    private String text;
    private String extra;

    VoiceCode(int code, String text) {
        this.code = code;
        this.text = text;
        this.extra = "";
    }

    public static VoiceCode codeOf(int code) {
        for (VoiceCode v : VoiceCode.values()) {
            if (v.code == code) {
                return v;
            }
        }
        return null;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return this.code;
    }

    /**
     * @return the extra
     */
    public String getExtra() {
        return this.extra;
    }

    /**
     * @return the text
     */
    public String getText() {
        return this.text;
    }

    /**
     * @param code the code to set
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @param extra the extra to set
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

}
