/*
 * Supplies a plain-HTTP base URL on port 8080 for TranslateUrls.
 */
package com.fenberix.extension.translate.endpoint;

public class BackupEndpoint implements Endpoint {
    @Override
    public String getBaseUrl() {
        return "http://speech-service.example:8080";
    }
}
