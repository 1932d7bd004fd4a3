/*
 * Pairs an outgoing TlvSignal with the response and error handlers meant for its reply, reading
 * the message id and message code from the signal's header once, at construction.
 */
package com.prinodor.sdk.g.request;

import com.prinodor.sdk.net.ErrorHandler;
import com.prinodor.sdk.net.ResponseHandler;

import yaya.tlv.signal.TlvSignal;

public class PendingSignal {
	/**
	 * Copied from the header when constructed, so later header changes on the signal do not alter
	 * it.
	 */
	private final long messageId;
	/**
	 * Handlers start at shared default instances; the setters replace them without any null check.
	 */
	private ResponseHandler responseHandler = DefaultResponseHandler.INSTANCE;
	private ErrorHandler errorHandler = DefaultErrorHandler.INSTANCE;
	private final TlvSignal tlvSignal;
	private final long msgCode;

	public PendingSignal(TlvSignal tlvSignal) {
		if (tlvSignal == null) {
			throw new NullPointerException("null tlvSignal!");
		}
		if (tlvSignal.getHeader() == null) {
			throw new NullPointerException("bad tlvSignal without header!");
		}
		this.messageId = tlvSignal.getHeader().getMessageId();
		this.msgCode = tlvSignal.getHeader().getMsgCode();
		this.tlvSignal = tlvSignal;
	}

	public TlvSignal getTlvSignal() {
		return tlvSignal;
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public long getMessageId() {
		return messageId;
	}

	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}
}
