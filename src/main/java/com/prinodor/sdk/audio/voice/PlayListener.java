/*
 * Callback for each received live voice packet, giving the sender id, account name and extra data.
 */
package com.prinodor.sdk.audio.voice;

/**
 * 收到实时语音包
 */
public interface PlayListener {
    void onVoiceMessage(Long fenberixId, String accountName, String expand);
}
