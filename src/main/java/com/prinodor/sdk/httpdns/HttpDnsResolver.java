/*
 * Resolves hostnames to IP lists through an HTTP lookup service and keeps the results in memory.
 * init must run first: it builds the OkHttp client with 3-second timeouts and a
 * FallbackInterceptor that points all three attempts at one DNS host, and it creates the cache.
 * resolve answers from the cache and otherwise calls fetchIps, which makes a blocking GET, parses
 * the JSON through JsonUtil into an HttpDnsResponse and caches a non-empty IP list.
 */
package com.prinodor.sdk.httpdns;

import android.content.Context;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.sdk.httpdns.model.HttpDnsResponse;
import com.prinodor.sdk.util.JsonUtil;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpDnsResolver {

    private String baseUrl = "http://203.107.1.67/YOUR_ACCOUNT_ID/d?host=";
    private Context context;
    private OkHttpClient client;
    private Map<String, List<String>> cache;
    private static HttpDnsResolver instance = null;

    private HttpDnsResolver() {
    }

    public static HttpDnsResolver getInstance() {
        if (instance == null) {
            synchronized (HttpDnsResolver.class) {
                if (instance == null) {
                    instance = new HttpDnsResolver();
                }
            }
        }
        return instance;
    }

    /**
     * The queried hostname is appended to the query string; FallbackInterceptor later replaces the
     * base URL's host text with the host chosen in init.
     */
    private String buildUrl(String host) {
        return baseUrl + host;
    }

    /**
     * Returns null for a null host, a transport error, a non-2xx status, an unreadable body,
     * unparseable JSON or an empty IP list, and only a non-empty list is cached. The request runs
     * on the calling thread.
     */
    public List<String> fetchIps(String host) {
        if (host == null) {
            MLog.d("HttpDNS", "host is null");
            return null;
        }

        MLog.d("HttpDNS", "host:" + host);
        Request request = new Request.Builder().get()
                .url(buildUrl(host))
                .build();
        Call call = client.newCall(request);
        Response response = null;

        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null) {
            MLog.d("HttpDNS", "response is null");
            return null;
        }
        if (!response.isSuccessful()) {
            MLog.d("HttpDNS", "request fail");
            response.close();
            return null;
        }
        String json = null;
        try {
            json = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (json == null) {
            MLog.d("HttpDNS", "");
            return null;
        }

        HttpDnsResponse dnsResponse = JsonUtil.parseHostInfo(json);

        if (dnsResponse == null) {
            MLog.d("HttpDNS", "resolve json error");
            return null;
        }
        MLog.d("HttpDNS", "HttpDNSResp:" + dnsResponse.toString());

        if (dnsResponse.getIps() == null || dnsResponse.getIps().size() == 0) {
            MLog.d("HttpDNS", "ip is empty");
            return null;
        }

        cache.put(host, dnsResponse.getIps());
        return dnsResponse.getIps();
    }

    public void init(Context context) {
        this.context = context;
        String server = BaseUrlProvider.getServer(context);
        // A server returned by BaseUrlProvider overrides the host parsed from baseUrl.
        String dnsHost = server != null ? server : HttpUrl.get(baseUrl).host();
        client = new OkHttpClient.Builder().readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS)
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .addInterceptor(new FallbackInterceptor(dnsHost, dnsHost, dnsHost))
                .build();
        cache = new HashMap<String, List<String>>();
    }


    public List<String> resolve(String host) {
        List<String> ips = cache.get(host);
        // Cached lists never expire, while a missing or empty entry triggers a fresh network fetch
        // on every call.
        if (ips == null || ips.size() <= 0) {
            return fetchIps(host);
        } else {
            return ips;
        }
    }


}
