package com.fenberix.extension.audio.play;

/**
 * AudioPlayer posts every callback to the main thread. The error codes run from -101 to -104.
 */
public interface PlayListener {

    /** 在播放异常时回调该方法
     * @param code 错误代码
     * @param msg 异常描述
     */
    void onPlayException(int code, String msg);

    /** 在开始播放时调用 */
    void onPlayStart();

    /** 在播放完成时调用 */
    void onPlayComplete();

    /**
     * 播放路径路径不存在异常
     */
    int PLAY_FILE_PATH_NOT_FOUND_EXCEPTION = -101;
    /**
     * 播放IO异常
     */
    int IO_EXCEPTION = -102;
    /**
     * 播放异常
     */
    int PLAY_EXCEPTION = -103;
    /**
     * 播放音频文件长度异常
     */
    int FILE_SIZE_EXCEPTION = -104;

}
