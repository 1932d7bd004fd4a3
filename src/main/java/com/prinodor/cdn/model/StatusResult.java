/*
 * Bare status reply; success means a result of exactly 200.
 */
package com.prinodor.cdn.model;

public class StatusResult {
	public int result;

	public boolean isSuccess() {
		return this.result == 200;
	}

}
