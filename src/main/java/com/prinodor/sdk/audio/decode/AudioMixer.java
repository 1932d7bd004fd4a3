package com.prinodor.sdk.audio.decode;

public class AudioMixer {
    private static double mixGain = 0.8;
    public static double gain = 1;

    public static short[] mix(short[][] datas, int size, double gain, int len) {
        short[] newData = new short[len];
        for (int i = 0; i < len; i++) {
            int a = 0;
            for (int j = 0; j < size; j++) {
                a += datas[j][i];
            }
            a = (int) (a * gain);
            if (a > 32767) a = 32767;
            if (a < -32768) a = -32768;
            newData[i] = (short) a;
        }
        return newData;
    }
}
