/*
 * Receives signalling messages and turns each valid voice notice into a decoded PCM frame. The
 * frame goes to the speaker's AudioUser in the shared sessions map, and that user is created on
 * first contact. The speaker's priority selects the native decoder and is stored on the user. stop
 * and start gate the whole path, so while stopped both the frame and the listener notice are
 * skipped.
 */
package com.prinodor.sdk.audio.playback;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.audio.voice.PlayListener;
import com.prinodor.sdk.audio.voice.SpeakerPriority;
import com.prinodor.sdk.audio.decode.AmrDecoder;
import com.prinodor.sdk.audio.buffer.AudioFrame;
import com.prinodor.sdk.audio.buffer.AudioUser;
import com.prinodor.sdk.net.SignalListener;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.util.AmrUtil;
import com.prinodor.sdk.util.JsonUtil;

import java.util.Map;

import yaya.tlv.signal.TlvSignal;

public class PacketDispatcher implements SignalListener {

	private final AmrDecoder decoder;
	private final Map<Long, AudioUser> sessions;
	private final ResultCallback frameCallback;
	private final int frameBytes;
	private int amrMode;

	private boolean stopped;
	private PlayListener listener;

	/**
	 * frameCallback is passed to every offerFrame call; as PlayManager supplies it, it adds the
	 * user to the mixer's pending set.
	 */
	public PacketDispatcher(Map<Long, AudioUser> sessions, ResultCallback frameCallback, int amrMode, PlayListener listener) {
		if (sessions == null) {
			throw new NullPointerException();
		}
		this.amrMode = amrMode;
		this.decoder = new AmrDecoder(amrMode);
		this.sessions = sessions;
		this.stopped = false;
		this.frameCallback = frameCallback;
		this.listener = listener;
		this.frameBytes = AmrUtil.getFrameBytes(amrMode);
	}

	private void handleNotify(VoiceMessageNotify notify) {
		if (!isValid(notify)) {
			return;
		}
		AudioFrame frame = new AudioFrame();
		// In point-to-point mode, position and timestamp come from the expand field. A frame whose
		// position maps to true in sMap is dropped, and a missing entry counts as not blocked.
		if(Point2Point.sIsOpen){
			Point2Point.PositionStamp p = JsonUtil.parsePosition(notify.getExpand());
			frame.position = p.position;
			frame.timestamp = p.timestamp;
			Boolean blocked = Point2Point.sMap.get(frame.position);
			if(blocked != null && blocked){
				return;
			}
		}
		long fenberixId = notify.getFenberixId();
		int priority = SpeakerPriority.getInstance().getPriority(fenberixId);
		short[] pcm = decoder.decode(notify.getMsg(),priority);
		frame.fenberixId = fenberixId;
		frame.pcm = pcm;
		AudioUser user = sessions.get(fenberixId);
		if (user == null) {
			user = new AudioUser(fenberixId);
			sessions.put(fenberixId, user);
		}
		user.setPriority(priority);
		user.offerFrame(frame, frameCallback);
	}

	private boolean isValid(VoiceMessageNotify notify) {
		// The id is a boxed Long, so null is checked before the sign; zero and negative ids are
		// rejected.
		if (notify.getFenberixId() == null || notify.getFenberixId() <= 0) {
			MLog.e("PacketDispatcher", "bad fenberixId");
			return false;
		}
		if (notify.getMsg() == null) {
			MLog.e("PacketDispatcher", "null msg");
			return false;
		}
		return true;
	}

	public void stop() {
		this.stopped = true;
	}

	public void start() {
		this.stopped = false;
	}

	@Override
	public void dispatch(TlvSignal r) {
		if (stopped || !(r instanceof VoiceMessageNotify)) {
			return;
		}
		VoiceMessageNotify notify = (VoiceMessageNotify) r;
		handleNotify(notify);
		// Called for every voice notice that passes the stop check, even when handleNotify dropped
		// it as invalid or blocked; it passes the local account name.
		if (listener != null) {
			listener.onVoiceMessage(notify.getFenberixId(), AccountManager.getInstance().getAccountName(), notify.getExpand());
		}
	}
}
