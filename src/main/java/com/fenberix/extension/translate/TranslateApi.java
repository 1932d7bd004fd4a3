/*
 * Declares the three service calls; each reports through a ResultCallback instead of returning a
 * value, and the raw callback type leaves results untyped.
 */
package com.fenberix.extension.translate;

public interface TranslateApi {
    void queryLanguages(String appId, String userId, String type, final ResultCallback callback);

    void translateVoice(String appId, String userId, String from, String to, String async, byte[] bytes, final ResultCallback callback);

    void queryTranslateResult(String appId, String userId, String key, final ResultCallback callback);

}
