/*
 * Process-wide singleton that maps each event type to at most one MessageEventListener. register
 * replaces any earlier listener for that type. post looks up the listener by the event's what and
 * calls it directly, so the listener finishes before post returns.
 */
package com.fenberix.extension.event;

import com.prinodor.sdk.MLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 事件分发: 每种事件一个监听器, 事件在发送者的线程上分发
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    /**
     * A concurrent map, so register, unregister and post can be called from different threads; a
     * null type cannot be used as a key.
     */
    private final ConcurrentMap<Integer, MessageEventListener> listeners = new ConcurrentHashMap<Integer, MessageEventListener>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Integer what, MessageEventListener listener) {
        listeners.put(what, listener);
    }

    public void unregister(Integer what) {
        listeners.remove(what);
    }

    public void post(Event event) {
        MessageEventListener listener = listeners.get(event.getWhat());
        if (listener == null) {
            // An event with no listener is dropped after a warning.
            MLog.w("EventBus", "no listener: " + event);
            return;
        }
        listener.onEvent(event);
    }

    public void clear() {
        listeners.clear();
    }
}
