/*
 * Wraps one shared Gson instance to turn JSON text into objects, returning null on malformed
 * input.
 */
package com.prinodor.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prinodor.sdk.MLog;

/**
 * json 与对象的转换
 */
public class DataJsonTranslation {
    /**
     * Gson is thread-safe, so one static copy serves every call.
     */
    private static final Gson gson = new Gson();

    /** 解析失败时返回 null */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            MLog.w("DataJsonTranslation", "bad json: " + e.getMessage());
            return null;
        }
    }
}
