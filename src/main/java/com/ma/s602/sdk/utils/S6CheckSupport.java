/*
 * Static holder for one ICheckSupport; getCheckSupport returns null until setCheckSupport is
 * called.
 */
package com.ma.s602.sdk.utils;

/**
 * 保存当前渠道支持的功能
 */
public class S6CheckSupport {

    private static ICheckSupport checkSupport;

    public static ICheckSupport getCheckSupport() {
        return checkSupport;
    }

    public static void setCheckSupport(ICheckSupport support) {
        checkSupport = support;
    }
}
