/*
 * Records 8 kHz mono 16-bit microphone audio on whatever thread runs it, encodes each 20 ms chunk
 * through the native encoder and appends the frames to a file. The constructor builds the
 * AudioRecord, and run opens the file, opens the encoder, starts capture and then loops while the
 * recording flag is set. Each pass feeds VolumeMonitor, the file and the listener. Another thread
 * ends the loop by calling setRecording(false). Listener callbacks are posted to the main looper,
 * and each return point of run clears YayaRecorder.recording.
 */
package com.fenberix.extension.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.util.ByteUtils;
import com.fenberix.extension.audio.VolumeMonitor;
import com.fenberix.jni.Native;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class RecorderTask implements Runnable {

    /**
     * Indexed by the four bits frameSize takes from a frame's first byte, and each entry plus one
     * is the length it reports, so index 8 gives 6 and indices 9 to 15 give 1.
     */
    private static final int[] FRAME_SIZE_TABLE = new int[]{12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Entry 7 plus one, which is 32 bytes; it sizes the encode buffer and is the only frame length
     * that gets written out.
     */
    private static final int MAX_FRAME_SIZE = FRAME_SIZE_TABLE[7] + 1;

    /**
     * Written once at the start of the output file, ahead of the first frame.
     */
    private static final byte[] AMR_HEADER = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};

    private int frameSize(byte frameHeader) {
        // The mask keeps the index in 0 to 15 even when a negative byte sign-extends on the shift;
        // for example 0x3C shifts to 7 and yields 31 + 1 = 32.
        final int index = (frameHeader >> 3) & 0x0F;
        if (index < 0 || index >= FRAME_SIZE_TABLE.length) {
            return -1;
        }
        return FRAME_SIZE_TABLE[index] + 1;
    }

    // 每次读取20ms的采样数
    private int samplesPerChunk(int samplerate) {
        // Integer arithmetic, so at 8000 Hz this gives 8000 / 50 = 160 samples per read.
        return samplerate / (1000 / 20);
    }

    private final RecorderTaskListener listener;

    private NoiseSuppressor noiseSuppressor;
    private AutomaticGainControl gainControl;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whichever
     * thread runs run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private AudioRecord audioRecord;

    private File outputFile;

    private String extraInfo;

    /**
     * Written by setRecording from any thread and polled by the loop in run; volatile so a stop
     * request is seen on the next pass.
     */
    private volatile boolean recording;

    synchronized void setRecording(boolean recording) {
        this.recording = recording;
        MLog.d(tag, "setRecording --> isRecording:" + this.recording);
    }

    synchronized boolean isRecording() {
        return this.recording;
    }

    /**
     * Keeps the header to a single write per file.
     */
    private boolean headerWritten = false;

    private String tag = "RecorderTask";

    /**
     * The AudioRecord is created here on the constructing thread, while the output file is only
     * opened once run starts.
     */
    RecorderTask(RecorderTaskListener pListener, String outputFilePath, String extra) {

        this.listener = pListener;

        initAudioRecord();

        this.outputFile = new File(outputFilePath);
        this.extraInfo = extra;
    }

    /**
     * Like the other notify methods, this queues the callback on the main thread, or only logs
     * when no listener was given.
     */
    private void notifyError(final int error, final String info) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordException(error, info);
                }
            });
            return;
        }
        MLog.w(tag, "listener is null");
    }

    private void post(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
            return;
        }
        MLog.e(tag, "handler is null");
    }

    private void notifyFinish(final String path, final long time, final String extraInfo) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    MLog.w(tag, "onRecordFinish");
                    listener.onRecordFinish(path, time, extraInfo);
                }
            });
            return;
        }
        MLog.w(tag, "listener is null");
    }

    private void notifyData(final byte [] data) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordData(data);
                }
            });
            return;
        }
        MLog.w(tag, "listener is null");
    }


    private void initAudioRecord() {
        int sampleRate = 8000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        int audioSource = MediaRecorder.AudioSource.MIC;
        int dealBufferSize = minBufferSize * 2;

        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, dealBufferSize);

        MLog.i(tag, "AudioRecord init with MinBufferSizeInBytes=" + dealBufferSize);
    }

    private void notifyStart() {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStart();
                }
            });
            return;
        }
        MLog.w(tag, "listener is null");
    }

    @Override
    public void run() {
        MLog.d(tag, "Thread start:" + Thread.currentThread().getId());

        // Set before any work so the loop below runs; every early return resets it.
        setRecording(true);

        FileOutputStream fos;

        boolean error = false;

        try {
            // Failing here returns before the encoder or the recorder is started, so nothing else
            // needs closing.
            fos = new FileOutputStream(outputFile);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            notifyError(RecordListener.FILE_NOT_FOUND_EXCEPTION, "File Not Found Exception");
            setRecording(false);
            YayaRecorder.recording.compareAndSet(true, false);
            return;
        }

        Native.codec_AmrEncoder2_open();

        // Taken before startRecording, so the measured length includes capture startup.
        final long startTime = System.currentTimeMillis();

        try {
            // A failure here is reported as a permission problem, and the already opened encoder
            // is closed again before returning.
            audioRecord.startRecording();
        } catch (final Exception e) {
            e.printStackTrace();
            notifyError(RecordListener.AUDIO_RECORD_EXCEPTION, "start recording exception,record permission denied");
            setRecording(false);
            Native.codec_AmrEncoder2_close();
            YayaRecorder.recording.compareAndSet(true, false);
            return;
        }

        notifyStart();

        int buffersize = samplesPerChunk(8000);

        short[] audiodata = new short[buffersize];
        int readretry = 0;

        while (isRecording()) {

            int readsize = audioRecord.read(audiodata, 0, buffersize);
            if (readsize <= 0) {
                MLog.w(tag, "record exception " + readsize);
                // The counter is never reset, so it counts failed reads across the whole
                // recording, and the eleventh failure ends it with an error.
                if (readretry++ < 10) {
                    continue;
                } else {
                    error = true;
                    setRecording(false);

                    notifyError(RecordListener.AUDIO_VOICE_PERMISSIONS, "voice permissions not opened");
                    break;
                }
            }



            // A fresh copy goes to VolumeMonitor because audiodata is overwritten by the next
            // read.
            short[] volumearr = new short[buffersize];
            System.arraycopy(audiodata, 0, volumearr, 0, buffersize);

            //音量采样回调
            VolumeMonitor.getInstance().onAudioSamples(volumearr);

            byte[] pcmdata = ByteUtils.shortsToByteArray(audiodata);
            // A new buffer per chunk, sized to the largest accepted frame.
            byte[] amrdata = new byte[MAX_FRAME_SIZE];

            int framesize = Native.codec_AmrEncoder2_pcm2amr(pcmdata, amrdata, 7);
            // Chunks with no frame, or with a length beyond the buffer, are dropped and the loop
            // reads on.
            if (framesize <= 0) {
                continue;
            }

            if (framesize > MAX_FRAME_SIZE) {
                continue;
            }

            try {
                // The header goes out before the first frame that passes the length checks, even
                // if the test below then drops that frame.
                if (!headerWritten) {
                    fos.write(AMR_HEADER, 0, AMR_HEADER.length);
                    headerWritten = true;
                }

                // Only frames whose header byte maps to 32 bytes are written and forwarded; any
                // other frame is discarded.
                if (frameSize(amrdata[0]) == MAX_FRAME_SIZE) {
                    fos.write(amrdata, 0, framesize);

                    // A copy trimmed to exactly framesize bytes is posted to the listener.
                    final byte [] datas = new byte[framesize];
                    System.arraycopy(amrdata, 0, datas, 0, framesize);
                    notifyData(datas);
                }

            } catch (final IOException e) {
                e.printStackTrace();
                // A write failure stops the loop and sets error, which skips the length check
                // below.
                setRecording(false);
                notifyError(RecordListener.WRITE_DATA_EXCEPTION, "write data exception");
                error = true;
                break;
            }
        }

        // Reached after a stop request and after loop errors alike; the stream and encoder are
        // closed before the recorder.
        try {
            fos.flush();
            fos.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        Native.codec_AmrEncoder2_close();


        try {
            audioRecord.stop();
            // Once released the AudioRecord cannot record again, so each task records only once.
            audioRecord.release();
            if (noiseSuppressor != null){
                noiseSuppressor.setEnabled(false);
                noiseSuppressor.release();
            }

            if (gainControl != null){
                gainControl.setEnabled(false);
                gainControl.release();
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        // The error was already reported, so neither the finish nor the too-short callback is
        // sent.
        if (error) {
            YayaRecorder.recording.compareAndSet(true, false);
            return;
        }

        final long endTime = System.currentTimeMillis();

        final long recordTiming = endTime - startTime;
        // A 400 ms recording is reported as too short whatever the file size, and so is a 3 s one
        // whose file holds under 512 bytes; only meeting both thresholds leads to onRecordFinish.
        if (recordTiming < 500 || outputFile.length() < 512) {
            notifyError(RecordListener.RECORD_LENGTH_UNDER_1S, "record voice length is to short");
        } else {
            notifyFinish(outputFile.getAbsolutePath(), recordTiming, extraInfo);
        }
        MLog.d(tag, "Thread end:" + Thread.currentThread().getId());
        // A failed compare means the shared flag was already false when the task ended, which is
        // only logged.
        if (!YayaRecorder.recording.compareAndSet(true, false)) {
            MLog.e(tag, "end exception:" + Thread.currentThread().getId());
        }
    }
}
