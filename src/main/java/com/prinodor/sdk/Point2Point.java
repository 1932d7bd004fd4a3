/*
 * Static state for point-to-point voice: an open flag that is false by default, a position map and
 * an optional timestamp callback.
 */
package com.prinodor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 点对点语音: 语音包 expand 中带的位置与时间戳
 */
public class Point2Point {
    public static boolean sIsOpen = false;
    /** 要屏蔽的位置 */
    public static Map<Byte, Boolean> sMap = new HashMap<Byte, Boolean>();
    public static TimestampCallback sTimestampCallback;

    public interface TimestampCallback {
        void onTimestampCallback(byte position, long timestamp);
    }

    public static class PositionStamp {
        public byte position;
        /**
         * PositionStamp pairs one position byte with its timestamp.
         */
        public long timestamp;
    }
}
