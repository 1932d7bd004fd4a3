package com.prinodor.sdk.audio.aec;

/**
 * 回声消除: 接收播放出去的 pcm 作参考
 */
public interface EchoCanceller {
    void onPlayback(short[] pcm);
}
