/*
 * Mic reply for module 46080, message code 16. It carries a result code, a message and an action
 * type under tags 1 to 3, and its getters and setters only copy references.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 46080,
        msgCode = 16)
public class MicResp extends TlvSignal {
	
	/**
	 * 结果码
	 */
	@TlvSignalField(tag = 0x01, unsigned = Unsigned.UINT32)
	private Long result;

	@TlvSignalField(tag = 0x02)
	private String msg;

	/**
	 * actionType is text here, the same type as actionType in MicStateNotify, message code 35.
	 */
	@TlvSignalField(tag = 0x03)
	private String actionType;

	public Long getResult() {
		return result;
	}

	public void setResult(Long result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * A null field prints as null, inside quotes for msg and actionType.
	 */
	@Override
	public String toString() {
		return "MicResp{" +
				"result=" + result +
				", msg='" + msg + '\'' +
				", actionType='" + actionType + '\'' +
				'}';
	}
}
