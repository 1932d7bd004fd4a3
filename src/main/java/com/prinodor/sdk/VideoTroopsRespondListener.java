/*
 * Callback set for the real-time voice API. It covers init, auth, room, login and logout, mic and
 * mode changes, member list changes, voice and text messages, volume levels, recording errors and
 * reconnection.
 */
package com.prinodor.sdk;

import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

/**
 * 实时语音回调
 */
public interface VideoTroopsRespondListener {

    void initComplete();

    void onAuthResp(long result, String msg);

    void onGetRoomResp(long result, String msg);

    void onProxyQueryNotification(String addr, int localPort, int port);

    /**
     * Login reports the mode as a raw byte, whereas onModeSettingResp and onTroopsModeChangeNotify
     * use RTV.Mode.
     */
    void onLoginResp(int result, String msg, long fenberixId, byte rtvMode, boolean isSpeaker, int rtvTroopsId);

    void onLogoutResp(long result, String msg);

    void onMicResp(long result, String msg, String actionType);

    void onMicStateChangeNotify(String troopsId, long fenberixId, String userInfo, int type);

    void onModeSettingResp(long result, String msg, RTV.Mode mode);

    void onTroopsModeChangeNotify(RTV.Mode mode, boolean isSpeaker);

    void onTroopsListChangeNotify(String troopsId, long fenberixId, String userInfo, int type);

    void onRealTimeVoiceMessageNotify(String troopsId, long fenberixId, String audioInfo);

    void onSendRealTimeVoiceMessageResp(long result, String msg);

    void onSendTextMessageResp(long result, String msg, String extra);

    void onTextMessageNotify(TextMessageNotify notify);

    void onRecordVolumeNotify(float rate, float db);

    void onPlayVolumeNotify(float rate, float db);

    void audioRecordUnavailableNotify(int type, String msg);

    void onReconnectStart();

    void onReconnectSuccess();

    /**
     * Result codes are long in most callbacks, but int here and in onLoginResp.
     */
    void onReconnectFail(int code, String msg);
}
