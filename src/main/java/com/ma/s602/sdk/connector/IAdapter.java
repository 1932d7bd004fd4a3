package com.ma.s602.sdk.connector;

/**
 * 渠道适配器：各功能的代理
 */
public interface IAdapter {
    /**
     * SDK602 calls these getters again on every request.
     */
    IActivity activityProxy();

    IUserManager userManagerProxy();

    IExtend extendProxy();

    IExit exitProxy();

    IPay payProxy();
}
