package com.fenberix.extension.audio.record;

/**
 * Codes run from -100 to -106. Several values overlap with PlayListener codes, so a code alone
 * does not tell recording errors from playback errors.
 */
public interface RecordListener {
    /**
     * 文件不能存储异常
     */
    int FILE_NOT_FOUND_EXCEPTION = -100;
    /**
     * 录音异常
     */
    int AUDIO_RECORD_EXCEPTION = -101;
    /**
     * 录音时长不足1秒异常
     */
    int RECORD_LENGTH_UNDER_1S = -102;
    /**
     * 数据写入文件异常
     */
    int WRITE_DATA_EXCEPTION = -103;
    /**
     * 录音Mode异常
     */
    int RECORD_MODE_EXCEPTION = -104;
    /**
     * 录音异常
     */
    int RECORD_EXCEPTION = -105;
    /**
     * 声音权限未开放
     */
    int AUDIO_VOICE_PERMISSIONS = -106;

    /** 在开始录制时调用该方法 */
    void onRecordStart();

    /**
     * 在录制出现异常时调用该方法
     *
     * @param code   异常代码
     * @param msg    异常描述内容
     */
    void onRecordException(int code, String msg);

    /**
     * 在录制完成时调用 该方法
     *
     * @param path 录音文件路径
     * @param time 说话时间
     */
    void onRecordFinish(String path, long time, String url, String text, String tag);
}
