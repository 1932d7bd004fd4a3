/*
 * Reads and sets Android stream volumes through AudioManager. getMaxVolume, getVolume and
 * setVolume act directly on the music stream. setVolumeLevel maps a 0–10 level to a fraction of
 * the maximum of the stream held in streamLevel. The stream fields are public and static, so
 * changing them redirects every later call.
 */
package com.prinodor.sdk.util;

import android.content.Context;
import android.media.AudioManager;

import com.prinodor.sdk.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * App音量助手
 */
public class VolumeHelper
{
    public static int streamVoiceCall = AudioManager.STREAM_VOICE_CALL;

    public static int streamMusic = AudioManager.STREAM_MUSIC;

    /**
     * Used only by setVolumeLevel; it defaults to the voice-call stream, not the music stream the
     * other methods use.
     */
    public static int streamLevel = streamVoiceCall;

    /**
     * Holds a fraction for every level from 0 through 10, so the lookup after clamping always
     * finds an entry.
     */
    private static final Map<Integer, Float> volumeRates = new HashMap<Integer, Float>();

    static
    {
        volumeRates.put(0, 0f);
        volumeRates.put(1, 0.33f);
        volumeRates.put(2, 0.43f);
        volumeRates.put(3, 0.53f);
        volumeRates.put(4, 0.63f);
        volumeRates.put(5, 0.73f);
        volumeRates.put(6, 0.8f);
        volumeRates.put(7, 0.85f);
        volumeRates.put(8, 0.9f);
        volumeRates.put(9, 0.95f);
        volumeRates.put(10, 1f);
    }

    public static int getMaxVolume(Context context)
    {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(streamMusic);
    }

    public static void setVolume(Context context, int value)
    {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(streamMusic, value,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static int getVolume(Context context)
    {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(streamMusic);
    }

    public static void setVolumeLevel(Context context, int level)
    {
        if (context == null)
        {
            return;
        }
        // Out-of-range levels are clamped rather than rejected, so 15 acts as 10 and -2 as 0.
        if (level > 10)
        {
            level = 10;
        }
        else if (level < 0)
        {
            level = 0;
        }
        float volumeRate = volumeRates.get(level);
        MLog.d("VolumeHelper", "level:" + level + "  volumeRate:" + volumeRate);
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(streamLevel);
        // The cast truncates toward zero. Level 4 with a stream maximum of 15 gives 0.63 × 15 =
        // 9.45, which is set as 9, and level 0 always mutes.
        int value = (int) (volumeRate * maxVolume);
        audioManager.setStreamVolume(streamLevel, value,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
