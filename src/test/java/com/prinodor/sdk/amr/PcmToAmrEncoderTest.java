package com.prinodor.sdk.amr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenberix.jni.Native;
import com.prinodor.sdk.audio.decode.AmrDecoder;
import com.prinodor.sdk.util.AmrUtil;
import com.prinodor.sdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PcmToAmrEncoderTest {

    /**
     * One 20 ms frame: 160 samples at 8000 Hz of a 440 Hz tone with amplitude 8000. The phase runs
     * on from frame to frame, so consecutive frames form one continuous tone.
     */
    static byte[] sine(int frame) {
        short[] pcm = new short[160];
        for (int i = 0; i < 160; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 160 + i) / 8000.0));
        }
        return ByteUtils.shortsToByteArray(pcm);
    }

    @Test
    public void fivePcmFramesBecomeOnePacketThatDecodesBack() {
        final List<byte[]> packets = new ArrayList<>();
        PcmToAmrEncoder encoder = new PcmToAmrEncoder(new PcmToAmrEncoder.Listener() {
            @Override
            public void onEncoded(byte[] amr) {
                packets.add(amr);
            }
        }, 7);
        encoder.encode(new byte[100]); // 长度有误: 本地层拒绝, 不出包
        for (int f = 0; f < 10; f++) {
            encoder.encode(sine(f));
        }
        // Ten valid frames give two packets of five frames each. The 100-byte input adds none.
        assertEquals(2, packets.size());
        byte[] packet = packets.get(1);
        // Five frames of 32 bytes each at mode 7.
        assertEquals(5 * 32, packet.length);
        for (int f = 0; f < 5; f++) {
            assertEquals(0x3C, packet[f * 32] & 0xFF); // TOC: 模式 7, 质量位
        }

        AmrDecoder.openAll();
        AmrDecoder decoder = new AmrDecoder(7);
        // The first packet is decoded and dropped, so the checked packet is decoded in sequence
        // after it.
        decoder.decode(packets.get(0), 2);
        short[] pcm = decoder.decode(packet, 2);
        AmrDecoder.closeAll();
        // 5 frames × 160 samples = 800.
        assertEquals(800, pcm.length);
        double energy = 0;
        for (short s : pcm) {
            energy += (double) s * s;
        }
        // A sine of amplitude 8000 has an RMS of about 5657. The 2000 threshold leaves room for
        // codec loss.
        assertTrue("decoded sine is silent", Math.sqrt(energy / pcm.length) > 2000);
        // 不足 5 帧: 其余为静音
        short[] part = decoder.decode(new byte[32 * 2], 0);
        // Sample 325 lies in the third frame, past the two 32-byte frames supplied.
        assertEquals(0, part[2 * 160 + 5]);
    }

    @Test
    public void frameSizesPerModeMatchTheCodec() {
        for (int mode = 0; mode <= 7; mode++) {
            byte[] out = new byte[64];
            // For every mode 0..7, the native encoder's returned size must equal AmrUtil's frame
            // size. The 64-byte buffer must hold the largest frame.
            assertEquals("mode " + mode, AmrUtil.getFrameSize(mode), Native.codec_AmrEncoder_pcm2amr(sine(0), out, mode));
        }
    }
}
