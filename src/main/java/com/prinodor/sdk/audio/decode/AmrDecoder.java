/*
 * Turns a packed run of AMR frames into 16-bit PCM by copying out one frame at a time and passing
 * it to one of five native decoders, which the static methods open and close together. The same
 * two-element state array goes to every native call from this instance, whichever decoder is
 * picked.
 */
package com.prinodor.sdk.audio.decode;

import com.prinodor.sdk.util.AmrUtil;
import com.fenberix.jni.Native;

public class AmrDecoder{
    private byte[] frame;
    private short[] pcm;
    private int[] state = new int[2];
    private final int pcmFrameSize = 160;
    private final int mode;
    private final int frameBytes;
    private static int[] FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    /**
     * 每次解码的帧数
     */
    private int count = 5;

    public AmrDecoder(int mode){
        this.mode = mode;
        frameBytes = AmrUtil.getFrameBytes(mode);

    }

    public static void openAll(){
        Native.codec_AmrDecoder_open();
        Native.codec_AmrDecoder1_open();
        Native.codec_AmrDecoder2_open();
        Native.codec_AmrDecoder3_open();
        Native.codec_AmrDecoder4_open();
    }

    public static void closeAll(){
        Native.codec_AmrDecoder_close();
        Native.codec_AmrDecoder1_close();
        Native.codec_AmrDecoder2_close();
        Native.codec_AmrDecoder3_close();
        Native.codec_AmrDecoder4_close();
    }

    /**
     * 依次解码 count 帧,每帧得到 pcmFrameSize 个采样;type 选择所用的本地解码器
     */
    public short[] decode(final byte[] in, int type){
        // The output is always count * pcmFrameSize = 800 samples. If the input holds fewer whole
        // frames, the loop stops early and the tail stays zero. Example: with 32-byte frames and a
        // 100-byte input, frames 0 to 2 fit (96 bytes), frame 3 would need 128, so samples 480 to
        // 799 are silence.
        short[] pcmStream = new short[count * pcmFrameSize];
        for(int j = 0; j < count; j++){
            if(in.length < (j + 1) * frameBytes){
                break;
            }
            frame = new byte[frameBytes];
            System.arraycopy(in, j * frameBytes, frame, 0, frameBytes);
            pcm = new short[pcmFrameSize];

            // Types 0 to 3 each pick their own native decoder; any other value, including
            // negatives, goes to codec_AmrDecoder4.
            if(type == 0){
                Native.codec_AmrDecoder_amr2pcm(frame, pcm, state);
            } else if(type == 1){
                Native.codec_AmrDecoder1_amr2pcm(frame, pcm, state);
            } else if(type == 2){
                Native.codec_AmrDecoder2_amr2pcm(frame, pcm, state);
            } else if(type == 3){
                Native.codec_AmrDecoder3_amr2pcm(frame, pcm, state);
            } else{
                Native.codec_AmrDecoder4_amr2pcm(frame, pcm, state);
            }
            System.arraycopy(pcm, 0, pcmStream, j * pcmFrameSize, pcmFrameSize);
        }

        return pcmStream;
    }
}
