/*
 * Holds the reply for module 0xB400 under message code 0x20. It carries a numeric result, an
 * attached message and a list of thirdUsers strings, each bound to its own tag by annotations on
 * this TlvSignal subclass.
 */
package com.prinodor.sdk.tlv.protocol.info;

import java.util.List;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 0xB400, msgCode = 0x20)
public class GetTroopsListResp extends TlvSignal {
	@TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long result = 0L;		// 结果
	@TlvSignalField(tag = 2)
	private String msg;			// 附加消息
	@TlvSignalField(tag = 3)
	private List<String> thirdUsers ;
	public String getMsg() {
		return msg;
	}
	public Long getResult() {
		return result;
	}
	/**
	 * Returns the stored list reference itself, so a caller's changes to it show up in this
	 * message.
	 */
	public List<String> getThirdUsers() {
		return thirdUsers;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResult(Long result) {
		this.result = result;
	}
	
	public void setThirdUsers(List<String> thirdUsers) {
		this.thirdUsers = thirdUsers;
	}
	@Override
	public String toString() {
		return "GetTroopsListResp{result=" + result + ", msg='" + msg
				+ "', thirdUsers=" + thirdUsers + "}";
	}
	
	
}
