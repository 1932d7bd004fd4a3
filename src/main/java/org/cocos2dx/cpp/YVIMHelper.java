/*
 * Bridges engine requests to a voice messaging SDK singleton for playback, recording and upload.
 * Each public method reads its arguments from a JSONObject, calls YayaLiteIM, and reports back by
 * building a JSONObject and passing it to callCocosFunc. callCocosFunc queues an
 * NDKHelperCocosFunc on the GL thread of AppActivity.appActivity. SDK listener and callback events
 * take the same route under their own event names. initSdk sets the inited flag that destroy
 * checks, and the other calls expect the SDK to have been initialised first.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.prinodor.sdk.RTV;
import com.fenberix.extension.LiteIm;
import com.fenberix.extension.YayaLiteIM;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.model.UploadFileRespInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YVIMHelper {
	/**
	 * Created lazily by getInstance on its first call and reused afterwards.
	 */
	static YVIMHelper instance = null;

	public static YVIMHelper getInstance() {
		if (YVIMHelper.instance == null) {
			YVIMHelper.instance = new YVIMHelper();
		}
		return YVIMHelper.instance;
	}

	public void YVIMHelper() {
		YVIMHelper.instance = this;
	}

	/**
	 * Results are queued to the GL thread, so engine-side handlers run there instead of on the
	 * calling thread.
	 */
	public void callCocosFunc(final String method, final JSONObject arg) {
		AppActivity.appActivity
				.runOnGLThread(new NDKHelperCocosFunc(method, arg));
	}

	/**
	 * Set by initSdk and read by destroy; nothing here sets it back to false.
	 */
	boolean inited = false;

	public void destroy() {
		// Skips the SDK teardown when initSdk has never run.
		if (inited == true) {
			YayaLiteIM.getInstance().destroy();
			Log.d("YVIMHelper", "destroy: ");
		}

	}

	public void initSdk(final JSONObject jsonArg) {
		// If fenberixAppid is missing, both defaults stay. If only fenberixEnvIndex is missing,
		// the parsed appid is kept with Env.Product.
		String appid = "YOUR_FENBERIX_APP_ID";
		RTV.Env env = RTV.Env.Product;
		try {
			appid = jsonArg.getString("fenberixAppid");
			// The index is one-based: 1 selects values()[0] and 2 selects values()[1]. An index
			// out of range throws ArrayIndexOutOfBoundsException, which the JSONException handler
			// does not catch.
			env = RTV.Env.values()[jsonArg.getInt("fenberixEnvIndex") - 1];
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YayaLiteIM.getInstance().init(AppActivity.appActivity, env, appid);
		inited = true;

		// The completion event carries result true whenever init returns without throwing.
		JSONObject json = new JSONObject();
		try {
			json.put("result", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callCocosFunc("yvimInitComplete", json);
		Log.d("YVIMHelper", "initSdk: ");
	}

	public void startPlayVoice(final JSONObject jsonArg) throws JSONException {
		final String filePath = jsonArg.getString("filePath");
		// ret is the SDK's immediate answer, sent as yvimStartPlayVoiceResult. Start, completion
		// and errors arrive later through the listener as the Local events, and the error code and
		// message are dropped.
		final boolean ret = YayaLiteIM.getInstance().startPlayVoice(filePath,
				new PlayListener() {
					@Override
					public void onPlayComplete() {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimPlayCompleteLocal", json);

					}

					@Override
					public void onPlayException(int errorCode, String msg) {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimPlayExceptionLocal", json);

					}

					@Override
					public void onPlayStart() {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimPlayStartLocal", json);

					}
				});
		JSONObject json = new JSONObject();
		try {
			json.put("result", ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callCocosFunc("yvimStartPlayVoiceResult", json);
		Log.d("YVIMHelper", "startPlayVoice: ");
	}

	public void startPlayVoiceByUrl(final JSONObject jsonArg)
			throws JSONException {
		final String url = jsonArg.getString("url");
		// Without a fileMd5 key, the SDK receives null.
		String fileMd5 = null;
		if (jsonArg.has("fileMd5") == true) {
			fileMd5 = jsonArg.getString("fileMd5");
		}
		// Unlike startPlayVoice, this sends no immediate result event; only the Url-suffixed
		// listener events report progress.
		YayaLiteIM.getInstance().startPlayVoiceByUrl(url, fileMd5,
				new PlayListener() {
					@Override
					public void onPlayComplete() {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimPlayCompleteUrl", json);

					}

					@Override
					public void onPlayException(int errorCode, String msg) {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimPlayExceptionUrl", json);

					}

					@Override
					public void onPlayStart() {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimPlayStartUrl", json);

					}
				});
		Log.d("YVIMHelper", "startPlayVoiceByUrl: ");
	}

	public void startVoiceRecord(final JSONObject jsonArg) throws JSONException {

		final String filePath = jsonArg.getString("filePath");
		int mode = jsonArg.getInt("mode");
		String ext = jsonArg.getString("ext");
		// mode and ext are passed straight to the SDK, and an ext value comes back in
		// onRecordFinish.
		final boolean ret = YayaLiteIM.getInstance().startVoiceRecord(filePath,
				mode, new RecordListener() {
					@Override
					public void onRecordException(int errorCode, String msg) {

						JSONObject json = new JSONObject();

						callCocosFunc("yvimRecordException", json);

					}

					@Override
					public void onRecordFinish(String filePath, long recordTime,
							String fileID, String convertedText, String ext) {

						JSONObject json = new JSONObject();
						try {
							json.put("filePath", filePath);
							json.put("duration", recordTime);
							// The file ID is sent under the key url, the same key the upload
							// success event uses.
							json.put("url", fileID);
							json.put("text", convertedText);
							json.put("ext", ext);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						callCocosFunc("yvimRecordFinish", json);
					}

					@Override
					public void onRecordStart() {

						JSONObject json = new JSONObject();
						callCocosFunc("yvimRecordStart", json);
					}
				}, ext);
		JSONObject json = new JSONObject();
		try {
			json.put("result", ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("YVIMHelper", "startVoiceRecordResult: ");
		callCocosFunc("yvimStartVoiceRecordResult", json);
	}

	public void stopPlayVoice() {
		final boolean ret = YayaLiteIM.getInstance().stopPlayVoice();
		JSONObject json = new JSONObject();
		try {
			json.put("result", ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callCocosFunc("yvimStopPlayVoiceResult", json);
		Log.d("YVIMHelper", "stopPlayVoice: ");
	}

	public void stopVoiceRecord() {
		// Follows the same result pattern as stopPlayVoice, but without the log line.
		final boolean ret = YayaLiteIM.getInstance().stopVoiceRecord();
		JSONObject json = new JSONObject();
		try {
			json.put("result", ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callCocosFunc("yvimStopVoiceRecordResult", json);
	}

	public void uploadVoiceMessage(final JSONObject jsonArg)
			throws JSONException {
		final String filePath = jsonArg.getString("filePath");

		YayaLiteIM.getInstance().uploadVoiceMessage(filePath,
				new LiteIm.UploadVoiceMessageCallback() {
					@Override
					public void onUploadVoiceMessageFail(int code, String msg) {
						// Failure forwards the SDK's code and message, unlike the playback and
						// record exception events, which send an empty object.
						JSONObject json = new JSONObject();
						try {
							json.put("code", code);
							json.put("msg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvimUploadVoiceMessageFail", json);
					}

					@Override
					public void onUploadVoiceMessageSuccess(UploadFileRespInfo resp) {
						String fileID = resp.getFile_id();
						JSONObject json = new JSONObject();
						try {
							json.put("url", fileID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callCocosFunc("yvimUploadVoiceMessageSuccess", json);
					}
				});
		Log.d("YVIMHelper", "uploadVoiceMessage: ");
	}
}
