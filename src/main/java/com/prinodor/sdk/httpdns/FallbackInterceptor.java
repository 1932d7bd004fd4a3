/*
 * Sends each request to a replacement host and, while replies are not successful, retries with the
 * next replacement, for at most three attempts. Every attempt is rebuilt from the original URL, so
 * attempts never build on each other, and the final response is returned even if it failed.
 */
package com.prinodor.sdk.httpdns;

import com.prinodor.sdk.MLog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class FallbackInterceptor implements Interceptor {

    private static String replaceHost(String url, String formerHost, String newHost) {
        return url.replace(formerHost, newHost);
    }

    private final String[] hostReplacements;

    /** 依次改用的三个 HTTPDNS 服务地址 (host[:port]) */
    public FallbackInterceptor(String... hostReplacements) {
        this.hostReplacements = hostReplacements;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        HttpUrl url = request.url();
        String urlStr = url.toString();
        String host = url.host();
        String urlStr0 = replaceHost(urlStr, host, hostReplacements[0]);
        MLog.d("HttpDNSInterceptor", "url:" + urlStr0);
        response = chain.proceed(request.newBuilder().url(urlStr0).build());
        // Only a non-2xx reply triggers a retry; an IOException from proceed propagates with no
        // fallback. The failed reply is closed to free its connection before the next attempt, and
        // entries 1 and 2 must exist once this branch runs.
        if (!response.isSuccessful()) {
            response.close();
            String urlStr1 = replaceHost(url.toString(), host, hostReplacements[1]);
            MLog.d("HttpDNSInterceptor", "url:" + urlStr1);
            response = chain.proceed(request.newBuilder().url(urlStr1).build());
            if (!response.isSuccessful()) {
                response.close();
                String urlStr2 = replaceHost(url.toString(), host, hostReplacements[2]);
                MLog.d("HttpDNSInterceptor", "url:" + urlStr2);
                response = chain.proceed(request.newBuilder().url(urlStr2).build());
            }
        }
        return response;
    }
}
