/*
 * Plays mixed PCM blocks from a shared queue through an 8 kHz mono AudioTrack on its own thread.
 * run routes the output and creates the track, then takes blocks until stop clears the flag. Each
 * block is written, boosted and passed through native VAD first when aecEnabled. The unboosted
 * block then goes to the echo canceller and the PlaybackSender. Playback starts only once a
 * buffer's worth of samples has been written, and the track is flushed, stopped and released when
 * the loop ends.
 */
package com.prinodor.sdk.audio.playback;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.audio.aec.AecHolder;
import com.prinodor.sdk.audio.aec.EchoCanceller;
import com.prinodor.sdk.audio.voice.PlaybackSender;
import com.fenberix.jni.Native;

import java.util.concurrent.BlockingQueue;

public class AudioPlayTask implements SessionListener, Runnable {
    private final PlaybackSender sender;
    private volatile boolean started;
    private final BlockingQueue<short[]> queue;
    private AudioTrack audioTrack;
    private final int bufferSizeInBytes;
    // 已缓冲的数据量
    private int bufferedDataSize = 0;
    /**
     * Taken from AecHolder at construction and looked up again in the loop while still null, so an
     * echo canceller created later is picked up.
     */
    private EchoCanceller aec = AecHolder.instance;
    public static int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Shared by all instances; routeAudio sets it false when a wired headset takes the output,
     * which turns off the per-block speaker check.
     */
    public static boolean useSpeaker = true;
    public static boolean aecEnabled = false;

    public AudioPlayTask(BlockingQueue<short[]> queue) {
        // 最小缓冲区的两倍,向上取整为320字节的整倍数
        int minBufferSize = (int) Math.ceil(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2 / 320.0) * 320;
        MLog.d("AudioPlayTask", "bufferSizeInBytes:" + minBufferSize);
        // Example: a minimum of 1000 bytes doubles to 2000, and 2000 / 320 = 6.25 rounds up to 7,
        // giving 2240 bytes. A non-positive result, as when the platform query reports an error,
        // falls back to 6400.
        if(minBufferSize <= 0 || minBufferSize % 2 != 0){
            minBufferSize = 6400;
        }
        this.bufferSizeInBytes = minBufferSize;
        this.queue = queue;
        sender = new PlaybackSender();
    }

    private void createAudioTrack() {
        audioTrack = new AudioTrack(streamType, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
    }

    /**
     * Without Bluetooth A2DP, speakerphone is on unless a wired headset is plugged in, and
     * useSpeaker records that choice. With A2DP on, the manager enters in-call mode and starts SCO
     * instead.
     */
    private void routeAudio() {
        AudioManager audioManager = (AudioManager) ((YayaRTV) YayaRTV.getInstance()).getContext().getSystemService(Context.AUDIO_SERVICE);
        if(!audioManager.isBluetoothA2dpOn()){
            // 判断是否插入耳机
            boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
            MLog.d("AudioPlayTask", "isWiredHeadsetOn = " + isWiredHeadsetOn);
            // 如果插入了耳机，则声音强制输出到耳机
            audioManager.setSpeakerphoneOn(!isWiredHeadsetOn);
            useSpeaker = !isWiredHeadsetOn;
        } else{
            // bluetooth is on
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setBluetoothScoOn(true);  //打开SCO
            audioManager.startBluetoothSco(); //开始蓝牙SCO
        }
    }

    private boolean isSpeakerOn() {
        AudioManager audioManager = (AudioManager) ((YayaRTV) YayaRTV.getInstance()).getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * Only clears the flag; a thread blocked in queue.take stays there until a block arrives or it
     * is interrupted.
     */
    public synchronized void stop() {
        MLog.d("AudioPlayTask", "stop");
        started = false;
    }

    @Override
    public void onSessionStart(long fenberixId) {
    }

    @Override
    public void onSessionEnd(long fenberixId) {
    }

    public synchronized boolean isRunning() {
        return started;
    }

    @Override
    public void run() {
        MLog.d("AudioPlayTask", "start tid=" + Thread.currentThread().getId());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        routeAudio();
        // 申请并启动audiotrack
        createAudioTrack();
        // 等待缓冲时间，开始播放
        boolean isBuffered = false;
        short[] pcm = null;
        bufferedDataSize = 0;
        started = true;
        while(isRunning()){
            try{
                pcm = queue.take();
            } catch(InterruptedException e){
                pcm = null;
                MLog.w("AudioPlayTask", "interrupt");
            }
            if(pcm != null){
                //播放
                if(aecEnabled){
                    short[] boosted = new short[pcm.length];
                    // The boost writes into a new array, so pcm stays unboosted for the echo
                    // canceller and sender below; VAD runs only when the boost returns 0.
                    int res = Native.audio_volume_up(pcm, boosted, 1.5f, pcm.length);
                    if(res == 0){
                        Native.audio_process_vad(boosted, boosted.length);
                    }
                    audioTrack.write(boosted, 0, boosted.length);
                } else{
                    audioTrack.write(pcm, 0, pcm.length);
                }

                // If output should be on the speaker but the speakerphone was switched off,
                // routing is redone before the next block.
                if((useSpeaker) && (!isSpeakerOn())){
                    routeAudio();
                }
                //回声
                if(aec == null){
                    aec = AecHolder.instance;
                }
                if(aec != null){
                    aec.onPlayback(pcm);
                } else{
                    MLog.d("AudioPlayTask", "NULL AEC");
                }

                sender.send(pcm);

                if(!isBuffered){
                    bufferedDataSize += pcm.length;
                    // bufferSizeInBytes / 2 is the buffer's capacity in 16-bit samples, so play
                    // starts once a full buffer has been written: with 6400 bytes, four 800-sample
                    // blocks.
                    if(bufferedDataSize >= bufferSizeInBytes / 2){//播放
                        audioTrack.play();
                        bufferedDataSize = 0;
                        isBuffered = true;
                        MLog.i("AudioPlayTask", "Enough data mBuffered. Starting audio.");
                    } else{
                        MLog.i("AudioPlayTask", "Enough data mBuffered is < mBufferSizeInBytes.");
                    }
                }
            }
            pcm = null;
        }
        try{
            // Errors while tearing down the track are logged rather than thrown.
            audioTrack.flush();
            audioTrack.stop();
            audioTrack.release();
        } catch(Exception e){
            MLog.w("AudioPlayTask", "AudioTrack:" + e.getMessage());
        }
        MLog.d("AudioPlayTask", "end tid=" + Thread.currentThread().getId());
    }
}
