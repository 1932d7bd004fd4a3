package com.ma.s602.sdk.utils;

/**
 * 渠道支持的功能
 */
public interface ICheckSupport {
    /**
     * Each method answers whether the current channel offers the named feature.
     */
    boolean isSupportSwitchLogin();

    boolean isSupportLogout();

    boolean isSupportRealNameVerCertified();

    boolean isSupportOpenRealNameVerCertified();

    boolean isSupportShareAPP();

    boolean isOpenKeFu();

    boolean isSupportBBS();

    boolean isSupportUserCenter();
}
