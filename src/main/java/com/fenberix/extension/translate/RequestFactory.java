/*
 * Builds OkHttp requests for the translation service, taking each URL from the shared
 * TranslateUrls instance, so its endpoint must be set before any method here runs. The language
 * query is a bare GET, voice translation POSTs the raw audio bytes, and the result query is a GET
 * by key. Voice and result requests carry a msgId header drawn from one counter.
 */
package com.fenberix.extension.translate;

import com.fenberix.extension.translate.endpoint.TranslateUrls;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.atomic.AtomicLong;

public class RequestFactory {

    /**
     * Static, so every factory shares it; incrementAndGet starts ids at 1 and keeps them distinct
     * across threads.
     */
    private static final AtomicLong msgIdCounter = new AtomicLong(0);

    public Request buildLanguageQueryRequest(String appId, String userId, String type) {
        Request.Builder requestBuilder = new Request.Builder();
        String url = TranslateUrls.getInstance().buildLanguageQueryUrl(appId, userId, type);
        requestBuilder.url(url);
        return requestBuilder.build();

    }

    public Request buildVoiceTranslateRequest(String appId, String userId, String from, String to, String async, byte[] bytes) {

        MediaType mediaType = MediaType.parse("application/octet-stream");

        // The bytes are sent as-is as the body, with no encoding or size check.
        RequestBody requestBody = RequestBody.create(mediaType, bytes);

        Request.Builder requestBuilder = new Request.Builder()

                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept-Encoding", "identity")
                .addHeader("msgId", String.valueOf(msgIdCounter.incrementAndGet()))

                .url(TranslateUrls.getInstance().buildSpeechUrl(appId, userId, from, to, async))

                .post(requestBody);

        return requestBuilder.build();

    }

    public Request buildResultQueryRequest(String appId, String userId, String key) {
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("msgId", String.valueOf(msgIdCounter.incrementAndGet()))

                .url(TranslateUrls.getInstance().buildResultQueryUrl(appId, userId, key));

        return requestBuilder.build();

    }

}
