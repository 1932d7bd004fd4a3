/*
 * Derives the server address and its parts for UrlProvider implementations: when a context is set
 * and the manifest meta-data override is present, it replaces the URL from getUrl(). The protocol,
 * host, path and port are each parsed again from that same URL on every call.
 */
package com.prinodor.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prinodor.sdk.RTV;

import java.net.URI;

/**
 * 地址解析的公共部分. 清单 meta-data "prinodor.server" (host:port) 设置时, 代替内置的地址.
 */
public abstract class BaseUrlProvider implements UrlProvider {
    public static final String SERVER_KEY = "prinodor.server";

    protected RTV.Env env;
    protected Context context;

    /** 清单中设置的服务地址 host:port, 未设置时为 null */
    public static String getServer(Context context) {
        // A missing package or an absent meta-data bundle both give null, so getUrl(boolean) falls
        // back to getUrl().
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(SERVER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getUrl(boolean withToken) {
        String server = context == null ? null : getServer(context);
        return server == null ? getUrl() : "http://" + server + "/index";
    }

    @Override
    public String getProtocol() {
        return URI.create(getUrl(false)).getScheme();
    }

    @Override
    public String getHost() {
        return URI.create(getUrl(false)).getHost();
    }

    @Override
    public String getPath() {
        return URI.create(getUrl(false)).getPath();
    }

    /** 端口号 (未写明时按协议取默认) */
    @Override
    public String getRegion() {
        URI uri = URI.create(getUrl(false));
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        return String.valueOf(port);
    }
}
