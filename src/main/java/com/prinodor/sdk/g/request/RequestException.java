/*
 * Checked exception for request failures, carrying an optional message.
 */
package com.prinodor.sdk.g.request;

class RequestException extends Exception {

	public RequestException() {
		super();
	}

	public RequestException(String detailMessage) {
		super(detailMessage);
	}

}
