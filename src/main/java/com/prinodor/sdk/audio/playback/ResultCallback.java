/*
 * Single-method callback that passes one result of type T onward.
 */
package com.prinodor.sdk.audio.playback;

public interface ResultCallback<T> {
    void onResult(T result);
}
