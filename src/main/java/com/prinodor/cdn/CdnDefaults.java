/*
 * Shared mutable defaults: a fallback host list whose first slot YayaCdn may overwrite, the
 * dns_access key for self queries, and the report URL on port 8083.
 */
package com.prinodor.cdn;

import java.util.ArrayList;
import java.util.List;

public class CdnDefaults {

    public static final List<String> defaultHosts = new ArrayList<>(2);

    public static final List<String> dnsAccessKeys = new ArrayList<>(1);

    public static final UrlFactory reportUrlFactory = new UrlFactory() {
        @Override
        public String createUrl(String host) {
            return "http://" + host + ":8083/report/config";
        }
    };


    static {
        defaultHosts.add("" );

        dnsAccessKeys.add("dns_access");
    }
}
