/*
 * Immutable pair of an int event type and its MessageEventData; EventBus routes it by getWhat.
 */
package com.fenberix.extension.event;

/**
 * 事件: what 为事件类型, data 为事件数据
 */
public class Event {

    private int what;
    private MessageEventData data;

    public Event(int what, MessageEventData data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public MessageEventData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Event{" +
                "what=" + what +
                ", data=" + data +
                '}';
    }
}
