/*
 * Converts bytes to and from lowercase two-digit hex.
 */
package com.prinodor.cdn.util;

public class HexUtil {

	public static String toHex(byte[] buf) {

		int size = buf.length;
		StringBuffer buffer = new StringBuffer(size * 2);

		for (int i = 0; i < size; i++) {
			int intVal = buf[i];
			// Lifts signed bytes into 0..255, e.g. -1 becomes 255, printed ff.
			while (intVal < 0) {
				intVal += 0x100;
			}
			// Pads below 16 to two chars, e.g. 5 gives 05.
			if (intVal < 0x10) {
				buffer.append ("0");
			}
			buffer.append (Integer.toString (intVal, 16));
		}

		return buffer.toString();

	}

	public static byte[] fromHex(String hexString) {

		byte[] bytes = hexString.getBytes();
		int size = bytes.length;
		byte[] buffer = new byte [size / 2];
		// Takes two chars per byte; odd-length input throws at the last pair.
		for (int i = 0; i < size; i += 2) {
			String valString = new String (bytes, i, 2);
			buffer[i / 2] = (byte) Integer.parseInt (valString, 16);
		}
		return buffer;

	}
}
