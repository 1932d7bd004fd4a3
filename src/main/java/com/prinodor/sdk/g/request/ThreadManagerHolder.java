/*
 * Singleton owning one ThreadManager and a table of listeners keyed by signal class. start and
 * stop drive the thread, getLooper exposes its Looper, and dispatch routes an incoming signal to
 * the listener registered for its exact class, returning false when there is none.
 */
package com.prinodor.sdk.g.request;

import android.os.Looper;

import com.prinodor.sdk.signal.SignalListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yaya.tlv.signal.TlvSignal;

/**
 * YayaThread 线程与下发信令的监听表 (按信令类)
 */
public class ThreadManagerHolder {
    private static final ThreadManagerHolder instance = new ThreadManagerHolder();
    private final ThreadManager threadManager = new ThreadManager();
    private final Map<Class<? extends TlvSignal>, SignalListener> listeners = new ConcurrentHashMap<>();

    public static ThreadManagerHolder getInstance() {
        return instance;
    }

    public void start() {
        threadManager.start();
    }

    public void stop() {
        threadManager.stop();
        // Stopping also drops every listener, so listeners must be added again after the next
        // start.
        listeners.clear();
    }

    public Looper getLooper() {
        return threadManager.getLooper();
    }

    public void addListener(Class<? extends TlvSignal> cls, SignalListener listener) {
        // Each class holds one listener: registering again replaces the previous one.
        listeners.put(cls, listener);
    }

    public void removeListener(Class<? extends TlvSignal> cls) {
        listeners.remove(cls);
    }

    /** @return 是否有监听处理该信令 */
    public boolean dispatch(TlvSignal signal) {
        // The lookup uses the exact runtime class, so a listener registered for a superclass does
        // not receive subclass signals.
        SignalListener listener = listeners.get(signal.getClass());
        if (listener == null) {
            return false;
        }
        listener.handleSignal(signal);
        return true;
    }
}
