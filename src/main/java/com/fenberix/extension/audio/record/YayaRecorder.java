/*
 * Starts one recording into a prepared file on its own thread. The static recording flag allows
 * only one recording at a time across every instance. startRecord claims the flag, resolves and
 * recreates the output file, then runs a RecorderTask with it; stopRecord asks the current task to
 * stop.
 */
package com.fenberix.extension.audio.record;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class YayaRecorder {

    /**
     * startRecord leaves this true once the task thread has started; this class clears it only
     * when its own setup fails.
     */
    public static AtomicBoolean recording = new AtomicBoolean(false);

    private Thread thread;

    private RecorderTask task;

    public boolean stopRecord() {
        if (recording.get()) {
            if (task != null) {
                task.setRecording(false);
            }
            return true;
        }
        MLog.w("YayaRecorder", "stopRecord --> isRecording:" + recording.get());
        return false;
    }

    public boolean startRecord(String path, RecorderTaskListener listener, String extraInfo) {
        MLog.d("YayaRecorder", "startRecord");

        // compareAndSet claims the flag atomically, so when two calls race, only one proceeds.
        if (!recording.compareAndSet(false, true)) {
            MLog.w("YayaRecorder", "startRecord --> isRecording:" + recording.get());
            return false;
        }

        RecorderTaskListener tempListener = listener;
        if (tempListener == null) {
            tempListener = new NoOpRecordListener();
        }

        File pathFile = new File(path);

        if (pathFile.isDirectory()) {
            // A directory path gets a fixed file name inside it, e.g. dir becomes
            // dir/yaya_record.amr.
            pathFile = new File(pathFile, "/yaya_record.amr");
        }

        // Any existing file is deleted and created again, so each recording starts from an empty
        // file.
        if (pathFile.exists()) {
            if (!pathFile.delete()) {
                MLog.w("YayaRecorder", "file exist and can't be delete");
                recording.compareAndSet(true, false);
                return false;
            }
        }

        try {
            if (!pathFile.createNewFile()) {
                MLog.w("YayaRecorder", "can't create new file");
                recording.compareAndSet(true, false);
                return false;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            recording.compareAndSet(true, false);
            return false;
        }

        task = new RecorderTask(tempListener, pathFile.getAbsolutePath(), extraInfo);
        this.thread = new Thread(task, "YayaRecorder");
        this.thread.start();

        return true;
    }

    private class NoOpRecordListener implements RecorderTaskListener {

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecordException(final int code, final String msg) {

        }

        @Override
        public void onRecordFinish(final String path, final long time, final String tag) {

        }

        @Override
        public void onRecordData(byte[] data) {

        }
    }
}
