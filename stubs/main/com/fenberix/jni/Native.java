// Stand-in for the voice maker's native library (libfenberix JNI: AMR-NB codec and PCM helpers).
// The AMR-NB work is handed on to Debian's libopencore-amrnb0 through JNA; the PCM helpers are computed here.
package com.fenberix.jni;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

public class Native {

    /** opencore-amrnb 的编解码接口 */
    interface OpenCoreAmrNb extends Library {
        Pointer Encoder_Interface_init(int dtx);

        int Encoder_Interface_Encode(Pointer state, int mode, short[] speech, byte[] out, int forceSpeech);

        void Encoder_Interface_exit(Pointer state);

        Pointer Decoder_Interface_init();

        void Decoder_Interface_Decode(Pointer state, byte[] in, short[] out, int bfi);

        void Decoder_Interface_exit(Pointer state);
    }

    private static final int FRAME_SAMPLES = 160;
    private static final int MAX_FRAME_BYTES = 32;
    private static OpenCoreAmrNb lib;
    // 编码器 0 与 2, 解码器 0..4, 各自独立的状态
    private static final Pointer[] encoders = new Pointer[3];
    private static final Pointer[] decoders = new Pointer[5];

    private static synchronized OpenCoreAmrNb lib() {
        if (lib == null) {
            lib = com.sun.jna.Native.load("libopencore-amrnb.so.0", OpenCoreAmrNb.class);
        }
        return lib;
    }

    private static synchronized void encoderOpen(int i) {
        encoderClose(i);
        encoders[i] = lib().Encoder_Interface_init(0);
    }

    private static synchronized void encoderClose(int i) {
        if (encoders[i] != null) {
            lib().Encoder_Interface_exit(encoders[i]);
            encoders[i] = null;
        }
    }

    /** 160 个采样 (320 字节, 低位在前) 编成一帧带 TOC 字节的 AMR, 返回写出的字节数 */
    private static synchronized int encode(int i, byte[] pcm, byte[] out, int mode) {
        if (pcm == null || pcm.length < FRAME_SAMPLES * 2 || out == null || mode < 0 || mode > 7) {
            return -1;
        }
        if (encoders[i] == null) {
            encoderOpen(i);
        }
        short[] speech = new short[FRAME_SAMPLES];
        for (int k = 0; k < FRAME_SAMPLES; k++) {
            speech[k] = (short) ((pcm[2 * k] & 0xff) | (pcm[2 * k + 1] << 8));
        }
        byte[] frame = new byte[MAX_FRAME_BYTES + 1];
        int n = lib().Encoder_Interface_Encode(encoders[i], mode, speech, frame, 0);
        if (n > out.length) {
            return -1;
        }
        System.arraycopy(frame, 0, out, 0, n);
        return n;
    }

    private static synchronized void decoderOpen(int i) {
        decoderClose(i);
        decoders[i] = lib().Decoder_Interface_init();
    }

    private static synchronized void decoderClose(int i) {
        if (decoders[i] != null) {
            lib().Decoder_Interface_exit(decoders[i]);
            decoders[i] = null;
        }
    }

    /** 一帧 AMR (TOC 字节开头) 解成 160 个采样; state[0] 为帧的模式 */
    private static synchronized int decode(int i, byte[] amr, short[] pcm, int[] state) {
        if (amr == null || amr.length == 0 || pcm == null || pcm.length < FRAME_SAMPLES) {
            return -1;
        }
        if (decoders[i] == null) {
            decoderOpen(i);
        }
        byte[] frame = new byte[MAX_FRAME_BYTES];
        System.arraycopy(amr, 0, frame, 0, Math.min(amr.length, MAX_FRAME_BYTES));
        lib().Decoder_Interface_Decode(decoders[i], frame, pcm, 0);
        if (state != null && state.length > 0) {
            state[0] = (frame[0] >> 3) & 0x0f;
        }
        return 0;
    }

    public static int codec_AmrEncoder_pcm2amr(byte[] pcm, byte[] out, int mode) {
        return encode(0, pcm, out, mode);
    }

    public static void codec_AmrEncoder2_open() {
        encoderOpen(2);
    }

    public static void codec_AmrEncoder2_close() {
        encoderClose(2);
    }

    public static int codec_AmrEncoder2_pcm2amr(byte[] pcm, byte[] out, int mode) {
        return encode(2, pcm, out, mode);
    }

    public static void codec_AmrDecoder_open() {
        decoderOpen(0);
    }

    public static void codec_AmrDecoder_close() {
        decoderClose(0);
    }

    public static int codec_AmrDecoder_amr2pcm(byte[] amr, short[] pcm, int[] state) {
        return decode(0, amr, pcm, state);
    }

    public static void codec_AmrDecoder1_open() {
        decoderOpen(1);
    }

    public static void codec_AmrDecoder1_close() {
        decoderClose(1);
    }

    public static int codec_AmrDecoder1_amr2pcm(byte[] amr, short[] pcm, int[] state) {
        return decode(1, amr, pcm, state);
    }

    public static void codec_AmrDecoder2_open() {
        decoderOpen(2);
    }

    public static void codec_AmrDecoder2_close() {
        decoderClose(2);
    }

    public static int codec_AmrDecoder2_amr2pcm(byte[] amr, short[] pcm, int[] state) {
        return decode(2, amr, pcm, state);
    }

    public static void codec_AmrDecoder3_open() {
        decoderOpen(3);
    }

    public static void codec_AmrDecoder3_close() {
        decoderClose(3);
    }

    public static int codec_AmrDecoder3_amr2pcm(byte[] amr, short[] pcm, int[] state) {
        return decode(3, amr, pcm, state);
    }

    public static void codec_AmrDecoder4_open() {
        decoderOpen(4);
    }

    public static void codec_AmrDecoder4_close() {
        decoderClose(4);
    }

    public static int codec_AmrDecoder4_amr2pcm(byte[] amr, short[] pcm, int[] state) {
        return decode(4, amr, pcm, state);
    }

    private static short clip(double v) {
        return (short) Math.max(-32768, Math.min(32767, Math.round(v)));
    }

    /** 音量放大, 超出范围截断; 0 为成功 */
    public static int audio_volume_up(short[] in, short[] out, float gain, int len) {
        if (in == null || out == null || len > in.length || len > out.length) {
            return -1;
        }
        for (int k = 0; k < len; k++) {
            out[k] = clip(in[k] * gain);
        }
        return 0;
    }

    /** 静音检测: 能量过低的 20ms 帧清零; 返回有声帧数 */
    public static int audio_process_vad(short[] pcm, int len) {
        int voiced = 0;
        for (int start = 0; start < len; start += FRAME_SAMPLES) {
            int end = Math.min(len, start + FRAME_SAMPLES);
            double energy = 0;
            for (int k = start; k < end; k++) {
                energy += (double) pcm[k] * pcm[k];
            }
            if (Math.sqrt(energy / (end - start)) < 64) {
                java.util.Arrays.fill(pcm, start, end, (short) 0);
            } else {
                voiced++;
            }
        }
        return voiced;
    }

    /** 接收端后处理: 去除直流偏移 */
    public static int audio_process_post(short[] pcm, int len) {
        if (len <= 0) {
            return -1;
        }
        long sum = 0;
        for (int k = 0; k < len; k++) {
            sum += pcm[k];
        }
        double mean = (double) sum / len;
        for (int k = 0; k < len; k++) {
            pcm[k] = clip(pcm[k] - mean);
        }
        return 0;
    }
}
