/*
 * Mixes the current frames of all speakers with ready audio into one PCM block per pass and offers
 * it to the playback queue, with passes about 98 ms apart. Speakers enter pendingSessions through
 * the callback from newCallback, which also wakes the loop. pendingSessions is the lock and wait
 * object shared by the loop, waitForData and that callback. lastSendTime drives the session start
 * and end notices.
 */
package com.prinodor.sdk.audio.playback;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.audio.decode.AudioMixer;
import com.prinodor.sdk.audio.buffer.AudioFrame;
import com.prinodor.sdk.audio.buffer.AudioUser;
import com.fenberix.jni.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class PacketProcessTask implements Runnable {

    private boolean running;
    private final SessionListener listener;

    private final Map<Long, AudioUser> sessions;
    private final Map<Long, AudioUser> pendingSessions;
    private final Map<Long, Boolean> lastActive;
    /**
     * Maps a speaker id to the time of its last active pass; an entry exists only while that
     * speaker counts as talking.
     */
    private static Map<Long, Long> lastSendTime;
    private final BlockingQueue<short[]> playQueue;

    private final Map<Long, Object> locks;
    private final ResultCallback callback;

    public PacketProcessTask(SessionListener listener, Map<Long, AudioUser> sessions, BlockingQueue<short[]> playQueue, int amrMode) {
        this(listener, sessions, playQueue, amrMode, null);
    }

    public PacketProcessTask(SessionListener listener, Map<Long, AudioUser> sessions, BlockingQueue<short[]> playQueue, int amrMode, ResultCallback callback) {
        this.listener = listener;
        this.sessions = sessions;
        this.playQueue = playQueue;
        this.lastActive = new HashMap<Long, Boolean>();
        this.lastSendTime = new HashMap<Long, Long>();
        this.pendingSessions = new HashMap<Long, AudioUser>();
        this.callback = callback;
        this.locks = new HashMap<Long, Object>();
    }

    private void processLoop() throws InterruptedException {

        running = true;
        List<short[]> buffer = new ArrayList<short[]>();

        while (running && !Thread.currentThread().isInterrupted()) {
            Thread.sleep(0L);
            MLog.d("PacketProcessTask", "PacketProcessTask2 Mix ---------");
            buffer.clear();
            long nowTime = System.currentTimeMillis();

            synchronized (pendingSessions) {
                java.util.Iterator<AudioUser> itor = pendingSessions.values().iterator();
                while(itor.hasNext()){
                    AudioUser user = itor.next();
                    long fenberixId = user.getOwnerId();
                    long now = System.currentTimeMillis();
                    // An active user adds its current frame; with no prior entry in lastSendTime,
                    // onSessionStart fires.
                    if (user.isActive()) {
                        AudioFrame frame = user.getCurrentFrame();
                        buffer.add(frame.pcm);
                        if(Point2Point.sIsOpen && Point2Point.sTimestampCallback != null){
                            Point2Point.sTimestampCallback.onTimestampCallback(frame.position, frame.timestamp);
                        }
                        // 通知开始发言
                        if (lastSendTime.put(fenberixId, now) == null && listener != null) {
                            listener.onSessionStart(fenberixId);
                        }
                    } else if(!lastSendTime.containsKey(fenberixId) || now - lastSendTime.get(fenberixId) >= 5000){
                        // 停止发言满5秒才移出, 之前每轮再查
                        itor.remove();
                        if(lastSendTime.containsKey(fenberixId)){
                            // 通知结束发言
                            if(listener != null){
                                listener.onSessionEnd(fenberixId);
                            }
                            lastSendTime.remove(fenberixId);
                        }
                    }
                }

            }//end synchronized

            if (!buffer.isEmpty()) {
                int size = buffer.size();
                short[][] datas = new short[size][];
                for (int i = 0; i < size; i++) {
                    datas[i] = buffer.get(i);
                }
                // Each decoded block is 800 samples (five 160-sample frames from AmrDecoder),
                // matching the mix length.
                short[] mix = AudioMixer.mix(datas, size, AudioMixer.gain, 800);

                Native.audio_process_post(mix, mix.length);//接收端，后处理
                playQueue.offer(mix);

                // Sleeps the rest of a 98 ms period counted from the pass start: a 10 ms pass
                // sleeps 88 ms, and one over 98 ms does not sleep.
                long sleep = 98L - (System.currentTimeMillis() - nowTime);
                if(sleep > 0L){
                    Thread.sleep(sleep);
                }
            } else {
                waitForData();
            }
        }
        // A restarted loop then treats every speaker as new and raises fresh start notices.
        lastSendTime.clear();
    }


    private void waitForData() throws InterruptedException {
        // With only inactive users left, one short wait lets the next pass check their 5 s
        // timeout. With none left, it waits in 5 s slices until the callback adds a user and calls
        // notifyAll, or running is cleared.
        synchronized (pendingSessions) {
            if(running && !pendingSessions.isEmpty()){
                // 只剩刚停止发言的用户: 隔一个混音周期再查
                pendingSessions.wait(98);
            }
            while(running && pendingSessions.isEmpty()){
                pendingSessions.wait(5000);
            }
        }
    }

    /**
     * 缓存一份用户的包,以便取和
     */
    public ResultCallback newCallback() {

        return new ResultCallback<AudioUser>() {
            @Override
            public void onResult(AudioUser t) {
                synchronized (pendingSessions) {
                    // Only absent ids are added, so each speaker has one entry.
                    if(!pendingSessions.containsKey(t.getOwnerId())){
                        pendingSessions.put(t.getOwnerId(), t);
                        pendingSessions.notifyAll();
                    }
                }
            }

        };
    }

    /**
     * The flag alone does not wake a waiting loop; PlayManager also interrupts the thread.
     */
    public void stop() {
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        MLog.d("PacketProcessTask", "start tid = " + Thread.currentThread().getId());

        try {
            // An interrupt during a sleep or wait ends the loop here.
            processLoop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MLog.d("PacketProcessTask", "end tid = " + Thread.currentThread().getId());
    }

}
