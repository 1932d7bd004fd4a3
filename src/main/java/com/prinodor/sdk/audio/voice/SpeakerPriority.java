/*
 * Singleton map from speaker id to priority, backed by a ConcurrentHashMap so lookups and clear
 * can run from different threads.
 */
package com.prinodor.sdk.audio.voice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说话人优先级 (0..4), 也决定所用的解码器
 */
public class SpeakerPriority {
    private static final SpeakerPriority instance = new SpeakerPriority();
    private final Map<Long, Integer> priorities = new ConcurrentHashMap<>();

    public static SpeakerPriority getInstance() {
        return instance;
    }

    public int getPriority(long fenberixId) {
        Integer priority = priorities.get(fenberixId);
        // An id with no entry reads as priority 0.
        return priority == null ? 0 : priority;
    }

    public void clear() {
        priorities.clear();
    }
}
