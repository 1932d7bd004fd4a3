/*
 * Encodes each PCM chunk into one AMR frame through a native encoder, gathers good frames, and
 * passes every five of them, joined into one array, to the listener. A result whose length differs
 * from the bitrate's frame size is dropped and counted. The first four such misses in a row start
 * a main-thread poll that clears buffered frames if no good frame comes within 500 ms, and the
 * twentieth miss clears them at once. A good frame resets the count and cancels the pending clear.
 */
package com.prinodor.sdk.amr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.util.AmrUtil;
import com.fenberix.jni.Native;

import java.util.ArrayList;
import java.util.List;

/** 将原始pcm数据转成AMR格式 */
public class PcmToAmrEncoder {
    private final int bitrate, frameSize;
    private final ArrayList<byte[]> frameBuffer = new ArrayList<byte[]>(5);
    private Listener listener;
    
    private volatile boolean flushPending = false;
    private volatile int failureCount = 0; // 失败计数
    private volatile long nextFlushTime; // 超过该时间仍未成功编码则清空缓冲
    private volatile boolean flushScheduled = false;
    // 每隔最多100ms检查一次是否已到清空时间
    private Handler flushHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Recomputed on each message because encode can push the deadline later while polling.
            long length = nextFlushTime - System.currentTimeMillis();
            if (length <= 0){
                // Reset before clearing so the next miss can start a new poll.
                flushScheduled = false;
                // Skips the clear if a good frame arrived meanwhile and reset the flag.
                if(flushPending){
                    clearBuffer();
                }
            } else {
                // Waits at most 100 ms so a moved deadline is noticed; with 250 ms left it waits
                // 100, 100, then 50.
                if (length < 100){
                    sendMessageDelayed(obtainMessage(1), length);
                } else {
                    sendMessageDelayed(obtainMessage(1), 100);
                }
            }
        }
    };

    public interface Listener {
        /** 编码后的数据, 每次包含5帧AMR数据 */
        void onEncoded(byte[] amr);
    }

    public PcmToAmrEncoder(Listener listener, int bitrate) {
        this.bitrate = bitrate;
        this.listener = listener;
        frameSize = AmrUtil.getFrameSize(bitrate);
    }

    /**
     * Joins frames in order into one array sized to their summed lengths; an empty list gives an
     * empty array.
     */
    private static byte[] concatFrames(List<byte[]> frames) {
        int size = frames.size();
        int[] lengths = new int[size];
        int totalWriteSize = 0;
        for (int i = 0; i < size; i++) {
            lengths[i] = frames.get(i).length;
            totalWriteSize += lengths[i];
        }
        byte[] totalBuf = new byte[totalWriteSize];
        int pos = 0;
        for (int i = 0; i < size; i++) {
            System.arraycopy(frames.get(i), 0, totalBuf, pos, lengths[i]);
            pos += lengths[i];
        }
        return totalBuf;
    }
    
    public synchronized void clearBuffer(){
        frameBuffer.clear();
    }

    public void encode(byte[] pcm) {
        // A chunk other than 320 bytes is only logged and still goes to the encoder.
        if (pcm.length != 160 * 2) {
            MLog.e("Pcm2Amr", "pcm长度有误 " + pcm.length);
        }
        byte[] dest = new byte[this.frameSize];
        int generatedBytes = Native.codec_AmrEncoder_pcm2amr(pcm, dest, bitrate);
        if (generatedBytes < 0){  //native层错误
            MLog.w("Pcm2Amr", "generateAmrSize=" + generatedBytes);
        }else if (generatedBytes != frameSize) {      //生成的长度与帧长不符
            ++failureCount;
            if(failureCount < 5){
                // Each early miss moves the clear deadline to 500 ms after the latest miss.
                nextFlushTime = System.currentTimeMillis() + 500;
                flushPending = true;
                // Keeps a single poll chain running at a time.
                if(!flushScheduled){
                    flushScheduled = true;
                    flushHandler.sendEmptyMessage(1);
                }
            } else if(failureCount >= 20) {
                clearBuffer();
                failureCount = 0;
            }
        } else {
            flushPending = false;
            nextFlushTime = System.currentTimeMillis();
            failureCount = 0;
            frameBuffer.add(dest);
            // Five frames go out as one block, and the buffer is emptied after the callback
            // returns.
            if (frameBuffer.size() >= 5) {
                byte[] total = concatFrames(frameBuffer);
                if (listener != null) {
                    listener.onEncoded(total);
                }
                frameBuffer.clear();
            }
        }
    }

}
