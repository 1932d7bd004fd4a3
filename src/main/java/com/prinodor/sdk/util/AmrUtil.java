package com.prinodor.sdk.util;

/**
 * AMR-NB 帧长 (含 TOC 字节), 按模式 0..7 (以及 8 = SID)
 */
public class AmrUtil {
    private static final int[] FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5};

    public static int getFrameBytes(int mode) {
        return FRAME_SIZES[mode] + 1;
    }

    public static int getFrameSize(int mode) {
        return getFrameBytes(mode);
    }
}
