/*
 * Supplies the base URL that TranslateUrls puts before every request path.
 */
package com.fenberix.extension.translate.endpoint;

public interface Endpoint {
    String getBaseUrl();
}
