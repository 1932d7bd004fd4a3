/*
 * Response bean tagged with message code 2, holding a result, a text message and a wrong value.
 * Only result and wrong have getters, so msg and msgCode can be read only through toString.
 */
package com.prinodor.sdk.modeladapter;

@MsgType(msgCode = 2)
public class CheckPhoneModelResp {

    private int msgCode;

    public Integer getResult() {
        return result;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * result is a boxed Integer, so setResult(null) makes getResult return null; its default of 0
     * equals RESULT_NEED_ADAPTER.
     */
    private Integer result = 0;
    private String msg;

    public int getWrong() {
        return wrong;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    private int wrong = 0;

    @Override
    public String toString() {
        return "CheckPhoneModelResp{" +
                "msgCode=" + msgCode +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                ", wrong=" + wrong +
                '}';
    }
}
