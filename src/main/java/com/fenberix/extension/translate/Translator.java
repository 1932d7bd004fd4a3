/*
 * Checks and converts a local audio file before handing it to TranslateApiClient for voice
 * translation. Language and result queries pass straight through with the stored appId.
 * translateVoice does its file work on a TaskScheduler task tagged "translate", which
 * cancelTranslate cancels by the same tag. Errors and results reach the callback on the main
 * thread through one Handler shared with the API client.
 */
package com.fenberix.extension.translate;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.upload.HttpRequestManager;
import com.fenberix.extension.translate.model.QuerySupportLanguageRes;
import com.fenberix.extension.translate.model.QueryVoiceTranslateResultRes;
import com.fenberix.extension.translate.model.VoiceTranslateRes;
import com.fenberix.extension.utils.TaskScheduler;

import java.io.File;

public class Translator {
    public static String TAG = "VoiceFormatTransform";

    private VoiceFormatConverter formatConverter = new VoiceFormatConverter();
    private TranslateApi api;
    private Handler handler;
    private String appId;
    /**
     * Files must be strictly smaller than this many bytes; a file of exactly this length is
     * rejected.
     */
    private long maxFileSize = 1920000;

    public Translator(String appId, HttpRequestManager httpClient) {
        this.appId = appId;
        // The same main-looper handler goes to the API client, so callbacks from local checks and
        // from network replies all land on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        api = new TranslateApiClient(httpClient, handler);
    }


    private void notifyError(final ResultCallback callback, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(error);
            }
        });
    }

    public void cancelTranslate() {
        MLog.i(TAG, "cancer TranlateVoice");
        // This tag must match the one passed to submit in translateVoice to reach those tasks.
        TaskScheduler.getInstance().cancel("translate", true);
    }

    public void queryLanguages(String userId, String type, final ResultCallback<QuerySupportLanguageRes> callback) {
        api.queryLanguages(appId, userId, type, callback);
    }

    public void translateVoice(final String userId, final String from, final String to, final String async, final String filePath, final ResultCallback<VoiceTranslateRes> callback) {

        TaskScheduler.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                try {

                    // Checks run in a fixed order: existence, then size, then file-name suffix;
                    // the first failing check decides the error reported.
                    File voiceFile = new File(filePath);
                    if (voiceFile.exists()) {
                        if (voiceFile.length() < maxFileSize) {
                            // The suffix is matched without a dot, so a name such as "voiceamr" is
                            // also treated as AMR.
                            if (voiceFile.getName().endsWith("amr")) {

                                byte[] wavBytes = formatConverter.decodeAmrToWav(filePath);
                                if (wavBytes != null) {
                                    api.translateVoice(appId, userId, from, to, async, wavBytes, callback);
                                } else {
                                    notifyError(callback, new Exception("voice file decode error"));
                                }

                            } else if (voiceFile.getName().endsWith("wav")) {

                                // WAV files are sent as read; their header is not checked.
                                byte[] wavBytes = VoiceFormatConverter.readFileBytes(filePath);
                                if (wavBytes != null) {
                                    api.translateVoice(appId, userId, from, to, async, wavBytes, callback);
                                } else {
                                    notifyError(callback, new Exception("voice file decode error"));
                                }
                            } else {
                                notifyError(callback, new Exception("not suppport file format"));
                            }
                        } else {
                            notifyError(callback, new Exception("voice file is  too big，voice file limit 5 seconds"));
                        }
                    } else {
                        notifyError(callback, new Exception("voice file is not exist"));
                    }
                } catch (Exception e) {
                    // Anything thrown while decoding or queuing the request, including a
                    // RuntimeException, goes to the callback instead of escaping the task.
                    notifyError(callback, e);
                }
            }
        }, "translate");

    }

    public void queryTranslateResult(String userId, String key, final ResultCallback<QueryVoiceTranslateResultRes> callback) {
        api.queryTranslateResult(appId, userId, key, callback);

    }
}
