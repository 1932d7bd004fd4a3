/*
 * Carries a parsed lookup reply: the queried host and its IP strings.
 */
package com.prinodor.sdk.httpdns.model;

import java.util.List;

public class HttpDnsResponse {
    private String host;
    private List<String> ips;

    /**
     * Stays null unless setIps was called, so callers check for both null and empty.
     */
    public List<String> getIps() {
        return ips;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    @Override
    public String toString() {
        return "HttpDNSResp{" +
                "host='" + host + "" +
                ips +
                '}';
    }
}
