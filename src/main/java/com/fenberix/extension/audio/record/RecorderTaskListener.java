package com.fenberix.extension.audio.record;

public interface RecorderTaskListener {

    void onRecordStart();

    void onRecordException(int code, String record);

    void onRecordFinish(String path, long time, String macacoId);
    void onRecordData(byte [] data);

}
