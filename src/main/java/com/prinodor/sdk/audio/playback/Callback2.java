package com.prinodor.sdk.audio.playback;

public interface Callback2<T> {
    void onResult(T result);
}
