/*
 * Provides a singleton voice-and-text messaging facade. `init` builds the shared HTTP client,
 * recorder, player, playback queue, text-to-voice sender and translator, and `destroy` tears them
 * down. A recording writes a local file, and in the upload modes it also streams buffered audio
 * chunks to the server, while a main-looper timer stops it at a deadline. Outgoing text, voice and
 * rich messages are handed to `YayaRTV`, with voice references encoded as `01|id|duration|`.
 * Incoming notifications are sorted into message beans, and voice files are downloaded,
 * md5-checked and cached. Most asynchronous results are posted back on the main thread, and calls
 * that use `appId`, `httpClient` or the recorder require `init` to run first.
 */
package com.fenberix.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.util.TelephonyUtil;
import com.fenberix.extension.audio.TextVoiceUploader;
import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.audio.record.RecorderTaskListener;
import com.fenberix.extension.audio.record.YayaRecorder;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.SpeechPiece;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.TextVoiceBean;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.cache.VoiceFileCache;
import com.fenberix.extension.event.Event;
import com.fenberix.extension.event.EventBus;
import com.fenberix.extension.event.MessageEventData;
import com.fenberix.extension.event.MessageEventListener;
import com.fenberix.extension.event.RecognizedText;
import com.fenberix.extension.upload.HttpRequestManager;
import com.fenberix.extension.upload.NetworkMonitor;
import com.fenberix.extension.upload.SpeechUploader;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendTextMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernReq;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.extension.translate.ResultCallback;
import com.fenberix.extension.translate.Translator;
import com.fenberix.extension.translate.endpoint.BackupEndpoint;
import com.fenberix.extension.translate.endpoint.SecondaryEndpoint;
import com.fenberix.extension.translate.endpoint.ProductionEndpoint;
import com.fenberix.extension.translate.endpoint.TranslateUrls;
import com.fenberix.extension.translate.model.QuerySupportLanguageRes;
import com.fenberix.extension.translate.model.QueryVoiceTranslateResultRes;
import com.fenberix.extension.translate.model.VoiceTranslateRes;
import com.fenberix.extension.utils.DownLoadUtil;
import com.fenberix.extension.utils.FileUtil;
import com.fenberix.extension.utils.JsonParseUtil;
import com.fenberix.extension.utils.TaskScheduler;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Also acts as the login listener registered with `YayaRTV` in `init`, so the first login after
 * each `init` fixes the `fenberixId` used in requests and messages.
 */
public class YayaLiteIM implements RTV.OnLoginSuccessListener, LiteIm {

	/**
	 * Created lazily by `getInstance` and kept for the whole process; `destroy` does not clear it,
	 * so a later `init` reuses the same object.
	 */
	private static YayaLiteIM instance;
	/**
	 * Set by the first `onLoginSuccess` after a reset and cleared by `destroy`; while it is true,
	 * later logins update only the token, not `fenberixId`.
	 */
	private static boolean initialized = false;
	/**
	 * Set by `destroy` and cleared by `init`; the translation calls refuse to run while it is
	 * true, and a recording that finishes afterwards reports nothing.
	 */
	private static boolean destroyed = false;
	/**
	 * Recording length in seconds, clamped in `startVoiceRecord` and turned into `recordDeadline`
	 * when the recorder reports its start.
	 */
	private int recordDuration;
	/**
	 * Recorder chunks waiting to be uploaded in the upload modes; it is flushed every 30 chunks
	 * and once more when the recording finishes, and cleared at start and by the upload listener.
	 */
	private ArrayList<byte[]> audioPieces = new ArrayList();
	/**
	 * True from `onRecordStart` until finish or exception; chunks are buffered only while it is
	 * set, and the timer calls `stopVoiceRecord` only if it is still set.
	 */
	private boolean recording;
	/**
	 * A new value, the start time in milliseconds as a string, is made for each recording and
	 * passed with every uploaded piece of it.
	 */
	private String recordId;
	private HttpRequestManager httpClient;
	private Context context;
	private Executor workerExecutor = Executors.newCachedThreadPool();
	/**
	 * Set when the upload listener reports a queue state change; it stops further buffering, and
	 * the finish handler then reports error -104 instead of waiting for a result.
	 */
	private boolean pieceUploadFailed = false;
	private String token;
	private VolumeNotifyListener volumeNotifyListener;
	private long fenberixId;
	private YayaRecorder voiceRecorder;
	private AudioPlayer audioPlayer;
	private BlockingQueue<String> textQueue = new LinkedBlockingQueue<String>();
	private String appId;
	private RTV.Env env;
	private OnMessageNotifyListener messageNotifyListener;
	private StoragePathProvider storagePathProvider;
	private Translator translateManager;
	private TextVoiceUploader textToVoiceSender;
	/**
	 * Read when the HTTP client is built in `init` and on every network change, so `setIsProxy`
	 * must be called before `init` for the client's initial state to reflect it.
	 */
	private boolean proxyMode = false;
	private VoicePlayQueue playbackManager;
	
	
	private Map<Intent, SpeechPiece> intentRichMap = new HashMap<Intent, SpeechPiece>();
	// 监听网络变化
	private NetworkMonitor netMonitor = new NetworkMonitor(new NetworkChangeListener());
	/**
	 * Wall-clock time in milliseconds at which the timer stops recording; finish and exception set
	 * it to now so the next tick ends the timer loop.
	 */
	private long recordDeadline;
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	

	//录音定时器
	private Handler timerHandler = new Handler(Looper.getMainLooper()) {
		// Each tick waits at most one second. For example, with 2500 ms left it reschedules after
		// 1000 ms, then again with 1500 ms left, then with 500 ms left it waits exactly 500 ms,
		// and the next tick finds no time left.
		public void handleMessage(Message msg) {
			long leftDuration = recordDeadline - System.currentTimeMillis();
			// Returning without posting another message ends the loop; `stopVoiceRecord` is called
			// only when the recording is still active, so an already finished recording is not
			// stopped twice.
			if (leftDuration <= 0) {
				if (recording) {
					stopVoiceRecord();
				}
				return;
			}
			if (leftDuration < 1000) {
				sendMessageDelayed(obtainMessage(1), leftDuration);
			} else {
				sendMessageDelayed(obtainMessage(1), 1000);
			}
		}
	};

	/**
	 * Private so that the only instance is the one handed out by `getInstance`.
	 */
	private YayaLiteIM() {

	}

	/**
	 * Fills a recognition request with fixed audio settings (amr format, 8000 Hz, channel "1") and
	 * defaults for blank inputs: text type "0", language "zh" and duration code "6".
	 * `speechDiscern` passes a file path with its length, and `speechDiscernByUrl` passes a URL
	 * with length 0.
	 */
	private SpeechDiscernReq buildSpeechRequest(long userId, String lang, String code, String voiceUrl, String filePath, long voiceLength, long voiceDuration, String expand) {
		SpeechDiscernReq req = new SpeechDiscernReq();
		req.setAppId(appId);
		req.setFenberixId(userId);
		req.setTextType(TextUtils.isEmpty(code) ? "0" : code);
		req.setFormat("amr");
		req.setRate(8000);
		req.setChannel("1");
		// Identifies the device with whatever `TelephonyUtil.getMac` returns for the application
		// context stored by `init`.
		req.setCuid(TelephonyUtil.getMac(context));
		req.setLen(voiceLength);
		req.setVoiceDuration(voiceDuration);
		req.setLan(TextUtils.isEmpty(lang) ? "zh" : lang);
		req.setUrl(voiceUrl);
		req.setExpires(TextUtils.isEmpty(expand) ? "6" : expand);
		req.setVoiceFilePath(filePath);
		return req;
	}

	/**
	 * Maps the enum to the server's code. For example, `Permanent` gives "0", `SixHour` gives "9",
	 * and both null and `OneWeek` give "6", as does any value not listed.
	 */
	private String durationCode(LiteIm.DURATION dura) {
		String res = "6";
		if (dura == null) {
			res = "6";
		} else if (dura == LiteIm.DURATION.Permanent) {
			res = "0";
		} else if (dura == LiteIm.DURATION.OneYear) {
			res = "1";
		} else if (dura == LiteIm.DURATION.SixMonth) {
			res = "2";
		} else if (dura == LiteIm.DURATION.ThreeMonth) {
			res = "3";
		} else if (dura == LiteIm.DURATION.OneMonth) {
			res = "4";
		} else if (dura == LiteIm.DURATION.TwoWeek) {
			res = "5";
		} else if (dura == LiteIm.DURATION.OneWeek) {
			res = "6";
		} else if (dura == LiteIm.DURATION.ThreeDay) {
			res = "7";
		} else if (dura == LiteIm.DURATION.OneDay) {
			res = "8";
		} else if (dura == LiteIm.DURATION.SixHour) {
			res = "9";
		}
		return res;
	}

	/**
	 * Chinese, null and any unlisted value give "zh", English gives "en" and Cantonese gives "ct".
	 */
	private String languageCode(LiteIm.LANGUAGE type) {
		String res = "zh";
		if (type == null) {
			res = "zh";
		} else if (type == LANGUAGE.Chinese) {
			res = "zh";
		} else if (type == LANGUAGE.English) {
			res = "en";
		} else if (type == LANGUAGE.Cantonese) {
			res = "ct";
		}
		return res;
	}

	/**
	 * Traditional Chinese gives "1"; simplified Chinese, null and any unlisted value give "0".
	 */
	private String typeCode(LiteIm.TYPE type) {
		String res = "0";
		if (type == null) {
			res = "0";
		} else if (type == TYPE.SimplifiedChinese) {
			res = "0";
		} else if (type == TYPE.TraditionalChinese) {
			res = "1";
		}
		return res;
	}

	/**
	 * OkHttp runs these callbacks off the main thread, so every outcome is re-posted through
	 * `timerHandler`. A body that does not parse into `UploadFileRespInfo` is reported as
	 * `RESOLVED_JSON_ERROR_EXCEPTION`, and any parsed object counts as success.
	 */
	private void uploadVoiceFile(String voiceFilePath, final LiteIm.UploadVoiceMessageCallback callback) {
		
		httpClient.uploadFile(voiceFilePath, new Callback() {

			@Override
			public void onFailure(final Call call, final IOException e) {
				
				MLog.e("YayaLiteIM", "upload Fail:" + e.toString());
				MLog.e("YayaLiteIM", "upload Fail -- > url:" + call.request().url().toString());
				if (callback != null) {
					// Uses the null-call error code only when `call` is null; otherwise it reports
					// the general upload failure.
					final int errCode = call == null ? UploadVoiceMessageCallback.UPLOAD_FILE_FIALURE_NULL_CALL : UploadVoiceMessageCallback.UPLOAD_FILE_FIALURE;
					timerHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onUploadVoiceMessageFail(errCode, e.getMessage());
						}
					});
					
				} else {
					MLog.d("YayaLiteIM", "callback is null");
				}
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				
				MLog.d("YayaLiteIM", "upload Success");
				// The body is read into a string before the response is closed, because the body
				// cannot be read after closing.
				String resStr = response.body().string();
				response.close();
				final UploadFileRespInfo resp = JsonParseUtil.fromJson(resStr, UploadFileRespInfo.class);
				if (resp == null) {
					if (callback != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onUploadVoiceMessageFail(UploadVoiceMessageCallback.RESOLVED_JSON_ERROR_EXCEPTION, "unresolved json");
							}
						});
						
					} else {
						MLog.d("YayaLiteIM", "callback is null");
					}
				} else {
					MLog.d("YayaLiteIM", "resp:" + resp.toString());
					if (callback != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onUploadVoiceMessageSuccess(resp);
							}
						});
					} else {
						MLog.d("YayaLiteIM", "callback is null");
					}
				}
			}
		});
	}

	/**
	 * Hands one merged chunk to `httpClient.uploadPiece` with `data.length` as its size.
	 * `needDiscern` 1 asks for recognition, `finishFlag` 1 marks the last piece, and `recordId`
	 * groups the pieces of one recording.
	 */
	private void sendAudioPiece(final byte[] data, final int len, int needDiscern,final int finishFlag) {
		
				httpClient.uploadPiece(data, data.length, needDiscern, finishFlag,recordId);
		
	}
	/**
	 * Adapts an OkHttp callback to `SpeechDiscernCallback` and carries the caller's tag, so a
	 * success reports which request it answers.
	 */
	private class DiscernResponseCallback implements Callback {
		LiteIm.SpeechDiscernCallback callback;
		String filePath;
		String tag;

		DiscernResponseCallback(LiteIm.SpeechDiscernCallback cb, String path, String tag) {
			callback = cb;
			filePath = path;
			this.tag = tag;
		}

		@Override
		public void onFailure(Call call, final IOException e) {
			MLog.e("YayaLiteIM", "SpeechDiscernFailure:" + e.getMessage());
			if (callback != null) {
				timerHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSpeechDiscernFail(SpeechDiscernCallback.SPEECH_DISCERN_FAILURE_EXCEPTION, e.getMessage());
					}
				});
				
			}
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			MLog.d("YayaLiteIM", "discern onResponse");
			String resStr = response.body().string();
			response.close();
			if (TextUtils.isEmpty(resStr)) {
				if (callback != null) {
					timerHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSpeechDiscernFail(SpeechDiscernCallback.SPEECH_DISCERN_NULL_RESPONSE_EXCEPTION, "null response");
						}
					});
					
				}
			} else {
				MLog.d("YayaLiteIM", "onResponse:" + resStr);
				final SpeechDiscernResp resp = JsonParseUtil.fromJson(resStr, SpeechDiscernResp.class);

				if (resp == null) {
					if (callback != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSpeechDiscernFail(SpeechDiscernCallback.SPEECH_DISCERN_ERROR_RESPONSE_EXCEPTION, "bad response");
							}
						});
						
					}
				} else {

					if (callback != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								// Result 0 is success; any other value is passed to the caller as
								// the error code together with the server's message.
								if (resp.getResult() == 0) {
									callback.onSpeechDiscernSuccess(resp, tag);
								} else {
									callback.onSpeechDiscernFail(resp.getResult().intValue(), resp.getMsg());
								}
							}
						});
					}

				}
				
			}
		}

	}

	/**
	 * `appId` is set only by `init`, so this throws before the first `init`; `destroy` leaves
	 * `appId` in place, so it passes afterwards.
	 */
	private void checkInitialized() {
		if (appId == null) {
			throw new RuntimeException("YayaLiteIM not initialized");
		}
	}

	/**
	 * The method is already synchronized, so the inner check only repeats the guard; either way a
	 * single instance is created.
	 */
	public static synchronized LiteIm getInstance() {
		if (instance == null) {
			synchronized (YayaLiteIM.class) {
				if (instance == null) {
					instance = new YayaLiteIM();

				}
			}

		}
		return instance;
	}

	/**
	 * Text longer than 512 characters is rejected with code "1" and blank text with code "2", both
	 * reported to `callBack` synchronously. Otherwise the text is sent for conversion with the
	 * login's `fenberixId`. `text` and `callBack` must not be null, since both are used on the
	 * rejection paths.
	 */
	@Override
	public void TextSendind(final String text,final String per,final OnMessageNotifyListener callBack) {
		
		//判断字段超过512个字
		if(text.length()> 512&&text!=null){
			MLog.i("YayaLiteIM", "Text content should not exceed 512");
			callBack.onTextVoiceMeassage("1", "文字或字母数字不能超过512", null);
		}else if(text.trim().isEmpty()){
			MLog.i("YayaLiteIM", "Text content should not exceed NULL");
			callBack.onTextVoiceMeassage("2", "空格无法进行转语音", null);
		}else{	
		//文字转语音
			TextVoiceBean bean = new TextVoiceBean();
				
				bean.setAppId(appId);
				bean.setFenberixId(this.fenberixId);
				bean.setText(text);
				bean.setPer(per);
				// Response type "2" is fixed for every request, and the voice `per` is passed
				// through unchanged.
				bean.setRespType("2");
				
				MLog.i("YayaLiteIM", "TextTurnAudioReq date" + bean);
				textToVoiceSender.sendRequest(httpClient, bean, callBack, this.env);	
		}
}

	/**
	 * Stops recording and playback, drops the playback queue and HTTP client, clears EventBus
	 * listeners and scheduled tasks, and cancels translation. The recorder and player objects are
	 * kept, so the next `init` reuses them while building a new client and queue.
	 */
	@Override
	public void destroy() {

		destroyed = true;
		if (voiceRecorder != null) {
			voiceRecorder.stopRecord();
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		if (playbackManager != null) {
			playbackManager.stop(); 
			playbackManager = null;
		}
		if (httpClient != null) {
			// The network monitor is registered when the client is created, so unregistering only
			// when a client exists keeps the register and unregister calls paired.
			context.unregisterReceiver(netMonitor);
			httpClient = null;//释放http资源
			MLog.d("YayaLiteIM", "http destroy");
		}

		MLog.d("YayaLiteIM", "YvToolRelease");
		// Cleared so that the first login after the next `init` sets `fenberixId` again.
		initialized = false;
		EventBus.getInstance().clear();
		if (translateManager != null) {
			translateManager.cancelTranslate();
			translateManager = null;
		}
		TaskScheduler.getInstance().cancelAll();
	}

	/**
	 * Resolves a URL to a local file by appending the last path segment, slash included, to the
	 * storage directory. For example, a URL ending in `/b.amr` maps to `<storage path>/b.amr`. An
	 * existing file is returned without downloading when no md5 is given or the md5 matches;
	 * otherwise it is deleted and downloaded again.
	 */
	@Override
	public void downloadVoiceByUrl(final String url, final String md5, final ResultCallback callback) {
		
		if (TextUtils.isEmpty(url)) {
			MLog.e("YayaLiteIM", "url is null");
			if (callback != null) {
				callback.onError(new Exception("url is null"));
			}
		} else if (!url.contains("/")) {
			//不是url
			if (callback != null) {
				callback.onError(new Exception("url is error-1"));
			}
		} else {
			int index = url.lastIndexOf("/");
			if (index < 0) {
				//不是url
				if (callback != null) {
					callback.onError(new Exception("url is error-2"));
				}
			} else {
				final String subUrl = url.substring(index);
				final String filePath = storagePathProvider.getPath(this.context) + subUrl;
				MLog.d("YayaLiteIM", "save path:" + filePath);
				File tempFile = new File(filePath);
				//判断存储路径存在,校验文件的md5是否正确，如果正确直接通知结果。
				if (tempFile.exists()) {
					if (TextUtils.isEmpty(md5)) {
						// 文件存在不校验，直接通知结果
						if (callback != null) {
							callback.onResult(filePath);
						}
						return;
					} else {
						// 文件存在进行md5校验
						boolean md5Ret = false;
						// If the file cannot be opened, `md5Ret` stays false, so the file is
						// deleted and downloaded again.
						try {
							md5Ret = FileUtil.md5Check(md5, tempFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						if (md5Ret) {
							if (callback != null) {
								callback.onResult(filePath);
							}
							return;
						} else {
							tempFile.delete();
						}
					}

				}

				DownLoadUtil.downLoadVoiceToFile(url, filePath, new DownLoadUtil.DownLoadVoiceFileCallBack() {

					@Override
					public void DownLoadFail(String filePath, String msg) {
						// 下载失败，删除文件
						File file = new File(filePath);
						if (file.exists()) {
							if (!file.delete()) {
								MLog.d("YayaLiteIM", "DownLoadFail:Don't delete file:" + file.getAbsolutePath());
							}
						}
						if (callback != null) {
							callback.onError(new Exception("DownLoad Fail"));
						}
					}

					@Override
					public void DownLoadSuccess(String savedPath) {
						if (TextUtils.isEmpty(md5)) {
							if (callback != null) {
								callback.onResult(filePath);
							}
							VoiceFileCache.getInstance().addFile(savedPath);
						} else {
							boolean md5Ret = false;
							File tempFile = new File(savedPath);
							try {
								md5Ret = FileUtil.md5Check(md5, tempFile);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							if (md5Ret) {
								if (callback != null) {
									callback.onResult(filePath);
								}
								VoiceFileCache.getInstance().addFile(savedPath);
							} else {
								// 校验不正确删除文件
								tempFile.delete();
								if (callback != null) {
									callback.onError(new Exception("md5 fail "));
								}
							}

						}
					}
				});
			}
		}
	}

	@Override
	public RichMessage getRichMessage(TextMessageNotify message) {
		if (message == null) {
			MLog.d("YayaLiteIM", "TextMessageNotify is null");
			return null;
		} else if (message.getRichText() == null) {
			MLog.d("YayaLiteIM", "RichText is null");
			return null;
		} else if (message.getText() == null) {
			MLog.d("YayaLiteIM", "Text is null");
			return null;
		} else {
			// 传递的richText 格式 01|文件地址|时长|
			String richMessage = message.getRichText();
			String[] array = richMessage.split("\\|");
			RichMessage msg = new RichMessage();
			msg.setText(message.getText());
			msg.setRoomId(message.getTroopsId());
			msg.setFenberixId(message.getFenberixId());
			msg.setFileUrl(array[1]);
			msg.setDuration(Long.valueOf(array[2]));
			msg.setTime(message.getTime());
			msg.setExpand(message.getExpand());

			return msg;
		}
	}

	@Override
	public TextMessage getTextMessage(TextMessageNotify message) {
		if (message == null) {
			MLog.d("YayaLiteIM", "TextMessageNotify is null");
			return null;
		} else if (message.getText() == null) {
			MLog.d("YayaLiteIM", "Text is null");
			return null;
		} else {
			TextMessage msg = new TextMessage();
			msg.setRoomId(message.getTroopsId());
			msg.setFenberixId(message.getFenberixId());
			msg.setText(message.getText());
			msg.setTime(message.getTime());
			msg.setExpand(message.getExpand());
			return msg;
		}

	}

	@Override
	public VoiceMessage getVoiceMessage(TextMessageNotify message) {
		if (message == null) {
			MLog.d("YayaLiteIM", "TextMessageNotify is null");
			return null;
		} else if (message.getRichText() == null) {
			MLog.d("YayaLiteIM", "RichText is null");
			return null;
		} else {
			// 传递的richText 格式 01|文件地址|时长|
			String richMessage = message.getRichText();
			String[] array = richMessage.split("\\|");
			VoiceMessage msg = new VoiceMessage();
			msg.setRoomId(message.getTroopsId());
			msg.setFenberixId(message.getFenberixId());
			msg.setFileUrl(array[1]);
			msg.setDuration(Long.valueOf(array[2]));
			msg.setTime(message.getTime());
			msg.setExpand(message.getExpand());
			return msg;
		}
	}

	public VolumeNotifyListener getVolumeNotifyListener() {
		return volumeNotifyListener;
	}

	@Override
	public void init(Context context, RTV.Env env, String appId) {
		if (context == null || appId == null) {
			throw new RuntimeException("context or appid is null");
		}
		this.env = env;
		if(env==null||env==RTV.Env.Test){
			this.storagePathProvider = new StoragePathProvider(true);	
		}else{
			this.storagePathProvider = new StoragePathProvider(false);	
		}	
		this.appId = appId;
		this.context = context.getApplicationContext();
		if (httpClient == null) {
			MLog.d("YayaLiteIM", "http news");
			// The client captures the account id known to `AccountState` and the current
			// `proxyMode` at this moment; later changes reach it only through `setProxy` on
			// network changes.
			httpClient = new HttpRequestManager(storagePathProvider, this.appId, String.valueOf(com.prinodor.sdk.account.AccountState.getInstance().getFenberixId()), context, proxyMode);
			// 初始化后，开始监听网络变化，不论是否已经授权成功
			netMonitor.register(this.context);
		}
		if (voiceRecorder == null) {
			voiceRecorder = new YayaRecorder();
		}
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}
		
		//文字转语音
		if (textToVoiceSender == null) {
			textToVoiceSender = new TextVoiceUploader();
		}
		if(playbackManager == null) {
			playbackManager  = new VoicePlayQueue(audioPlayer);
			playbackManager.start();
		}
		// Registers for login callbacks so `onLoginSuccess` can record the user id and token.
		YayaRTV.getInstance().setOnLoginSuccessListener(this);
		destroyed = false;
		
		// Each `init` trims the voice storage directory through `VoiceFileCache`.
		VoiceFileCache.getInstance().trimDirectory(new File(storagePathProvider.getPath(this.context)));
		
		//初始化翻译相关
		if(env == RTV.Env.Oversea){
			TranslateUrls.getInstance().setEndpoint(new SecondaryEndpoint());
		} else if(env == RTV.Env.Product){
			TranslateUrls.getInstance().setEndpoint(new ProductionEndpoint());
		} else {
			TranslateUrls.getInstance().setEndpoint(new BackupEndpoint());
		}
		// A new translator is created on every `init`, sharing the current HTTP client.
		translateManager = new Translator(appId, httpClient);
	}

	@Override
	public boolean isPlaying() {
		// False before `init` and after `destroy`, when there is no playback queue.
		return playbackManager != null ? playbackManager.isPlaying() : false;
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	@Override
	public void onLoginSuccess(Long fenberixId, String token) {
		MLog.d("YayaLiteIM", "onLoginSuccess");
		if (YayaRecorder.recording.get() && voiceRecorder != null) {
			voiceRecorder.stopRecord();
		}
		if (!initialized) {
			if (fenberixId == null) {
				fenberixId = -1l;
				MLog.e("YayaLiteIM", "fenberixId is null");
			}
			this.fenberixId = fenberixId;
			MLog.d("YayaLiteIM", "YvToolInit");
			initialized = true;
		}
		this.token = token;
	}

	@Override
	public void querySupportLang(String taskId, String checkVerStr, final ResultCallback<QuerySupportLanguageRes> callback) {
		
		if (translateManager == null || destroyed) {
			if (callback != null) {
				callback.onError(new Exception("voice translate have not init"));
			}
		} else {
			translateManager.queryLanguages(taskId, checkVerStr, callback);
		}
	}

	@Override
	public void queryVoiceTranslateResult(String taskId, String checkVerStr, final ResultCallback<QueryVoiceTranslateResultRes> callback) {
		if (translateManager == null || destroyed) {
			if (callback != null) {
				callback.onError(new Exception("voice translate have not init"));
			}
		} else {
			translateManager.queryTranslateResult(taskId, checkVerStr, callback);
		}

	}

	@Override
	public void sendRichMessage(String text, String discernUrl, long duration, String expand, final SendRichMessageCallBack callback) {

		final SendRichMessageResp resp = new SendRichMessageResp();
		if (discernUrl == null && callback != null) {
			MLog.d("YayaLiteIM", "url is null");
			resp.setVoiceDuration(duration);
			resp.setVoiceUrl(discernUrl);
			resp.setResult(SendRichMessageCallBack.RESULT_URL_NULL);
			resp.setExpand(expand);
			resp.setMsg("file path is null");
			resp.setText(text);
			callback.onSendRichMessage(resp);
		} else {

			if (duration < 0) {
				MLog.d("YayaLiteIM", "length is < 0");
				duration = 0;
			}

			if (text == null && callback != null) {
				MLog.d("YayaLiteIM", "text is null");
				resp.setVoiceDuration(duration);
				resp.setVoiceUrl(discernUrl);
				resp.setResult(SendRichMessageCallBack.RESULT_TEXT_NULL);
				resp.setExpand(expand);
				resp.setMsg("text is null");
				resp.setText(text);
				callback.onSendRichMessage(resp);
			} else {

				if (expand == null) {
					MLog.d("YayaLiteIM", "expand is null");
					expand = "";
				}

				File file = new File(discernUrl);
				if (file.exists()) {
					MLog.d("YayaLiteIM", "url is file path");
					// Final copies are needed because `duration` and `expand` were reassigned
					// above and the anonymous callback can capture only effectively final values.
					final long tempDuration = duration;
					final String tempExpand = expand;
					uploadVoiceMessage(discernUrl, new UploadVoiceMessageCallback() {

						@Override
						public void onUploadVoiceMessageFail(int code, String desc) {

							if (callback != null) {
								resp.setVoiceDuration(tempDuration);
								resp.setVoiceUrl(discernUrl);
								resp.setResult(SendRichMessageCallBack.RESULT_UPLOAD_FAIL);
								resp.setExpand(tempExpand);
								resp.setMsg(desc);
								resp.setText(text);
								callback.onSendRichMessage(resp);
							}
						}

						@Override
						public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {

							// The message is sent, and the callback told, only when a file id
							// comes back.
							if (info != null && info.getFile_id() != null) {
								String richText = info.getFile_id();
								StringBuffer buffer = new StringBuffer();
								// For example, file id `f9` with duration 5 produces `01|f9|5|`.
								buffer.append("01").append("|").append(richText).append("|").append(tempDuration).append("|");
								YayaRTV.getInstance().sendRichMessage(text, buffer.toString(), tempExpand);

								if (callback != null) {
									resp.setVoiceDuration(tempDuration);
									resp.setVoiceUrl(info.getFile_id());
									resp.setResult(SendRichMessageCallBack.RESULT_SUCCESS);
									resp.setExpand(tempExpand);
									resp.setMsg("发送成功");
									resp.setText(text);
									callback.onSendRichMessage(resp);
								}
							}

						}
					});
				} else {
					StringBuffer buffer = new StringBuffer();
					buffer.append("01").append("|").append(discernUrl).append("|").append(duration).append("|");
					YayaRTV.getInstance().sendRichMessage(text, buffer.toString(), expand);

					if (callback != null) {
						resp.setVoiceDuration(duration);
						resp.setVoiceUrl(discernUrl);
						resp.setResult(SendRichMessageCallBack.RESULT_SUCCESS);
						resp.setExpand(expand);
						resp.setMsg("发送成功");
						resp.setText(text);
						callback.onSendRichMessage(resp);
					}
				}
			}

		}
	}

	/**
	 * Success is reported right after `YayaRTV.sendTextMessage` returns; no delivery result is
	 * awaited here. A null `expand` is sent as "".
	 */
	@Override
	public void sendTextMessage(String text, String expand, final SendTextMessageCallBack callback) {

		SendTextMessageResp resp = new SendTextMessageResp();
		if (text == null && callback != null) {
			MLog.d("YayaLiteIM", "text is null");
			resp.setResult(SendTextMessageCallBack.RESULT_TEXT_NULL);
			resp.setExpand(expand);
			resp.setMsg("text is null");
			callback.onSendTextMessage(resp);
		} else {
			if (expand == null) {
				MLog.d("YayaLiteIM", "expand is null");
				expand = "";
			}
			YayaRTV.getInstance().sendTextMessage(text, expand);

			if (callback != null) {
				resp.setResult(SendTextMessageCallBack.RESULT_SUCCESS);
				resp.setText(text);
				resp.setExpand(expand);
				resp.setMsg("发送成功");
				callback.onSendTextMessage(resp);
			}
		}
	}

	@Override
	public void sendVoiceMessage(String discernUrl, long duration, String expand, final SendVoiceMessageCallBack callback) {
		final SendVoiceMessageResp resp = new SendVoiceMessageResp();
		if (discernUrl == null && callback != null) {
			MLog.d("YayaLiteIM", "url is null");
			resp.setVoiceDuration(duration);
			resp.setVoiceUrl(discernUrl);
			resp.setResult(SendVoiceMessageCallBack.RESULT_URL_NULL);
			resp.setExpand(expand);
			resp.setMsg("file path is null");
			callback.onSendVoiceMessage(resp);
		} else {
			File file = new File(discernUrl);
			if (file.exists()) {
				MLog.d("YayaLiteIM", "url is file path");
				final long tempDuration = duration;
				final String tempExpand = expand;
				uploadVoiceMessage(discernUrl, new UploadVoiceMessageCallback() {

					@Override
					public void onUploadVoiceMessageFail(int code, String desc) {

						if (callback != null) {
							resp.setVoiceDuration(tempDuration);
							resp.setVoiceUrl(discernUrl);
							resp.setResult(SendVoiceMessageCallBack.RESULT_UPLOAD_FAIL);
							resp.setExpand(tempExpand);
							resp.setMsg(desc);
							callback.onSendVoiceMessage(resp);
						}
					}

					@Override
					public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {

						if (info != null && info.getFile_id() != null) {
							String richText = info.getFile_id();
							StringBuffer buffer = new StringBuffer();
							buffer.append("01").append("|").append(richText).append("|").append(tempDuration).append("|");
							YayaRTV.getInstance().sendVoiceMessage(buffer.toString(), tempExpand);
							if (callback != null) {
								resp.setVoiceDuration(tempDuration);
								resp.setVoiceUrl(info.getFile_id());
								resp.setResult(SendVoiceMessageCallBack.RESULT_SUCCESS);
								resp.setExpand(tempExpand);
								resp.setMsg("发送成功");
								callback.onSendVoiceMessage(resp);
							}
						}

					}
				});
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append("01").append("|").append(discernUrl).append("|").append(duration).append("|");
				YayaRTV.getInstance().sendVoiceMessage(buffer.toString(), expand);
				if (callback != null) {
					resp.setVoiceDuration(duration);
					resp.setVoiceUrl(discernUrl);
					resp.setResult(SendVoiceMessageCallBack.RESULT_SUCCESS);
					resp.setExpand(expand);
					resp.setMsg("发送成功");
					callback.onSendVoiceMessage(resp);
				}
			}
		}

	}

	@Override
	public void setIsProxy(boolean isProxy) {
		MLog.i("YayaLiteIM", "IM_setIsProxy:" + isProxy);
		proxyMode = isProxy;
	}

	@Override
	public void setMaxVoiceCacheSize(int voiceMaxSize) {
		VoiceFileCache.getInstance().setMaxCount(voiceMaxSize);
	}

	@Override
	public void setOnMessageNotifyListener(final OnMessageNotifyListener listener) {
		messageNotifyListener = listener;
		YayaRTV.getInstance().setOnTextMessageNotifyListener(new RTV.OnTextMessageNotifyListener() {

			@Override
			public void onTextMessageNotify(final TextMessageNotify message) {
				if (message.getText() != null && message.getRichText() != null) {
					// Goes through `getInstance()`, which returns the same singleton, to reach the
					// converter.
					final RichMessage rm = YayaLiteIM.getInstance().getRichMessage(message);
					rm.setMsgId(System.currentTimeMillis());
					if (messageNotifyListener != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								messageNotifyListener.onRichMessage(rm);
							}
						});
					}
				} else if (message.getRichText() != null) {
					final VoiceMessage vm = YayaLiteIM.getInstance().getVoiceMessage(message);
					vm.setMsgId(System.currentTimeMillis());
					if (messageNotifyListener != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								messageNotifyListener.onVoiceMessage(vm);
							}
						});
					}

				} else if (message.getText() != null) {
					final TextMessage tm = YayaLiteIM.getInstance().getTextMessage(message);
					tm.setMsgId(System.currentTimeMillis());
					if (messageNotifyListener != null) {
						timerHandler.post(new Runnable() {
							@Override
							public void run() {
								messageNotifyListener.onTextMessage(tm);
							}
						});
					}
				}
			}

		});

	}

	@Override
	public void setVolumeNotifyListener(VolumeNotifyListener listener) {
		volumeNotifyListener = listener;

	}

	@Override
	public void speechDiscern(LANGUAGE language, TYPE type, final String filePath, DURATION duration, final SpeechDiscernCallback callback, final String tag) {
		
		MLog.d("YayaLiteIM", "speechDiscern filePath=" + filePath);
		checkInitialized();
		File file = new File(filePath);
		if (!file.exists()) {
			if (callback != null) {
			timerHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSpeechDiscernFail(SpeechDiscernCallback.FILE_NOT_FOUND_EXCEPTION, "Not Found Voice File");
				}
			});
			}
			return;
		}
		Long userId = AccountState.getInstance().getFenberixId();
		if (userId == null) {
			timerHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSpeechDiscernFail(SpeechDiscernCallback.YUNVAID_NULL_EXCEPTION, "fenberixId not authenticated");
				}
			});
		} else {

			// The file size in bytes is sent as the request's length field.
			long voiceLength = file.length();

			SpeechDiscernReq req = buildSpeechRequest(userId, languageCode(language), typeCode(type), null, filePath, voiceLength, 0, durationCode(duration));
			httpClient.discern(req, new DiscernResponseCallback(callback, filePath, tag));

		}
	}

	@Override
	public void speechDiscernByUrl(LANGUAGE language, TYPE type, final String url, DURATION duration, final SpeechDiscernCallback callback, final String tag) {
		
		MLog.d("YayaLiteIM", "speechDiscernByUrl url=" + url);
		checkInitialized();
		Long userId = AccountState.getInstance().getFenberixId();
		if (userId == null) {
			timerHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSpeechDiscernFail(SpeechDiscernCallback.YUNVAID_NULL_EXCEPTION, "fenberixId not authenticated");
				}
			});
		} else {
			SpeechDiscernReq req = buildSpeechRequest(userId, languageCode(language), typeCode(type), url, null, 0, 0, durationCode(duration));
			httpClient.discern(req, new DiscernResponseCallback(callback, url, tag));
		}

	}

	@Override
	public boolean startPlayVoice(String filePath, final PlayListener listener) {
		
		boolean flag = false;
		if (TextUtils.isEmpty(filePath)) {
			MLog.e("YayaLiteIM", "filePath is null");
			if (listener != null) {
				listener.onPlayException(PlayListener.PLAY_FILE_PATH_NOT_FOUND_EXCEPTION, "filePath is null");
			}

		} else {
			File voiceFileTemp = new File(filePath);
			if (!voiceFileTemp.exists()) {
				if (listener != null) {
					listener.onPlayException(PlayListener.PLAY_FILE_PATH_NOT_FOUND_EXCEPTION, "file not found");
				}
			} else {
				if(playbackManager != null) {
					playbackManager.setCallback(new VoicePlayQueue.PlayStateListener() {
						
						@Override
						public void onPlayError(int errorCode, String errMsg, String url) {
							if (listener != null) {
								listener.onPlayException(errorCode, errMsg);
							}	
						}
						
						@Override
						public void onPlayEnd(String url) {
							if (listener != null) {
								listener.onPlayComplete();
							}
						}
						
						@Override
						public void onPlayBegin(String url) {
							if(listener != null) {
								listener.onPlayStart();
							}
						}
					});
					flag = playbackManager.play(filePath);
				}
			}

		}

		return flag;
	}

	@Override
	public void startPlayVoiceByUrl(final String url, final String md5, final PlayListener listener) {
		
		if (TextUtils.isEmpty(url)) {
			MLog.e("YayaLiteIM", "url is null");
			if (listener != null) {
				listener.onPlayException(PlayListener.PLAY_EXCEPTION, "url is null");
			}
		} else if (!url.contains("/")) {
			// 不是url
			if (listener != null) {
				listener.onPlayException(PlayListener.PLAY_EXCEPTION, "url is error-1");
			}
		} else {
			int index = url.lastIndexOf("/");
			if (index < 0) {
				// 不是url
				if (listener != null) {
					listener.onPlayException(PlayListener.PLAY_EXCEPTION, "url is error-2");
				}
			} else {
				final String subUrl = url.substring(index);
				final String filePath = storagePathProvider.getPath(this.context) + subUrl;
				MLog.d("YayaLiteIM", "save path:" + filePath);
				File tempFile = new File(filePath);
				// 判断存储路径存在,校验文件的md5是否正确，如果正确直接通知播放。
				if (tempFile.exists()) {
					if (TextUtils.isEmpty(md5)) {
						// 文件存在不校验，直接播放
						startPlayVoice(filePath, listener);
						return;
					} else {
						// 文件存在进行md5校验
						boolean md5Ret = false;

						try {
							md5Ret = FileUtil.md5Check(md5, tempFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (md5Ret) {
							startPlayVoice(filePath, listener);
							return;
						} else {
							tempFile.delete();
						}
					}

				}
				DownLoadUtil.downLoadVoiceToFile(url, filePath, new DownLoadUtil.DownLoadVoiceFileCallBack() {

					@Override
					public void DownLoadFail(String filePath, String msg) {
						// 下载失败，删除文件
						File file = new File(filePath);
						if (file.exists()) {
							if (!file.delete()) {
								MLog.d("YayaLiteIM", "DownLoadFail:Don't delete file:" + file.getAbsolutePath());
							}
						}
						
						if (listener != null) {
							listener.onPlayException(PlayListener.PLAY_EXCEPTION, "DownLoad Fail");
						}
					}

					@Override
					public void DownLoadSuccess(String filePath) {

						if (TextUtils.isEmpty(md5)) {
							startPlayVoice(filePath, listener);
							VoiceFileCache.getInstance().addFile(filePath);
						} else {
							boolean md5Ret = false;
							File tempFile = new File(filePath);
							try {
								md5Ret = FileUtil.md5Check(md5, tempFile);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							if (md5Ret) {
								startPlayVoice(filePath, listener);
								VoiceFileCache.getInstance().addFile(filePath);
							} else {
								tempFile.delete();
								if (listener != null) {
									listener.onPlayException(PlayListener.PLAY_EXCEPTION, "MD5 check fail");
								}
							}

						}
					}
				});
			}
		}

	}

	@Override
	public boolean startVoiceRecord(String filePath, final int mode, final int duration, final RecordListener listener, final String tag) {
		this.recordDuration = duration;
		stopPlayVoice();
		boolean flag = false;
		if (filePath == null) {
			MLog.e("YayaLiteIM", "filePath is null");
			if (listener != null) {
				listener.onRecordException(RecordListener.FILE_NOT_FOUND_EXCEPTION, "filePath is null");
			}
		} else if (mode != RECORD_MODE_DEFAULT && mode != RECORD_MODE_UPLOAD && mode != RECORD_MODE_UPLOAD_DISCERN) {
			MLog.w("YayaLiteIM", "mode error");
			if (listener != null) {
				listener.onRecordException(RecordListener.RECORD_MODE_EXCEPTION, "mode error");
			}
		} else {
			

			if (this.recordDuration < DEFAULT_MIN_RECORD_DRATION) {
				this.recordDuration = DEFAULT_RECORD_DRATION;
			} else if (this.recordDuration > DEFAULT_MAX_RECORD_DRATION) {
				this.recordDuration = DEFAULT_MAX_RECORD_DRATION;
			}
			MLog.d("YayaLiteIM", "record mode:" + mode);

			flag = voiceRecorder.startRecord(filePath, new RecorderTaskListener() {

				@Override
				public void onRecordData(byte[] data) {
					
					// Chunks are buffered only while recording and while no upload failure has
					// been seen, so a failed stream stops growing.
					if (recording && !pieceUploadFailed) {
						if (mode == RECORD_MODE_UPLOAD || mode == RECORD_MODE_UPLOAD_DISCERN) {
							audioPieces.add(data);
							// 攒够30片后合并上传
							if (audioPieces.size() >= 30) {
								byte[] piece = concatPieces(audioPieces);
								audioPieces.clear();
								Log.i("upload", "onRecording" + data + "  piece:" + piece);
								if (mode == RECORD_MODE_UPLOAD) {
									sendAudioPiece(piece, piece.length, 0, 0);
								} else if (mode == RECORD_MODE_UPLOAD_DISCERN) {
									sendAudioPiece(piece, piece.length, 1, 0);
								}

							}

						}
					}
					
				}

				@Override
				public void onRecordException(final int code, final String desc) {
					
					MLog.d("YayaLiteIM", "onRecordException " + code);
					recording = false;
					if (listener != null) {
						listener.onRecordException(code, desc);
					}
					recordDeadline = System.currentTimeMillis();
					
				}

				@Override
				public void onRecordStart() {
					
					MLog.d("YayaLiteIM", "onRecordStart");
					recording = true;
					if (mode != RECORD_MODE_DEFAULT) {
						httpClient.startUploading(new SpeechUploader.UploadListener() {

							@Override
							public void onQueueStateChanged(boolean isUploading) {
								
								pieceUploadFailed = true;
								stopVoiceRecord();
							}

							@Override
							public void onUploadFinished(boolean success, String msg) {
								
								audioPieces.clear();
								pieceUploadFailed = false;
							}

						});
					}
					recordDeadline = System.currentTimeMillis() + YayaLiteIM.this.recordDuration * 1000;
					timerHandler.sendEmptyMessage(1);
					if (listener != null) {
						listener.onRecordStart();
					}
					recordId = String.valueOf(System.currentTimeMillis());
					audioPieces.clear();
					pieceUploadFailed = false;
					
				}

				@Override
				public void onRecordFinish(final String filePath, final long usedTime, final String tag) {
					
					Log.i("TEST", "pieceSpeech :" + filePath);
					MLog.d("YayaLiteIM", "onRecordFinish");
					recording = false;
					recordDeadline = System.currentTimeMillis();
					if (destroyed) {
						return;
					}
					if (listener != null && mode == RECORD_MODE_DEFAULT) {
						listener.onRecordFinish(filePath, usedTime, null, null, tag);
					} else if (listener != null && pieceUploadFailed) {
						listener.onRecordException(-104, "分片上传失败,停止录音,请检查网络是否连接!");
					} else {
						
						EventBus.getInstance().register(1, new MessageEventListener() {

							@Override
							public void onEvent(Event event) {
								
								if (event != null) {
									MLog.d("YayaLiteIM", "MessageEvent:" + event.toString());
									MessageEventData evd = event.getData();
									if (evd != null) {
										// Result 0 carries a `RecognizedText`; any other result
										// still finishes the recording, but with a null URL and
										// text.
										if (evd.getResult() == 0) {// success
											final RecognizedText respInfo = (RecognizedText) evd.getData();
											timerHandler.post(new Runnable() {
												@Override
												public void run() {
													if (listener != null && mode == RECORD_MODE_UPLOAD) {
														listener.onRecordFinish(filePath, usedTime, respInfo.getUrl(), null, tag);
													} else if (listener != null && mode == RECORD_MODE_UPLOAD_DISCERN) {
														listener.onRecordFinish(filePath, usedTime, respInfo.getUrl(), respInfo.getContent(), tag);
													}
												}
											});
										} else {// fail
											timerHandler.post(new Runnable() {
												@Override
												public void run() {
													if (listener != null) {
														listener.onRecordFinish(filePath, usedTime, null, null, tag);
													}
												}
											});
										}
									} else {
										MLog.d("YayaLiteIM", "RespInfo is null");
									}
								} else {
									MLog.w("YayaLiteIM", "event is null");
								}
								// Unregistered after any event, null or not, so each recording
								// gets at most one result.
								EventBus.getInstance().unregister(1);
								
							}
						});
						// If the buffer was just flushed at 30 chunks this piece is empty, but it
						// is still sent because it carries the finish flag.
						byte[] lastPiece = concatPieces(audioPieces);

						Log.i("upload", "onRecordFinish" + filePath + "  " + usedTime + " " + lastPiece.length);
						if (mode == RECORD_MODE_UPLOAD) {
							sendAudioPiece(lastPiece, lastPiece.length, 0, 1);
						} else if (mode == RECORD_MODE_UPLOAD_DISCERN) {
							Log.i("pieceSpeech", "onRecordFinish" + filePath + "  " + usedTime + " " + lastPiece.length);
							sendAudioPiece(lastPiece, lastPiece.length, 1, 1);
						}
						
						audioPieces.clear();
					}
					
				}
				
			}, tag);
		}

		return flag;
	}

	@Override
	public boolean startVoiceRecord(String filePath, final int mode, final RecordListener listener, final String tag) {
		return startVoiceRecord(filePath, mode, DEFAULT_RECORD_DRATION, listener, tag);
	}

	@Override
	public boolean startVoiceRecord(String filePath, final RecordListener listener, final String tag) {
		return startVoiceRecord(filePath, RECORD_MODE_UPLOAD, listener, tag);
	}

	@Override
	public boolean stopPlayVoice() {
		return playbackManager != null ? playbackManager.stopPlaying() : false;
	}

	@Override
	public boolean stopVoiceRecord() {
		return voiceRecorder.stopRecord();
	}

	@Override
	public void translateVoice(final String voiceUrl, final String sourceLangType, final String targetLangType, final String taskId, final String checkVerStr,
			final ResultCallback<VoiceTranslateRes> callback) {
		if (translateManager == null || destroyed) {// 未初始化或者已经destroy
			if (callback != null) {
				callback.onError(new Exception("voice translate have not init"));
			}
		} else if (sourceLangType == null && targetLangType == null) {
			if (callback != null) {
				callback.onError(new Exception("from and to is null"));
			}
		} else {
			translateManager.translateVoice(taskId, sourceLangType, targetLangType, checkVerStr, voiceUrl, callback);
		}
	}

	@Override
	public void uploadAndSendRichMessage(final String filePath, final long duration, final LiteIm.UploadAndSendRichMessageCallBack callback) {

		String md5 = "";
		try {
			// A null md5 becomes "", and an unreadable file stops the chain before any request.
			md5 = FileUtil.getMd5ByFile(new File(filePath));
			md5 = md5 == null ? "" : md5;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onSendFail("file not found exception");
			}
			return;
		}

		final String tempMd5 = md5;
		speechDiscern(LANGUAGE.Chinese, TYPE.SimplifiedChinese, filePath, DURATION.SixHour, new SpeechDiscernCallback() {

			@Override
			public void onSpeechDiscernFail(int code, String desc) {
				if (callback != null) {
					callback.onSendFail(desc);
				}
			}

			@Override
			public void onSpeechDiscernSuccess(final SpeechDiscernResp resp, String tag) {
				uploadVoiceMessage(filePath, new LiteIm.UploadVoiceMessageCallback() {

					@Override
					public void onUploadVoiceMessageFail(int code, String desc) {
						if (callback != null) {
							callback.onSendFail(desc);
						}
					}

					@Override
					public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {
						if (info != null && info.getFile_id() != null) {
							String text = resp.getContent();
							// No callback is passed, so the send result is not observed; success
							// is reported from the upload result alone.
							sendRichMessage(text, info.getFile_id(), duration, tempMd5, null);
							if (callback != null) {
								RichMessage msg = new RichMessage();
								msg.setFenberixId(fenberixId);
								msg.setFileUrl(info.getFile_id());
								msg.setDuration(duration);
								msg.setText(text);
								msg.setTime(System.currentTimeMillis());
								msg.setExpand(tempMd5);
								callback.onSendSuccess(msg);
							}
						} else if (callback != null) {
							callback.onSendFail("url is null");
						}
					}
				});
			}
		}, "1234");
	}

	@Override
	public void uploadAndSendVoiceMessage(final String filePath, final long duration, final LiteIm.UploadAndSendVoiceMessageCallBack callback) {
		String md5 = "";
		try {
			md5 = FileUtil.getMd5ByFile(new File(filePath));
			md5 = md5 == null ? "" : md5;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onSendFail("file not found exception");
			}
			return;
		}
		final String tempMd5 = md5;
		uploadVoiceMessage(filePath, new LiteIm.UploadVoiceMessageCallback() {

			@Override
			public void onUploadVoiceMessageFail(int code, String desc) {
				if (callback != null) {
					callback.onSendFail(desc);
				}
			}

			@Override
			public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {
				if (info != null && info.getFile_id() != null) {
					// `sendVoiceMessage` checks whether this id names a local file; when it does
					// not, the id is sent directly.
					sendVoiceMessage(info.getFile_id(), duration, tempMd5, null);
					if (callback != null) {
						VoiceMessage msg = new VoiceMessage();
						msg.setFenberixId(fenberixId);
						msg.setFileUrl(info.getFile_id());
						msg.setDuration(duration);
						msg.setTime(System.currentTimeMillis());
						msg.setExpand(tempMd5);
						callback.onSendSuccess(msg);
					}
				} else if (callback != null) {
					callback.onSendFail("url is null");
				}
			}
		});
	}

	@Override
	public void uploadVoiceMessage(final String filePath, final UploadVoiceMessageCallback callback) {
		
		checkInitialized();
		MLog.d("YayaLiteIM", "upload Voice file: " + filePath);
		if (TextUtils.isEmpty(filePath)) {
			throw new NullPointerException("null file path");
		}
		if (Patterns.WEB_URL.matcher(filePath).matches()&&filePath.endsWith(".amr")) {
			MLog.d("YayaLiteIM", "uploadVoiceMessage: filePath is url");
			if (callback != null) {
				timerHandler.post(new Runnable() {
					@Override
					public void run() {
						UploadFileRespInfo respInfo = new UploadFileRespInfo();
						respInfo.setFile_id(filePath);
						callback.onUploadVoiceMessageSuccess(respInfo);
				}
				});
			}
		}else if (!new File(filePath).exists()) {
			if (callback != null) {
				timerHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onUploadVoiceMessageFail(UploadVoiceMessageCallback.FILE_NOT_FOUND_EXCEPTION, "file not found");
					}
				});
			}
		} else {
			uploadVoiceFile(filePath, callback);
		}
	}

	/**
	 * Two passes: the first records each length and sums them, the second copies each piece at the
	 * running offset. For example, pieces of 3 and 5 bytes give an 8-byte array with the second
	 * piece at offset 3; an empty list gives an empty array.
	 */
	private byte[] concatPieces(List<byte[]> pieces) {
		int length = pieces.size();
		int[] lens = new int[length];

		int totallen = 0;
		for (int i = 0; i < length; i++) {
			byte[] tem = pieces.get(i);
			int len = tem.length;
			lens[i] = len;
			totallen += len;
		}

		byte[] result = new byte[totallen];
		int position = 0;
		for (int i = 0; i < length; i++) {
			System.arraycopy(pieces.get(i), 0, result, position, lens[i]);
			position += lens[i];
		}
		return result;
	}

	/**
	 * Type 2 turns the proxy on only when `proxyMode` is set, and type 1 always turns it off.
	 * Other types change nothing, and neither does type 2 with `proxyMode` off, so the client
	 * keeps its previous setting.
	 */
	private class NetworkChangeListener implements NetworkMonitor.NetworkStateCallback {

		@Override
		public void onNetworkChanged(int networkType) {
			
			switch (networkType) {
			case 2: //移动网络
				Log.i("proxy123", "MOBILE_NET_CONNECT");
				if(proxyMode&&httpClient != null) {
					httpClient.setProxy(true);
				}
				break;
			case 1: //wifi
				Log.i("proxy123", "WIFI_NET_CONNECT");
				if(httpClient != null) {
					httpClient.setProxy(false);
				}
				break;
			default:
				break;
			}
			
		}
	}

}
