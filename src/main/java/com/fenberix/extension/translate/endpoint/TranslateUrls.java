/*
 * Builds the URLs for the three service calls by appending a fixed path and query string to the
 * base URL of the chosen Endpoint. The one shared instance needs setEndpoint before any build
 * method runs, or each throws a RuntimeException. Swapping the endpoint later redirects every
 * following request. Values are concatenated as given, so a null argument becomes the text null.
 */
package com.fenberix.extension.translate.endpoint;

public class TranslateUrls {
    private static TranslateUrls instance = null;
    private TranslateUrls() {
    }

    /**
     * The lock is taken only while instance is null; the inner check stops two threads that both
     * saw null from creating two instances.
     */
    public static TranslateUrls getInstance() {

        if (instance == null) {
            synchronized (TranslateUrls.class) {
                if (instance == null) {
                    instance = new TranslateUrls();
                }
            }
        }
        return instance;
    }

    private Endpoint endpoint;

    public void setEndpoint(Endpoint endpoint){
        this.endpoint = endpoint;
    }
    
    public String buildLanguageQueryUrl(String appId, String userId, String type) {
        if (endpoint == null){
            throw new RuntimeException("please init first");
        }
        // For appId a, userId u and type t this gives the base URL followed by
        // /voice/query/lang?appId=a&userId=u&type=t.
        return endpoint.getBaseUrl()+"/voice/query/lang?appId=" + appId + "&userId=" + userId + "&type=" + type;
    }

    public String buildSpeechUrl(String appId, String userId, String from, String to, String async) {
        if (endpoint == null){
            throw new RuntimeException("please init first");
        }
        return endpoint.getBaseUrl()+"/voice/data/speech?appId=" + appId + "&userId=" + userId + "&from=" + from + "&to=" + to + "&async=" + async;

    }


    public String buildResultQueryUrl(String appId, String userId, String key) {

        if (endpoint == null){
            throw new RuntimeException("please init first");
        }
        return endpoint.getBaseUrl()+"/voice/query/speech?appId=" + appId + "&userId=" + userId +  "&key=" + key;

    }
}
