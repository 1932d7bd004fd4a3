/*
 * Turns AMR voice files into in-memory WAV data and offers helpers for reading files and packing
 * 16-bit samples. decodeAmrToWav reads the whole file, feeds fixed-size frames one by one to a
 * native decoder, packs the samples as little-endian bytes and puts a 44-byte header in front.
 * Header fields come from the instance's sample rate, bit depth and channel settings, except block
 * align and bits per sample, which writeWavHeader writes as fixed values.
 */
package com.fenberix.extension.translate;

import android.util.Log;

import com.fenberix.jni.Native;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceFormatConverter {
    public static String TAG = "VoiceFormatTransform";

    /**
     * Each input frame is taken as frameBytes bytes and yields frameSamples samples; both drive
     * the frame loop in decodeAmrToWav.
     */
    private int frameSamples = 160;
    private int frameBytes = 32;

    private final int wavHeaderSize = 44;
    private long sampleRate = 8000;
    private int bitsPerSample = 16;
    private int channels = 1;

    /**
     * Writes into the first 44 bytes of container, which must be at least that long; multi-byte
     * fields are little-endian and keep only the low 32 bits of each long.
     */
    private static void writeWavHeader(byte[] container,
                                       long pcmSize,
                                       long totalSize,
                                       long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalSize & 0xff);//file-size (equals file-size - 8)
        header[5] = (byte) ((totalSize >> 8) & 0xff);
        header[6] = (byte) ((totalSize >> 16) & 0xff);
        header[7] = (byte) ((totalSize >> 24) & 0xff);
        header[8] = 'W';// Mark "WAVE"
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';// Mark "fmt "
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;// length = 16
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;// Format tag
        header[21] = 0;
        header[22] = (byte) channels;// Channels
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);//Samples per sec
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);//Avg bytes per sec
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align and bits per sample are constants here, not derived from the channels
        // argument or the bitsPerSample field.
        header[32] = 2;// Block align
        header[33] = 0;
        header[34] = 16;// Bits per sample
        header[35] = 0;
        header[36] = 'd'; //data Mark "data"
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (pcmSize & 0xff);//data size
        header[41] = (byte) ((pcmSize >> 8) & 0xff);
        header[42] = (byte) ((pcmSize >> 16) & 0xff);
        header[43] = (byte) ((pcmSize >> 24) & 0xff);

        System.arraycopy(header, 0, container, 0, header.length);
    }


    private static void copyBytesAt(byte src[], byte[] dest, int destOffset) {
        System.arraycopy(src, 0, dest, destOffset, src.length);
    }

    // convert a short to a byte array
    public static byte[] shortToBytes(short data) {
        byte[] buffer = new byte[2];
        // Widening to int keeps the sign, so the shift is arithmetic; for example 0x1234 gives
        // {0x34, 0x12} and -1 gives {0xFF, 0xFF}.
        int temp = data;
        for (int i = 0; i < buffer.length; i++) {//低位在前，高位在后
            buffer[i] = (byte) (temp & 0xff);
            // 取出整型的最低字节存入容器中
            temp = temp >> 8;         // 向右移8位
        }
        return buffer;
    }

    public static byte[] shortArrayToBytes(short[] data) {
        // The output is twice the input length, each sample in little-endian order; an empty array
        // gives an empty result.
        byte[] bufferTotal = new byte[data.length * 2];
        int  currentLength=0;
        for (int i = 0; i < data.length; i++) {
            byte[] value = shortToBytes(data[i]);
            for (int j = 0; j < value.length; j++) {
                bufferTotal[currentLength] = value[j];
                currentLength++;
            }
        }
        return bufferTotal;
    }

    /**
     * Returns null when the file does not exist or opening or reading it fails; the buffer is
     * sized from file.length() taken before the file is opened.
     */
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        byte[] bytes = null;
        if (file.exists()) {
            bytes = new byte[(int) file.length()];
            try {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    inputStream.read(bytes);
                } finally {
                    inputStream.close();
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "error " + e);
                bytes = null;
            } catch (IOException e) {
                Log.e(TAG, "error " + e);
                bytes = null;
            }
        }
        return bytes;
    }

    /**
     * Decodes an AMR file to WAV data, skipping the 6-byte AMR file header.
     *
     * @param filePath path of the AMR file
     * @return the WAV data, or null if the file could not be read or decoded
     */
    public byte[] decodeAmrToWav(String filePath) {
        byte[] decodeWavData = null;
        byte[] sourceBuffer = readFileBytes(filePath);
        if (sourceBuffer != null) {
            try {
                // Integer division drops a trailing partial frame: a 1606-byte file gives (1606 -
                // 6) / 32 = 50 frames, 50 * 160 = 8000 samples and 16000 PCM bytes; a file of 6
                // bytes or fewer gives zero frames and a header-only WAV.
                int decodeFrameCount = (sourceBuffer.length - 6) / frameBytes;
                short decodePcmBuffers[] = new short[frameSamples * decodeFrameCount];

                //分配存储空间
                byte[] frameBuffer = new byte[frameBytes];
                short[] pcmBuffer = new short[frameSamples];
                int[] bsModes = new int[2];

                //amr解码为PCM数据
                for (int i = 0; i < decodeFrameCount; i++) {
                    // Frame i starts at byte 6 + frameBytes * i, past the header, and its samples
                    // land at frameSamples * i in the output.
                    System.arraycopy(sourceBuffer, frameBytes * i + 6, frameBuffer, 0, frameBytes);
                    // The same frameBuffer and pcmBuffer are reused for every frame, so each
                    // result is copied out before the next call overwrites it.
                    Native.codec_AmrDecoder_amr2pcm(frameBuffer, pcmBuffer, bsModes);
                    System.arraycopy(pcmBuffer, 0, decodePcmBuffers, frameSamples * i, frameSamples);
                }
                byte[] pcmData = shortArrayToBytes(decodePcmBuffers);
                decodeWavData = new byte[wavHeaderSize + pcmData.length];
                // With the defaults this is 16 * 8000 * 1 / 8 = 16000 bytes per second.
                long byteRate = bitsPerSample * sampleRate * channels / 8;
                // The RIFF size is the data size plus 36, that is the 44-byte file minus 8; 16000
                // PCM bytes give 16036 here and a 16044-byte array.
                writeWavHeader(decodeWavData, pcmData.length, pcmData.length + 36, sampleRate, channels, byteRate);
                copyBytesAt(pcmData, decodeWavData, wavHeaderSize);
                return decodeWavData;

            } catch (Exception e) {
                // Any exception, such as one from the native decoder, is logged and turns into a
                // null return.
                Log.e(TAG, "error " + e);
            }
        }
        return decodeWavData;
    }
}
