package com.ma.s602.sdk.entiy;

/**
 * 支付结果：code 5成功，6失败，7取消
 */
public class PayResult {

    /**
     * Defaults to 0 until set, which matches none of the results listed above.
     */
    private int code;
    private String msg;
    /**
     * orderId has a setter but no getter here, so it cannot be read back through this class.
     */
    private String orderId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
