/*
 * Callback pair reporting a session's start and end, keyed by fenberixId.
 */
package com.prinodor.sdk.audio.playback;

public interface SessionListener {
	void onSessionStart(long fenberixId);
	void onSessionEnd(long fenberixId);
}
