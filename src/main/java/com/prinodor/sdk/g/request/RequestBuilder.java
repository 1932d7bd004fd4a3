/*
 * Builds protocol request signals for login, logout, microphone, mode setting, troops lookup,
 * text, rich text and voice messages. Each build method creates a fresh request and fills it from
 * its arguments, plus the appId and UrlProvider held by the instance for login. It calls
 * attachHeader as its last step. attachHeader stamps a header carrying a new id from
 * MessageIdGenerator, which is the header PendingSignal requires and reads its message id from.
 */
package com.prinodor.sdk.g.request;

import com.prinodor.sdk.config.UrlProvider;
import com.prinodor.sdk.net.MessageIdGenerator;
import com.prinodor.sdk.tlv.TlvUtil;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LogoutReq;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.ModeSettingReq;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;
import com.prinodor.sdk.util.TelephonyUtil;

import yaya.tlv.signal.TlvSignal;

public class RequestBuilder {

	private String appId;
	private UrlProvider sdkConfig;

	public RequestBuilder(String appId, UrlProvider sdkConfig) {
		this.appId = appId;
		this.sdkConfig = sdkConfig;
	}

	public static RequestBuilder create(String appId, UrlProvider sdkConfig) {
		return new RequestBuilder(appId, sdkConfig);
	}

	/**
	 * Static so any signal can be stamped, and called after the fields are set because
	 * TlvUtil.buildHeader receives the whole signal. Each call takes a new message id, so calling
	 * it twice replaces the header with one holding a different id.
	 */
	public static void attachHeader(TlvSignal tlvSignal) {
		tlvSignal.setHeader(TlvUtil.buildHeader(tlvSignal, MessageIdGenerator.nextMessageId()));
	}

	public LoginReq buildLoginReq(long fenberixId, String token, String troopsId, String seq, String userInfo) {
		LoginReq loginReq = new LoginReq();
		loginReq.setFenberixId(fenberixId);
		loginReq.setToken(token);
		loginReq.setTroopsId(troopsId);
		loginReq.setAppId(appId);
		// The config's protocol value goes into the SDK app id, and its region value into both the
		// SDK app version and, below, the app version.
		loginReq.setSdkAppId(sdkConfig.getProtocol());
		loginReq.setSdkAppVersion(sdkConfig.getRegion());
		loginReq.setRemark(null);
		loginReq.setSeq(seq);
		loginReq.setOsType(TelephonyUtil.getOsType());
		loginReq.setOsVersion(TelephonyUtil.getSystemVersionName());
		loginReq.setUserInfo(userInfo);
		// Integer.valueOf parses the region string, so a non-numeric or null region throws
		// NumberFormatException before any header is attached.
		loginReq.setAppVersion(Integer.valueOf(sdkConfig.getRegion()));
		attachHeader(loginReq);
		return loginReq;
	}

	public LogoutReq buildLogoutReq(String troopsId, long fenberixId) {
		LogoutReq logoutReq = new LogoutReq();
		logoutReq.setTroopsId(troopsId);
		logoutReq.setFenberixId(fenberixId);
		attachHeader(logoutReq);
		return logoutReq;
	}

	public MicReq buildMicReq(long fenberixId, String troopsId, String actionType) {
		MicReq micReq = new MicReq();
		micReq.setFenberixId(fenberixId);
		micReq.setTroopsId(troopsId);
		micReq.setActionType(actionType);
		attachHeader(micReq);
		return micReq;
	}

	public ModeSettingReq buildModeSettingReq(byte mode, byte leaderMode, long fenberixId, String nickName) {
		ModeSettingReq modeSettingReq = new ModeSettingReq();
		modeSettingReq.setFenberixId(fenberixId);
		modeSettingReq.setNickname(nickName);

		// mode 2 is sent as mode 1 with leader mode switched on
		if (mode == 2) {
			modeSettingReq.setMode((byte) 1);
			modeSettingReq.setLeaderMode((byte) 1);
		} else {
			modeSettingReq.setMode(mode);
			modeSettingReq.setLeaderMode((byte) 0);
		}
		attachHeader(modeSettingReq);
		return modeSettingReq;
	}

	public GetTroopsListReq buildGetTroopsListReq(Long fenberixId, String troopsId) {
		final GetTroopsListReq getTroopsListReq = new GetTroopsListReq();
		getTroopsListReq.setFenberixId(fenberixId);
		getTroopsListReq.setTroopsId(troopsId);
		attachHeader(getTroopsListReq);
		return getTroopsListReq;
	}

	public TextMessageReq buildTextMessageReq(String troopsId, long fenberixId, String text, String expand) {
		// 发送文本消息
		TextMessageReq textMessageReq = new TextMessageReq();
		textMessageReq.setTroopsId(troopsId);
		// Rich text is cleared so this request carries plain text only; the rich-text builder
		// below does the reverse by nulling the text.
		textMessageReq.setRichText(null);
		textMessageReq.setText(text);
		textMessageReq.setFenberixId(fenberixId);
		textMessageReq.setExpand(expand);
		attachHeader(textMessageReq);
		return textMessageReq;
	}

	/**
	 * Sets both text and rich text on the same TextMessageReq, unlike the two single-kind builders
	 * that null out the other field.
	 */
	public TextMessageReq buildTextAndRichMessageReq(String troopsId, long fenberixId, String text, String richText,
			String expand) {
		// 发送文本，图文混合消息
		TextMessageReq textMessageReq = new TextMessageReq();
		textMessageReq.setTroopsId(troopsId);
		textMessageReq.setText(text);
		textMessageReq.setRichText(richText);
		textMessageReq.setFenberixId(fenberixId);
		textMessageReq.setExpand(expand);
		attachHeader(textMessageReq);
		return textMessageReq;
	}

	/**
	 * The byte array is handed to the request as given, with no length or null check here.
	 */
	public VoiceMessageReq buildVoiceMessageReq(byte[] msg, long fenberixId, String troopsId, String expand) {
		VoiceMessageReq voiceMessageReq = new VoiceMessageReq();
		voiceMessageReq.setTroopsId(troopsId);
		voiceMessageReq.setFenberixId(fenberixId);
		voiceMessageReq.setMsg(msg);
		voiceMessageReq.setExpand(expand);
		attachHeader(voiceMessageReq);
		return voiceMessageReq;
	}

	public TextMessageReq buildRichTextMessageReq(String troopsId, long fenberixId, String richText, String expand) {
		// 发送图文混合消息
		TextMessageReq textMessageReq = new TextMessageReq();
		textMessageReq.setTroopsId(troopsId);
		textMessageReq.setRichText(richText);
		textMessageReq.setText(null);
		textMessageReq.setFenberixId(fenberixId);
		textMessageReq.setExpand(expand);
		attachHeader(textMessageReq);
		return textMessageReq;
	}
}
