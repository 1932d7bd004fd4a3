/*
 * Singleton holding one OkHttpClient, so every caller of getHttpClient shares the same client and
 * its connection pool.
 */
package com.prinodor.sdk.http;

import com.prinodor.sdk.httpdns.TimeoutDns;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK 共用的 OkHttpClient (带超时的 DNS)
 */
public class HttpClientHolder {
    private static final HttpClientHolder instance = new HttpClientHolder();
    /**
     * DNS lookups go through TimeoutDns, and connect, read and write each fail after 10 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .dns(TimeoutDns.instance)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return client;
    }
}
