/*
 * Rewrites request URLs onto the host stored under NEW_URL in CSMasterHttp.urlMap, and moves to
 * another host when a request fails. replaceUrl reads the stored host. updateHost asks HostFreeze
 * for the host after the current one and stores it, so later replaceUrl calls use the new host.
 */
package com.cs.master.utils;

import android.text.TextUtils;

import com.cs.master.http.CSMasterHttp;

/**
 * 请求地址切换：使用 cshostfile.json 中当前激活的主机，请求失败时换下一个
 */
public class CSAsyncTaskUtil {

    /**
     * 把默认域名(及中转服域名)换成当前激活的主机
     */
    public static String replaceUrl(String url) {
        String host = CSMasterHttp.urlMap.get(CSMasterHttp.NEW_URL);
        // With no active host or a null url, the url is returned unchanged.
        if (TextUtils.isEmpty(host) || url == null) {
            return url;
        }
        if (url.startsWith(CSMasterHttp.BASE_URL)) {
            // Example: BASE_URL + "login" becomes host + "login"; for the transfer domain the
            // separating "/" is dropped as well.
            return host + url.substring(CSMasterHttp.BASE_URL.length());
        }
        if (url.startsWith(CSMasterHttp.TRANSFER_DOMAIN_NAME + "/")) {
            return host + url.substring(CSMasterHttp.TRANSFER_DOMAIN_NAME.length() + 1);
        }
        return url;
    }

    /**
     * 当前主机请求失败，切换到主机列表中的下一个
     */
    public static void updateHost() {
        String current = CSMasterHttp.urlMap.get(CSMasterHttp.NEW_URL);
        // Before any host is stored, the lookup starts from BASE_URL; an empty result leaves the
        // current host in place.
        String next = HostFreeze.getHost(TextUtils.isEmpty(current) ? CSMasterHttp.BASE_URL : current);
        if (!TextUtils.isEmpty(next)) {
            LogUtil.e("切换主机:" + next);
            CSMasterHttp.urlMap.put(CSMasterHttp.NEW_URL, next);
        }
    }
}
