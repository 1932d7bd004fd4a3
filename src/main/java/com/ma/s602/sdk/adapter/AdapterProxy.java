/*
 * Adapter that hands out one fixed implementation for each connector interface: activity, user
 * manager, extend, exit and pay. Each proxy is created once, when the adapter is constructed, and
 * every getter returns that same instance. State kept inside a proxy therefore lasts exactly as
 * long as the adapter.
 */
package com.ma.s602.sdk.adapter;

import com.ma.s602.sdk.api.proxy.s602new.S6ActivityProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6ExitProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6ExtendProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6PayProxy;
import com.ma.s602.sdk.api.proxy.s602new.S6UserManagerProxy;
import com.ma.s602.sdk.connector.IActivity;
import com.ma.s602.sdk.connector.IAdapter;
import com.ma.s602.sdk.connector.IExit;
import com.ma.s602.sdk.connector.IExtend;
import com.ma.s602.sdk.connector.IPay;
import com.ma.s602.sdk.connector.IUserManager;

/**
 * 602渠道的适配器，SDK602按类名加载
 */
public class AdapterProxy implements IAdapter {

    /**
     * Field initialisers run at construction, so each new AdapterProxy creates a new set of proxy
     * objects.
     */
    private final IActivity activityProxy = new S6ActivityProxy();
    private final IUserManager userManagerProxy = new S6UserManagerProxy();
    private final IExtend extendProxy = new S6ExtendProxy();
    private final IExit exitProxy = new S6ExitProxy();
    private final IPay payProxy = new S6PayProxy();

    //返回适配器的类名
    public static String createProxy() {
        // Returns the fully qualified name, com.ma.s602.sdk.adapter.AdapterProxy.
        return AdapterProxy.class.getName();
    }

    @Override
    public IActivity activityProxy() {
        return activityProxy;
    }

    @Override
    public IUserManager userManagerProxy() {
        return userManagerProxy;
    }

    @Override
    public IExtend extendProxy() {
        return extendProxy;
    }

    @Override
    public IExit exitProxy() {
        return exitProxy;
    }

    @Override
    public IPay payProxy() {
        return payProxy;
    }
}
