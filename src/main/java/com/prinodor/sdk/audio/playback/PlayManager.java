/*
 * Runs the receive-side playback pipeline. A dispatcher decodes voice notices into per-speaker
 * AudioUser entries, a PacketProcessTask thread mixes them into playQueue, and an AudioPlayTask
 * thread plays that queue. Both tasks and the queues are built once in the constructor and reused
 * by every start, which makes new Thread objects. The started flag keeps the native decoders from
 * being opened or closed twice in a row; mute and resume only gate the dispatcher.
 */
package com.prinodor.sdk.audio.playback;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.audio.voice.AbstractPlayManager;
import com.prinodor.sdk.audio.voice.PlayListener;
import com.prinodor.sdk.audio.voice.SpeakerPriority;
import com.prinodor.sdk.audio.decode.AmrDecoder;
import com.prinodor.sdk.audio.buffer.AudioFrame;
import com.prinodor.sdk.audio.buffer.AudioUser;
import com.prinodor.sdk.g.request.ThreadManagerHolder;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PlayManager extends AbstractPlayManager {

    private final BlockingQueue<AudioFrame[]> pendingFrames;
    private int amrMode;

    private final Map<Long, AudioUser> sessions;

    private final BlockingQueue<short[]> playQueue;

    private Thread listenThread;
    private Thread playThread;
    private PacketDispatcher dispatcher;

    private boolean started;

    private AudioPlayTask audioPlayTask;
    private PacketProcessTask packetProcessTask;

    public PlayManager(int amrMode) {
        this.amrMode = amrMode;

        sessions = new HashMap<Long, AudioUser>();
        pendingFrames = new LinkedBlockingQueue<AudioFrame[]>();
        playQueue = new LinkedBlockingQueue<short[]>();
        audioPlayTask = new AudioPlayTask(playQueue);

        // audioPlayTask is also the mixer's SessionListener, so speaker start and end notices go
        // to it.
        packetProcessTask = new PacketProcessTask(audioPlayTask, sessions, playQueue, amrMode);
    }

    public static AbstractPlayManager create(int amrMode) {
        return new PlayManager(amrMode);
    }

    private boolean isListenThreadAlive() {
        // Checks playThread, the thread running packetProcessTask.
        return playThread != null && packetProcessTask != null && packetProcessTask.isRunning() && playThread.isAlive() && !playThread.isInterrupted();
    }

    @Override
    public void startDecoders() {
        if(!this.started){
            AmrDecoder.openAll();
            this.started = true;
        }
    }

    @Override
    public void startListenAndPlay(PlayListener listener) {
        MLog.d("YayaPlayManager", "startListenAndPlay");

        if(this.isPlaying()){
            MLog.w("YayaPlayManager", "current is playing, return 0");
            return;
        }
        if(this.isListenThreadAlive()){
            MLog.w("YayaPlayManager", "current is playing, return 1");
            return;
        }
        this.startDecoders();
        // The callback adds each speaker to packetProcessTask's pending map, which is how decoded
        // frames reach the mixer.
        dispatcher = new PacketDispatcher(sessions, packetProcessTask.newCallback(), amrMode, listener);
        // listenThread runs AudioTrack playback and playThread runs the mixer.
        listenThread = new Thread(audioPlayTask, "AudioPlayThread");
        playThread = new Thread(packetProcessTask, "SpeakerThread");
        playThread.start();
        listenThread.start();
        // Registered last, so notices arrive only after both threads have started.
        ThreadManagerHolder.getInstance().addListener(VoiceMessageNotify.class, dispatcher);
        notifyStarted();
    }

    @Override
    public void pause() {
        // Only closes the native decoders; threads, dispatcher and registration stay in place.
        this.stopDecoders();
    }

    @Override
    public void stopListenAndPlay() {
        MLog.d("YayaPlayManager", "stopListenAndPlay");
        // Unregistering first stops new notices before the tasks and queues are torn down.
        ThreadManagerHolder.getInstance().removeListener(VoiceMessageNotify.class);
        try{
            notifyStopped();
        } catch(Exception e){
            MLog.w("YayaPlayManager", "" + e.getMessage());
        }
        if(isPlaying()){
            audioPlayTask.stop();
        }
        if(isListenThreadAlive()){
            packetProcessTask.stop();
        }
        // Interrupts break playback out of queue.take and the mixer out of its sleeps and waits,
        // which the stop flags alone do not do.
        if(listenThread != null){
            listenThread.interrupt();
        }
        if(playThread != null){
            playThread.interrupt();
        }
        pendingFrames.clear();
        playQueue.clear();
        sessions.clear();
        SpeakerPriority.getInstance().clear();
    }

    @Override
    public void clearQueues() {
        pendingFrames.clear();
        playQueue.clear();
        sessions.clear();
    }

    @Override
    public boolean isPlaying() {
        return listenThread != null && audioPlayTask != null && audioPlayTask.isRunning() && listenThread.isAlive() && !listenThread.isInterrupted();
    }

    @Override
    public void resume() {
        if(dispatcher != null){
            dispatcher.start();
        }
    }

    @Override
    public void mute() {
        if(dispatcher != null){
            // While stopped, voice notices are dropped before decoding and the PlayListener is not
            // called.
            dispatcher.stop();
        }
    }

    public void stopDecoders() {
        if(this.started){
            AmrDecoder.closeAll();
            this.started = false;
        }
    }
}
