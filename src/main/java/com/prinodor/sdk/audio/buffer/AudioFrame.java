package com.prinodor.sdk.audio.buffer;

/**
 * description:创建的音频帧
 */
public class AudioFrame {
    public byte type;
    public long timestamp;
    public short[] pcm;
    public long duration;
}
