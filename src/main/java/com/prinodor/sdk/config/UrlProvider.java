/*
 * Declares a full-URL getter, with an optional token variant, plus per-part getters.
 */
package com.prinodor.sdk.config;

public interface UrlProvider {

    String getUrl();

    String getUrl(boolean withToken);

    String getProtocol();

    String getHost();

    String getPath();

    String getRegion();
}
