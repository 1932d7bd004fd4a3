/*
 * Bridges a Cocos2d-x game to the YayaRTV real-time voice SDK on Android. The game side calls the
 * public methods, which forward to the SDK singleton only after initialisation has completed.
 * Results and SDK events come back by packing their values into a JSONObject and posting a named
 * callback to the Cocos GL thread through callCocosFunc. initSdk must run first; the other calls
 * do nothing, or report a default value, until the SDK's initComplete callback sets the inited
 * flag.
 */
package org.cocos2dx.cpp;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.RequestTroopsListCallback;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YVRTVHelper {
	static YVRTVHelper instance = null;

	/**
	 * Creates the shared helper lazily on the first call and returns that same object on every
	 * later call.
	 */
	public static YVRTVHelper getInstance() {
		if (YVRTVHelper.instance == null) {
			YVRTVHelper.instance = new YVRTVHelper();
		}
		return YVRTVHelper.instance;
	}

	public void YVRTVHelper() {
		YVRTVHelper.instance = this;
	}

	/**
	 * Posts the work to the GL thread instead of running it here, so every result reaches the game
	 * asynchronously and on the Cocos thread, not on the SDK or UI thread that produced it.
	 */
	public void callCocosFunc(final String method, final JSONObject arg) {
		AppActivity.appActivity
				.runOnGLThread(new NDKHelperCocosFunc(method, arg));
	}

	/**
	 * Set to true only inside the initComplete callback. Until then, every guarded method ignores
	 * the call.
	 */
	boolean inited = false;

	public void cancelReconnect() {
		if (inited == true) {
			YayaRTV.getInstance().cancelReconnect();
		}
	}

	public void destroy() {
		if (inited == true) {
			YayaRTV.getInstance().destroy();
		}
	}

	/**
	 * The result is never returned directly; it is delivered as yvrtvGetVoiceVolumeResult. Before
	 * initialisation the level is reported as -1, so the game can tell that case apart from a real
	 * volume.
	 */
	public void getVoiceVolume() {
		if (inited == true) {
			final int ret = YayaRTV.getInstance().getVoiceVolume();
			JSONObject json = new JSONObject();
			try {
				json.put("level", ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callCocosFunc("yvrtvGetVoiceVolumeResult", json);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("level", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callCocosFunc("yvrtvGetVoiceVolumeResult", json);
		}
	}

	/**
	 * Starts SDK initialisation, which completes asynchronously. Readiness is signalled by
	 * yvrtvInitComplete, not by this method returning.
	 */
	public void initSdk(final JSONObject jsonArg) {
		String appid = "YOUR_FENBERIX_APP_ID";
		RTV.Env env = RTV.Env.Product;
		RTV.Mode mode = RTV.Mode.Free;
		// The keys are read in order. If a later key is missing, the values already read are kept
		// and the rest stay at the defaults above; for example, a missing fenberixRtvModeIndex
		// still uses the given appid and env with Mode.Free.
		try {
			appid = jsonArg.getString("fenberixAppid");
			// Both indexes are 1-based: index 1 selects values()[0]. An index of 0 or one past the
			// end throws ArrayIndexOutOfBoundsException, which the JSONException handler does not
			// catch.
			env = RTV.Env.values()[jsonArg.getInt("fenberixEnvIndex") - 1];
			mode = RTV.Mode.values()[jsonArg.getInt("fenberixRtvModeIndex") - 1];
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YayaRTV.getInstance().init(AppActivity.appActivity, appid,
				new VideoTroopsRespondListener() {

					@Override
					public void audioRecordUnavailableNotify(int type,
							String msg) {
						JSONObject json = new JSONObject();
						try {
							json.put("result", type);
							json.put("msg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvAudioRecordUnavailableNotify", json);
					}

					@Override
					public void initComplete() {
						// Flipping the flag here, rather than after init() returns, keeps every
						// other call blocked until the SDK reports it is ready.
						inited = true;

						JSONObject json = new JSONObject();
						callCocosFunc("yvrtvInitComplete", json);
					}

					@Override
					public void onAuthResp(long result, String msg) {

					}

					@Override
					public void onGetRoomResp(long result, String msg) {

					}

					// Some values go to the game under different key names: isSpeaker is sent as
					// isLeader and rtvTroopsId as leaderId. The byte rtvMode is stored under mode.
					@Override
					public void onLoginResp(int result, String msg,
							long fenberixId, byte rtvMode, boolean isSpeaker,
							int rtvTroopsId) {
						JSONObject json = new JSONObject();
						try {
							json.put("result", result);
							json.put("msg", msg);
							json.put("fenberixId", fenberixId);
							json.put("mode", rtvMode);
							json.put("isLeader", isSpeaker);
							json.put("leaderId", rtvTroopsId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvLoginResp", json);

					}

					@Override
					public void onLogoutResp(long result, String msg) {
						JSONObject json = new JSONObject();
						try {
							json.put("result", result);
							json.put("msg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvLogoutResp", json);

					}

					@Override
					public void onMicResp(long result, String msg,
							String actionType) {
						JSONObject json = new JSONObject();
						try {
							json.put("result", result);
							json.put("msg", msg);
							json.put("actionType", actionType);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvMicResp", json);
					}

					@Override
					public void onMicStateChangeNotify(String troopsId,
							long fenberixId, String userInfo, int type) {
						JSONObject json = new JSONObject();
						try {
							json.put("troopsId", troopsId);
							json.put("fenberixId", fenberixId);
							json.put("userInfo", userInfo);
							json.put("type", type);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvMicStateChangeNotify", json);
					}

					// Only the new mode is forwarded; result and msg are not passed on to the
					// game.
					@Override
					public void onModeSettingResp(long result, String msg,
							RTV.Mode mode) {
						JSONObject json = new JSONObject();
						try {
							json.put("mode", mode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvModeSettingResp", json);

					}

					// rate is sent under value and db under maxValue. The record-volume
					// notification below uses the same key mapping.
					@Override
					public void onPlayVolumeNotify(float rate, float db) {
						JSONObject json = new JSONObject();
						try {
							json.put("value", rate);
							json.put("maxValue", db);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvPlayVolumeNotify", json);
					}

					// This event, like onAuthResp, onGetRoomResp and the text-message callbacks,
					// is received but not forwarded to the game.
					@Override
					public void onProxyQueryNotification(String addr,
							int localPort, int port) {

					}

					@Override
					public void onRealTimeVoiceMessageNotify(String troopsId,
							long fenberixID, String audioInfo) {
						JSONObject json = new JSONObject();
						try {
							json.put("troopsId", troopsId);
							json.put("fenberixId", fenberixID);
							json.put("expand", audioInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvRealTimeVoiceMessageNotify", json);

					}

					// The code and msg are dropped; the game only learns that reconnection failed.
					@Override
					public void onReconnectFail(int code, String msg) {
						JSONObject json = new JSONObject();
						callCocosFunc("yvrtvReconnectFail", json);
					}

					@Override
					public void onReconnectStart() {
						JSONObject json = new JSONObject();
						callCocosFunc("yvrtvReconnectStart", json);
					}

					@Override
					public void onReconnectSuccess() {
						JSONObject json = new JSONObject();
						callCocosFunc("yvrtvReconnectSuccess", json);
					}

					@Override
					public void onRecordVolumeNotify(float rate, float db) {
						JSONObject json = new JSONObject();
						try {
							json.put("value", rate);
							json.put("maxValue", db);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvRecordVolumeNotify", json);

					}

					@Override
					public void onSendRealTimeVoiceMessageResp(long result,
							String msg) {
						JSONObject json = new JSONObject();
						try {
							json.put("result", result);
							json.put("msg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvSendRealTimeVoiceMessageResp", json);

					}

					@Override
					public void onSendTextMessageResp(long result, String msg,
							String extra) {

					}

					@Override
					public void onTextMessageNotify(TextMessageNotify tmn) {

					}

					@Override
					public void onTroopsListChangeNotify(String troopsId,
							long fenberixId, String userInfo, int type) {

						JSONObject json = new JSONObject();
						try {
							json.put("troopsId", troopsId);
							json.put("fenberixId", fenberixId);
							json.put("userInfo", userInfo);
							json.put("type", type);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvTroopsListChangeNotify", json);

					}

					@Override
					public void onTroopsModeChangeNotify(RTV.Mode mode,
							boolean isSpeaker) {

						JSONObject json = new JSONObject();
						try {
							json.put("mode", mode);
							json.put("isLeader", isSpeaker);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvrtvTroopsModeChangeNotify", json);

					}
				}, env, mode);
	}

	/**
	 * Reports through yvrtvIsPlayingResult, with result false before initialisation.
	 */
	public void isPlaying() {
		if (inited == true) {
			final boolean ret = YayaRTV.getInstance().isPlaying();
			JSONObject json = new JSONObject();
			try {
				json.put("result", ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callCocosFunc("yvrtvIsPlayingResult", json);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("result", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callCocosFunc("yvrtvIsPlayingResult", json);
		}
	}

	/**
	 * Calls made before initialisation return without reading jsonArg. After initialisation, a
	 * missing seq key throws JSONException to the caller.
	 */
	public void login(final JSONObject jsonArg) throws JSONException {
		if (inited == true) {
			final String seq = jsonArg.getString("seq");
			YayaRTV.getInstance().login(seq);
		}
	}

	public void loginBinding(final JSONObject jsonArg) throws JSONException {
		if (inited == true) {
			final String tt = jsonArg.getString("tt");
			final String seq = jsonArg.getString("seq");
			YayaRTV.getInstance().loginBinding(tt, seq);
		}
	}

	public void logout() {
		if (inited == true) {
			YayaRTV.getInstance().logout();
		}
	}

	public void micDown() {
		if (inited == true) {
			YayaRTV.getInstance().micDown();
		}
	}

	public void micUp() {
		if (inited == true) {
			YayaRTV.getInstance().micUp();
		}
	}

	/**
	 * modeIndex is 1-based, the same as fenberixRtvModeIndex in initSdk; for example, 2 selects
	 * RTV.Mode.values()[1].
	 */
	public void modeSettingReq(final JSONObject jsonArg) throws JSONException {
		if (inited == true) {
			final int modeIndex = jsonArg.getInt("modeIndex");
			final RTV.Mode mode = RTV.Mode.values()[modeIndex - 1];
			YayaRTV.getInstance().modeSettingReq(mode);
		}
	}

	public void pausePlay() {
		if (inited == true) {
			YayaRTV.getInstance().pausePlay();
		}
	}

	/**
	 * The list arrives later through the SDK callback. Its entries are copied into a JSONArray and
	 * sent as yvrtvRequestTroopsListResp along with result and msg.
	 */
	public void requestTroopsList() {
		if (inited == true) {
			YayaRTV.getInstance().requestTroopsList(
					new RequestTroopsListCallback() {

						@Override
						public void onTroopsListResp(int result, String msg,
								List<String> list) {
							JSONObject json = new JSONObject();
							try {
								json.put("result", result);
								json.put("msg", msg);
								json.put("list", new JSONArray(list));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callCocosFunc("yvrtvRequestTroopsListResp", json);
						}
					});
		}
	}

	public void resumePlay() {
		if (inited == true) {
			YayaRTV.getInstance().resumePlay();
		}
	}

	/**
	 * Reads the enable key only after initialisation. A missing or non-boolean value throws
	 * JSONException to the caller.
	 */
	public void setBackgroundVoiceLimitEnable(final JSONObject jsonArg)
			throws JSONException {
		if (inited == true) {
			final boolean enable = jsonArg.getBoolean("enable");
			YayaRTV.getInstance().setBackgroundVoiceLimitEnable(enable);
		}
	}

	/**
	 * Unlike the JSON-based setters, this one and setLogLevel take plain values, and both are
	 * ignored until initialisation has completed.
	 */
	public void setLogEnable(boolean enable) {
		if (inited == true) {
			YayaRTV.getInstance().setLogEnable(enable);
		}
	}

	public void setLogLevel(int level) {
		if (inited == true) {
			YayaRTV.getInstance().setLogLevel(level);
		}
	}

	public void setVoiceVolume(final JSONObject jsonArg) throws JSONException {
		if (inited == true) {
			final int level = jsonArg.getInt("level");
			YayaRTV.getInstance().setVoiceVolume(level);
		}
	}
}
