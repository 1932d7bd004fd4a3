/*
 * Callback contract that receives each buffer of audio samples as an array of shorts.
 */
package com.fenberix.extension.audio;

public interface AudioSampleListener {

    void onAudioSamples(short[] audioBuffer);
}
