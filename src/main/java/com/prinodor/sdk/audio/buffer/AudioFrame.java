/*
 * Mutable holder pairing PCM samples with their fenberixId, timestamp and position.
 */
package com.prinodor.sdk.audio.buffer;

/**
 * description:创建的音频帧
 */
public class AudioFrame {
    public byte position;
    public long fenberixId;
    public short[] pcm;
    public long timestamp;
}
