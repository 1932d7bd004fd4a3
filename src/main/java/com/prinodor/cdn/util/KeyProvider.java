/*
 * Returns a fixed literal key after a byte round trip.
 */
package com.prinodor.cdn.util;

public class KeyProvider {
	public static String getDefaultKey() {
		byte[] dns = "YOUR_DEFAULT_KEY".getBytes();
		return new String(dns);
	}
}
