/*
 * Thread-safe counter whose first id is 1; masking to 32 bits wraps a count of 4294967296 back to
 * 0.
 */
package com.prinodor.sdk.net;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 信令消息序号 (无符号 32 位)
 */
public class MessageIdGenerator {
    private static final AtomicLong id = new AtomicLong();

    public static long nextMessageId() {
        return id.incrementAndGet() & 0xFFFFFFFFL;
    }
}
