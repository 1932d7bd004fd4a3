/*
 * Notification for module 46080, message code 35, about a mic state change for one user in a
 * channel. It carries troopsId, fenberixId, userInfo and actionType under tags 1 to 4, and all
 * four are strings except fenberixId.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 46080,
        msgCode = 35)
public class MicStateNotify extends TlvSignal{
	
	/**
	 * 频道号
	 */
	@TlvSignalField(tag = 0x01)
	private String troopsId;
	
	/**
	 * 该用户的yunvaId
	 */
	@TlvSignalField(tag = 0x02, unsigned = Unsigned.UINT32)
	private Long fenberixId;
	
	/**
	 * 用户信息
	 */
	@TlvSignalField(tag = 0x03)
	private String userInfo;
	
	/**
	 * 操作类型
	 */
	@TlvSignalField(tag = 0x04)
	private String actionType;

	public String getTroopsId() {
		return troopsId;
	}

	public void setTroopsId(String troopsId) {
		this.troopsId = troopsId;
	}

	/**
	 * Returns the tag 2 value, which is read as unsigned 32-bit and so kept in a Long.
	 */
	public Long getFenberixId() {
		return fenberixId;
	}

	public void setFenberixId(Long fenberixId) {
		this.fenberixId = fenberixId;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * The string fields are wrapped in single quotes and fenberixId is not, so a null troopsId
	 * prints as 'null' while a null fenberixId prints as null.
	 */
	@Override
	public String toString() {
		return "MicStateNotify{" +
				"troopsId='" + troopsId + '\'' +
				", fenberixId=" + fenberixId +
				", userInfo='" + userInfo + '\'' +
				", actionType='" + actionType + '\'' +
				'}';
	}
}
