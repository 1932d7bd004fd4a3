/*
 * Mixes PCM streams sample by sample: it adds the first size arrays at each index, scales by gain
 * and clamps to 16 bits, so each array needs len samples.
 */
package com.prinodor.sdk.audio.decode;

public class AudioMixer {
    private static double mixGain = 0.8;
    public static double gain = 1;

    public static short[] mix(short[][] datas, int size, double gain, int len) {
        short[] newData = new short[len];
        for (int i = 0; i < len; i++) {
            int sum = 0;
            for (int j = 0; j < size; j++) {
                sum += datas[j][i];
            }
            sum = (int) (sum * gain);
            if (sum > Short.MAX_VALUE) sum = Short.MAX_VALUE;
            // Example: 30000 + 10000 at gain 1 gives 40000, clamped to 32767.
            if (sum < Short.MIN_VALUE) sum = Short.MIN_VALUE;
            newData[i] = (short) sum;
        }
        return newData;
    }
}
