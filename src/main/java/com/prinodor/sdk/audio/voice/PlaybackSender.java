/*
 * Reports the level of each played pcm buffer to the listener registered on the YayaRTV singleton,
 * passing the first two values from YayaRTV.level.
 */
package com.prinodor.sdk.audio.voice;

import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;

/**
 * 把播放中的 pcm 音量通知出去
 */
public class PlaybackSender {

    public void send(short[] pcm) {
        VideoTroopsRespondListener listener = ((YayaRTV) YayaRTV.getInstance()).getVideoTroopsRespondListener();
        // With no listener set, the level is not computed at all.
        if (listener != null) {
            float[] level = YayaRTV.level(pcm);
            listener.onPlayVolumeNotify(level[0], level[1]);
        }
    }
}
