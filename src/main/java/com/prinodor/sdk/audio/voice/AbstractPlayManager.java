/*
 * Abstract base for receiving and playing live voice: subclasses implement the lifecycle and queue
 * control, and call the protected notify hooks when listening starts or stops; the hooks only
 * write debug logs under the PlayManager tag.
 */
package com.prinodor.sdk.audio.voice;

import com.prinodor.sdk.MLog;

/**
 * 实时语音接收播放
 */
public abstract class AbstractPlayManager {

    public abstract void startDecoders();

    public abstract void startListenAndPlay(PlayListener listener);

    public abstract void stopListenAndPlay();

    public abstract void pause();

    public abstract void resume();

    public abstract void mute();

    public abstract void clearQueues();

    public abstract boolean isPlaying();

    protected void notifyStarted() {
        MLog.d("PlayManager", "listen and play started");
    }

    protected void notifyStopped() {
        MLog.d("PlayManager", "listen and play stopped");
    }
}
