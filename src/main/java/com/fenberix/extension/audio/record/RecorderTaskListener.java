/*
 * Callbacks from a recording task: start, coded failure, finished file with duration, and raw
 * data.
 */
package com.fenberix.extension.audio.record;

public interface RecorderTaskListener {

    void onRecordStart();

    void onRecordException(int code, String msg);

    void onRecordFinish(String path, long time, String tag);
    void onRecordData(byte [] data);

}
