/*
 * Supplies an HTTPS base URL, the alternative to BackupEndpoint, for TranslateUrls.
 */
package com.fenberix.extension.translate.endpoint;

public class ProductionEndpoint implements Endpoint {
    @Override
    public String getBaseUrl() {
        return "https://voice-service.example";
    }
}
