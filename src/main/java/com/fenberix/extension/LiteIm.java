package com.fenberix.extension;

import android.content.Context;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendTextMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;
import com.fenberix.extension.translate.ResultCallback;
import com.fenberix.extension.translate.model.QuerySupportLanguageRes;
import com.fenberix.extension.translate.model.QueryVoiceTranslateResultRes;
import com.fenberix.extension.translate.model.VoiceTranslateRes;

/**
 * 即时通信精简版
 */
public interface LiteIm {
    /**
     * Spoken language to recognise; passed to speechDiscern and speechDiscernByUrl.
     */
    public enum LANGUAGE {
        Chinese, Cantonese, English
    }

    /**
     * Chinese script for the recognised text; only used by the speech discern methods.
     */
    public enum TYPE {
        SimplifiedChinese, TraditionalChinese
    }

    /**
     * Duration choice for speechDiscern and speechDiscernByUrl, running from Permanent down to
     * SixHour.
     */
    public enum DURATION {
        Permanent, OneYear, SixMonth, ThreeMonth, OneMonth, TwoWeek, OneWeek,
        ThreeDay, OneDay, SixHour
    }

    /**
     * 音量通知监听器
     */
    public interface VolumeNotifyListener {
        /**
         * 播放音量通知
         * 
         * @param volume 当前音量
         * @param max 最大音量
         */
        void onIMPlayVolumeNotify(float volume, float max);

        /**
         * 录音音量通知
         * 
         * @param volume 当前音量
         * @param max 最大音量
         */
        void onIMRecordVolumeNotify(float volume, float max);
    }

    /**
     * Failures arrive as negative codes through onSpeechDiscernFail. The values only mean
     * something inside this interface: FILE_NOT_FOUND_EXCEPTION is -5 here but -4 in
     * UploadVoiceMessageCallback, so never compare codes across callbacks.
     */
    public interface SpeechDiscernCallback {
        public static final int YUNVAID_NULL_EXCEPTION = -1;

        public static final int SPEECH_DISCERN_FAILURE_EXCEPTION = -2;

        public static final int SPEECH_DISCERN_NULL_RESPONSE_EXCEPTION = -3;

        public static final int SPEECH_DISCERN_ERROR_RESPONSE_EXCEPTION = -4;

        public static final int FILE_NOT_FOUND_EXCEPTION = -5;

        public void onSpeechDiscernFail(int result, String msg);

        /**
         * The success callback receives a videoId so a result can be matched with the request that
         * passed it.
         */
        public void onSpeechDiscernSuccess(SpeechDiscernResp speechDiscernResp, String videoId);
    }

    /**
     * 发送文本消息回调
     */
    public interface SendTextMessageCallBack {
        /**
         * Zero means success and negative values are failures. RESULT_TEXT_NULL has the same
         * value, -2, as the one in SendRichMessageCallBack.
         */
        final int RESULT_SUCCESS = 0;

        final int RESULT_TEXT_NULL = -2;

        void onSendTextMessage(SendTextMessageResp sendTextMessageResp);
    }

    /**
     * 上传并发送语音消息回调
     */
    public interface UploadAndSendVoiceMessageCallBack {
        /**
         * Success hands back the sent VoiceMessage. Failure gives only a text message and no
         * numeric code.
         */
        void onSendSuccess(VoiceMessage vm);

        void onSendFail(String msg);
    }

    /**
     * 语音上传回调
     */
    public interface UploadVoiceMessageCallback {
        /**
         * Upload failure codes run from -1 to -6 and are reported through onUploadVoiceMessageFail
         * together with a message.
         */
        public final static int RESOLVED_JSON_ERROR_EXCEPTION = -1;
        public final static int UPLOAD_FILE_FIALURE = -2;
        public final static int UPLOAD_FILE_FIALURE_NULL_CALL = -3;
        public final static int FILE_NOT_FOUND_EXCEPTION = -4;
        public final static int READ_DATA_EXCEPTION = -5;
        public final static int PIECE_UPLOAD_EXCEPTION= -6;
        /**
         * 文件上传成功回调
         * 
         * @param fileRespInfo
         */
        void onUploadVoiceMessageSuccess(UploadFileRespInfo fileRespInfo);

        /**
         * 文件上传失败
         */
        void onUploadVoiceMessageFail(int result,  String msg);
    }

    /**
     * 上传并发送富媒体消息回调
     */
    public interface UploadAndSendRichMessageCallBack {
        /**
         * Unlike SendRichMessageCallBack, failure here carries only a message string and no result
         * code.
         */
        void onSendFail(String msg);

        void onSendSuccess(RichMessage rm);
    }

    /**
     * 发送语音消息回调
     */
    public interface SendVoiceMessageCallBack {
        /**
         * RESULT_URL_NULL (-1) and RESULT_UPLOAD_FAIL (-3) have the same values as in
         * SendRichMessageCallBack. -2 is not defined for voice messages.
         */
        final int RESULT_SUCCESS = 0;

        final int RESULT_UPLOAD_FAIL = -3;

        final int RESULT_URL_NULL = -1;

        void onSendVoiceMessage(SendVoiceMessageResp sendVoiceMessageResp);
    }

    /**
     * 发送富媒体消息回调
     */
    public interface SendRichMessageCallBack {
        final int RESULT_SUCCESS = 0;

        final int RESULT_URL_NULL = -1;

        final int RESULT_TEXT_NULL = -2;

        final int RESULT_UPLOAD_FAIL = -3;

        void onSendRichMessage(SendRichMessageResp sendRichMessageResp);
    }

    /**
     * 消息通知监听器
     */
    public interface OnMessageNotifyListener {
        /**
         * 收到文本消息
         * 
         * @param tm
         */
        public void onTextMessage(TextMessage tm);

        /**
         * 收到文本语音消息
         */
        public void onTextVoiceMeassage( String result, String msg, String url);

        /**
         * 收到语音消息
         * 
         * @param vm
         */
        public void onVoiceMessage(VoiceMessage vm);

        /**
         * 收到富媒体消息
         * 
         * @param richMessage
         */
        public void onRichMessage(RichMessage richMessage);
    }

    /**
     * Recording duration limits. The default of 60 falls inside the range from
     * DEFAULT_MIN_RECORD_DRATION (1) to DEFAULT_MAX_RECORD_DRATION (300).
     */
    public static final int DEFAULT_RECORD_DRATION = 60;

    public static final int DEFAULT_MAX_RECORD_DRATION = 300;

    public static final int DEFAULT_MIN_RECORD_DRATION = 1;

    /**
     * recordMode is a plain int. Only 1, 2 and 3 are defined, and 1 is the plain recording mode
     * the startVoiceRecord docs recommend.
     */
    public static final int RECORD_MODE_DEFAULT = 1;

    /**
     * 边录音边 上传文件
     */
    public static final int RECORD_MODE_UPLOAD = 2;

    /**
     * 边录音边 上传语音识别
     */
    public static final int RECORD_MODE_UPLOAD_DISCERN = 3;

    /**
     * 初始化上下文
     * 
     * @param context
     * @param env 环境
     * @param ticket 票
     */
    void init(Context context, RTV.Env env, String ticket);

    /**
     * 设置消息接收监听器
     * 
     * @param onMessageNotifyListener
     */
    void setOnMessageNotifyListener(OnMessageNotifyListener onMessageNotifyListener);

    /**
     * 设置音量通知监听器
     * 
     * @param volumeNotifyListener
     */
    void setVolumeNotifyListener(VolumeNotifyListener volumeNotifyListener);

    /**
     * 设置是否要代理
     * 
     * @param value
     */
    void setIsProxy(boolean value);

    /**
     * 设置语音缓存最大值
     * 
     * @param value
     */
    void setMaxVoiceCacheSize(int value);

    /**
     * 发送文本消息
     * 
     * @param rule 会话标识 即房间号
     * @param text 文本内容
     * @param cb 发送文本消息回调，可为空
     */
    void sendTextMessage(String text, String rule, LiteIm.SendTextMessageCallBack cb);

    /**
     * Reports through an OnMessageNotifyListener instead of a send callback.
     */
    void TextSendind(String text, String per, OnMessageNotifyListener listener);

    /**
     * 上传并发送语音消息
     * 
     * @param audioPath 音频文件地址
     * @param duration 音频时长
     * @param cb 发送语音回调，可为空
     */
    void uploadAndSendVoiceMessage(String audioPath, long duration,
            UploadAndSendVoiceMessageCallBack cb);

    /**
     * 上传语音消息
     * 
     * @param audioPath
     * @param cb
     */
    void uploadVoiceMessage(String audioPath, UploadVoiceMessageCallback cb);

    /**
     * 发送语音消息
     * 
     * @param duration 音频时长
     * @param rule 会话标识 即房间号
     * @param url 文件地址
     * @param cb 发送语音回调，可为空
     */
    void sendVoiceMessage(String url, long duration, String rule, SendVoiceMessageCallBack cb);

    /**
     * 上传并发送富媒体消息
     * 
     * @param audioPath 音频文件地址
     * @param duration 音频时长
     * @param cb 发送富媒体消息，可为空
     */
    void uploadAndSendRichMessage(String audioPath, long duration, UploadAndSendRichMessageCallBack cb);

    /**
     * 发送富媒体消息
     * 
     * @param text 消息
     * @param imgUrl 图片地址
     * @param duration 音频时长
     * @param rule 会话标识 即房间号
     * @param cb 发送语音回调，可为空
     */
    void sendRichMessage(String text, String imgUrl, long duration, String rule,
            SendRichMessageCallBack cb);

    /**
     * 开始录音
     * 
     * @param url 设置录音文件保存路径
     * @param recordMode 推荐使用RECORD_MODE_DEFAULT
     * @param listener 录音监听器
     * @param videoId 视频ID
     * @return
     */
    boolean startVoiceRecord(String url, int recordMode, RecordListener listener, String videoId);

    /**
     * 开始录音
     * 
     * @param url 设置录音保存路径
     * @param duration 设置录音最长可录制的时间，超过这个时间会自动结束
     * @param recordMode 推荐使用RECORD_MODE_DEFAULT
     * @param listener
     * @param videoId 视频ID
     * @return
     */
    boolean startVoiceRecord(String url, int recordMode, int duration, RecordListener listener,
            String videoId);

    /**
     * 开始录音
     * 
     * @param url 设置录音保存路径
     * @param listener
     * @param videoId 视频ID
     * @return
     */
    boolean startVoiceRecord(String url, RecordListener listener, String videoId);

    /**
     * 结束录音
     * 
     * @return
     */
    boolean stopVoiceRecord();

    /**
     * 是否正在处于录音模式
     * 
     * @return
     */
    public boolean isRecording();

    /**
     * 开始播放音频
     * 
     * @param url 播放文件路径
     * @param listener 播放监听
     * @return
     */
    boolean startPlayVoice(String url, PlayListener listener);

    /**
     * 开始播放
     * 
     * @param url
     * @param md5
     * @param listener
     */
    public void startPlayVoiceByUrl(String url, String md5, PlayListener listener);

    /**
     * 结束播放
     * 
     * @return
     */
    boolean stopPlayVoice();

    /**
     * 是否正在处于播放模式
     * 
     * @return
     */
    boolean isPlaying();

    /**
     * 下载语音
     */

    public void downloadVoiceByUrl(String url, String md5, ResultCallback<String> callback);

    /**
     * 查询支持的语言
     * 
     * @param msgCode
     * @param videoId
     * @param callback
     */
    public void querySupportLang(String msgCode, String videoId,
            ResultCallback<QuerySupportLanguageRes> callback);

    /**
     * 翻译语音
     * 
     * @param msgCode
     * @param videoId
     * @param url
     * @param targetType
     * @param langCode
     * @param callback
     */
    public void translateVoice(String msgCode, String videoId, String url, String targetType,
            String langCode, ResultCallback<VoiceTranslateRes> callback);

    /**
     * 获取翻译语音结果
     * 
     * @param msgCode
     * @param videoId
     * @param callback
     */
    public void queryVoiceTranslateResult(String msgCode, String videoId,
            ResultCallback<QueryVoiceTranslateResultRes> callback);

    /**
     * 销毁IM
     */
    void destroy();

    /**
     * Takes a local file path. speechDiscernByUrl below takes a URL, and both report through the
     * same SpeechDiscernCallback codes.
     */
    void speechDiscern(LANGUAGE language, TYPE type, String filePath, DURATION duration,
            SpeechDiscernCallback speechDiscernCallback, String videoId);

    void speechDiscernByUrl(LANGUAGE language, TYPE type, String url, DURATION duration,
            SpeechDiscernCallback speechDiscernCallback, String videoId);

    /***
     * 离线消息接口：根据TextMessageNotify获取文本消息
     * 
     * @param textMessage 文本消息
     */
    public TextMessage getTextMessage(TextMessageNotify textMessage);

    /***
     * 离线消息接口：根据TextMessageNotify获取语音消息
     * 
     * @param voiceMessage 语音 消息
     */
    public VoiceMessage getVoiceMessage(TextMessageNotify voiceMessage);

    /***
     * 离线消息接口：根据TextMessageNotify获取富媒体消息
     * 
     * @param richMessage 富媒体消息
     */
    public RichMessage getRichMessage(TextMessageNotify richMessage);
}
