/*
 * Declares string storage for cached values: put, get and remove by key.
 */
package com.prinodor.sdk.httpdns;

public interface KeyValueStore { // 缓存存储策略

    public void put(String key, String value);

    public String get(String key);

    public void remove(String key);

}
