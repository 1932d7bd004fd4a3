/*
 * Buffers incoming audio frames for one owner and releases them one at a time for reading.
 * offerFrame adds a frame to a bounded queue, reports this object to a callback, and holds back
 * reading for 200 ms on the first frame of each burst. isActive calls nextFrame, which moves the
 * next queued frame into currentFrame once that delay has passed or at least two frames are
 * waiting. An empty poll ends the burst.
 */
package com.prinodor.sdk.audio.buffer;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.audio.playback.ResultCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioUser {
    private final int samplesPerFrame = 160;
    private final BlockingQueue<short[]> pcmQueue;
    private final BlockingQueue<AudioFrame> frameQueue;
    private int readOffset = 0;
    private AudioFrame currentFrame;
    private long resumeTime;
    /**
     * 标识当前对象的所属人,也是唯一ID
     */
    private final long ownerId;
    private boolean active = false;
    /**
     * 音频权重
     */
    private int priority;

    private int burstCount;

    public AudioUser(long ownerId) {
        this(ownerId, 0);
    }

    /**
     * The frame queue holds at most 20 frames, and offers beyond that are rejected.
     */
    public AudioUser(long ownerId, int priority) {
        this.ownerId = ownerId;
        pcmQueue = new LinkedBlockingQueue<>(100);
        frameQueue = new LinkedBlockingQueue<>(20);
        setPriority(priority);

    }

    /**
     * Clamps priority to 0..4, so 7 is stored as 4 and -1 as 0.
     */
    public void setPriority(int priority) {
        if (priority > 4) {
            priority = 4;
        }

        if (priority < 0) {
            priority = 0;
        }

        this.priority = priority;
    }

    /**
     * @return 是否取到新的帧
     */
    public boolean nextFrame() {
        boolean success;
        // Example: a first frame arrives at t=1000, which sets resumeTime to 1200. A call at
        // t=1100 with one frame queued returns false, but the same call with two frames queued
        // reads a frame.
        if (frameQueue.size() >= 2 || System.currentTimeMillis() >= resumeTime){
            // Moving resumeTime to now keeps the time check passing on later calls until
            // offerFrame pushes it ahead again.
            resumeTime = System.currentTimeMillis();

            AudioFrame frame = frameQueue.poll();
            if (frame != null) {
                currentFrame = frame;
                readOffset = 0;
                success = true;
            } else {
                // Resetting burstCount makes the next arriving frame start a new 200 ms delay.
                burstCount = 0;
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    public boolean offerFrame(AudioFrame audioFrame, ResultCallback callback) {
        // offer does not block, so a frame offered to a full queue is dropped and false is
        // returned.
        boolean offer = frameQueue.offer(audioFrame);
        if (!offer) {
            MLog.d("AudioUser", "data from " + audioFrame.fenberixId + " may blocked");
        }

        // The callback runs even when the frame was dropped.
        callback.onResult(this);
        burstCount += 1;
        // 首帧到达时延迟 200ms 再开始读取,以积累缓冲
        if (burstCount < 2) {
            resumeTime = System.currentTimeMillis() + 200;
        }

        return offer;
    }

    /**
     * @return 是否有可读的新帧
     */
    public boolean isActive() {
        // Each call may consume a queued frame, so a frame is read on every call.
        active = nextFrame();
        return active;
    }

    public AudioFrame getCurrentFrame() {

        return currentFrame;
    }

    public long getOwnerId() {
        return ownerId;
    }
}
