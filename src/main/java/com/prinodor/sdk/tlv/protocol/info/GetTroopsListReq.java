/*
 * Declares the TLV request for module 0xB400 with message code 0x19. It carries a fenberixId and a
 * troopsId, each tied to a tag by an annotation, and exposes them through plain getters and
 * setters.
 */
package com.prinodor.sdk.tlv.protocol.info;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 0xB400, msgCode = 0x19)
public class GetTroopsListReq extends TlvSignal {
	/**
	 * UINT32 values sit in a Long because Java's int is signed and cannot hold values above
	 * 2147483647.
	 */
	@TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long fenberixId;
	@TlvSignalField(tag = 2)
	private String troopsId ;
	
	
	public String getTroopsId() {
		return troopsId;
	}
	public Long getFenberixId() {
		return fenberixId;
	}
	public void setTroopsId(String troopsId) {
		this.troopsId = troopsId;
	}
	public void setFenberixId(Long fenberixId) {
		this.fenberixId = fenberixId;
	}
	@Override
	public String toString() {
		return "GetTroopsListReq{fenberixId=" + fenberixId + ", troopsId='"
				+ troopsId + "'}";
	}

}
