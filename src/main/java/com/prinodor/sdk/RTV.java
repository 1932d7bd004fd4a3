/*
 * Abstract real-time voice API. init takes the context, app id, a VideoTroopsRespondListener, the
 * environment and the channel mode. The remaining methods cover login, member lists, mic control,
 * mode changes, messages, playback and volume, reconnection, logging and teardown. Login success
 * and text notifications each have their own listener, set separately.
 */
package com.prinodor.sdk;

import android.content.Context;

import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

/**
 * 实时语音接口 (实现见 YayaRTV)
 */
public abstract class RTV {

    /** 服务环境 */
    public enum Env {
        Test, Product, Oversea
    }

    /** 频道模式: 自由, 抢麦, 指挥 (序号即协议中的模式字节) */
    public enum Mode {
        /**
         * Declared in protocol order, so reordering these constants changes the mode byte sent.
         */
        Free, Mic, Leader
    }

    public interface OnLoginSuccessListener {
        /**
         * fenberixId is a boxed Long here, whereas the response listener uses a primitive long.
         */
        void onLoginSuccess(Long fenberixId, String token);
    }

    public interface OnTextMessageNotifyListener {
        void onTextMessageNotify(TextMessageNotify notify);
    }

    public abstract void init(Context context, String appId, VideoTroopsRespondListener listener, Env env, Mode mode);

    public abstract void login(String seq);

    public abstract void loginBinding(String tt, String seq);

    public abstract void logout();

    public abstract void requestTroopsList(RequestTroopsListCallback callback);

    public abstract void micUp();

    public abstract void micDown();

    public abstract void modeSettingReq(Mode mode);

    public abstract void sendTextMessage(String text, String expand);

    public abstract void sendRichMessage(String text, String richText, String expand);

    public abstract void sendVoiceMessage(String richText, String expand);

    public abstract boolean isPlaying();

    public abstract void pausePlay();

    public abstract void resumePlay();

    public abstract void setVoiceVolume(int level);

    public abstract int getVoiceVolume();

    public abstract void setBackgroundVoiceLimitEnable(boolean enable);

    public abstract void cancelReconnect();

    public abstract void setLogEnable(boolean enable);

    public abstract void setLogLevel(int level);

    public abstract void setOnLoginSuccessListener(OnLoginSuccessListener listener);

    public abstract void setOnTextMessageNotifyListener(OnTextMessageNotifyListener listener);

    public abstract void destroy();
}
