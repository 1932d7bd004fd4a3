/*
 * Carries the response to a text send: status code, message, returned text and an extra expand
 * string. Each field has a plain getter and setter with no checks, plus toString for logging.
 */
package com.fenberix.extension.model;

public class SendTextMessageResp {
	 // 发送文本状态码
    private int result;
    // 消息
    private String msg;
    // 文本
    private String text;
    
    /**
     * A free-form extra string: the class gives it no format and only passes it through its
     * getter, setter and toString.
     */
    private String expand;

    public String getExpand() {
		return expand;
	}

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}

	public String getText() {
		return text;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "SendTextMessageResp{" +
				"result=" + result +
				", msg='" + msg + '\'' +
				", text='" + text + '\'' +
				", expand='" + expand + '\'' +
				'}';
	}
}
