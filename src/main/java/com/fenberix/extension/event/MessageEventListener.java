/*
 * Callback that EventBus calls synchronously, on the posting thread, for its registered event
 * type.
 */
package com.fenberix.extension.event;

public interface MessageEventListener {

    void onEvent(Event event);
}
