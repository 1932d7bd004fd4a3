/*
 * Sends three kinds of translation requests over OkHttp and hands the outcome back through a
 * Handler. Each public method builds a Request with the shared RequestFactory and enqueues it on
 * the client from HttpRequestManager. In the OkHttp callback it either parses the JSON body into a
 * model class or turns the failure into an Exception. Both outcomes are posted to the
 * constructor's Handler, so ResultCallback methods run on that Handler's thread, not on OkHttp's
 * worker thread.
 */
package com.fenberix.extension.translate;

import android.os.Handler;

import com.prinodor.sdk.util.DataJsonTranslation;
import com.prinodor.sdk.MLog;
import com.fenberix.extension.upload.HttpRequestManager;
import com.fenberix.extension.translate.model.QuerySupportLanguageRes;
import com.fenberix.extension.translate.model.QueryVoiceTranslateResultRes;
import com.fenberix.extension.translate.model.VoiceTranslateRes;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class TranslateApiClient implements TranslateApi {

    private HttpRequestManager httpClient;


    private RequestFactory requestFactory;
    private Handler handler;

    /**
     * The handler decides which thread every callback runs on; Translator passes one bound to the
     * main looper.
     */
    public TranslateApiClient(HttpRequestManager client, Handler handler) {
        httpClient = client;
        this.requestFactory = new RequestFactory();
        this.handler = handler;


    }

    /**
     * Posts instead of calling directly, so onError runs on the handler's thread; a null callback
     * is only skipped when the posted task runs, so the request itself still goes out.
     */
    private void deliverError(final ResultCallback callback, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(error);
            }
        });
    }


    /**
     * The result is passed untyped; its runtime class is whatever jsonToObject returned for the
     * model class of that request.
     */
    private void deliverResult(final ResultCallback callback, final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    @Override
    public void queryLanguages(String appId, String userId, String type, final ResultCallback callback) {

        Request languageRequest = requestFactory.buildLanguageQueryRequest(appId, userId, type);

        Call call = httpClient.getClient().newCall(languageRequest);
        // enqueue returns at once; network failures such as a refused connection arrive in
        // onFailure, while HTTP error statuses arrive in onResponse.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx statuses and missing bodies both end as the same generic "response
                // error", so the status code never reaches the caller.
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body into memory and can be called only once, which
                    // is why the text is kept in data for both logging and parsing.
                    String data = response.body().string();
                    MLog.d("querySupportLanguage res" + data);

                    Object res = DataJsonTranslation.jsonToObject(data, QuerySupportLanguageRes.class);

                    deliverResult(callback, res);
                } else {
                    // The body is never read on this path, so the response is closed here to
                    // release it.
                    response.close();
                    deliverError(callback, new Exception("response error"));
                }

            }
        });
    }

    @Override
    public void translateVoice(String appId, String userId, String from, String to, String async, byte[] bytes, final ResultCallback callback) {

        // When called from Translator the bytes are already WAV data, either decoded from AMR or
        // read from a WAV file unchanged.
        Request voiceTranslateRequest = requestFactory.buildVoiceTranslateRequest(appId, userId, from, to, async, bytes);

        Call call = httpClient.getClient().newCall(voiceTranslateRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String data = response.body().string();
                    MLog.d("translateVoice res" + data);
                    Object res = DataJsonTranslation.jsonToObject(data, VoiceTranslateRes.class);

                    deliverResult(callback, res);
                } else {
                    response.close();
                    deliverError(callback, new Exception("response error"));
                }

            }
        });
    }

    @Override
    public void queryTranslateResult(String appId, String userId, String key, final ResultCallback callback) {
        Request resultQueryRequest = requestFactory.buildResultQueryRequest(appId, userId, key);

        Call call = httpClient.getClient().newCall(resultQueryRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String data = response.body().string();
                    MLog.d("queryVoiceTranslateResult res" + data);
                    Object res = DataJsonTranslation.jsonToObject(data, QueryVoiceTranslateResultRes.class);

                    deliverResult(callback, res);
                } else {
                    response.close();
                    deliverError(callback, new Exception("response error"));
                }
            }
        });
    }
}
