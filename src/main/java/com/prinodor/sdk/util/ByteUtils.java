/*
 * Converts short arrays to little-endian byte arrays.
 */
package com.prinodor.sdk.util;

/**
 * 字节转换工具
 */
public class ByteUtils {

    /** short 数组转字节数组, 低位在前 */
    public static byte[] shortsToByteArray(short[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            bytes[2 * i] = (byte) data[i];
            // The high byte goes second, so 0x1234 yields 0x34 then 0x12.
            bytes[2 * i + 1] = (byte) (data[i] >> 8);
        }
        return bytes;
    }
}
