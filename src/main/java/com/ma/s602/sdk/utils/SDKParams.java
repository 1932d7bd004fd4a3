/*
 * Holds SDK parameters in a private map.
 */
package com.ma.s602.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * assets/S602.properties 中的SDK参数
 */
public class SDKParams {

    private final Map<String, String> params = new HashMap<>();

    public SDKParams() {
    }

    public SDKParams(Map<String, String> params) {
        // putAll copies the entries, so later changes to the caller's map are not seen here.
        this.params.putAll(params);
    }
}
