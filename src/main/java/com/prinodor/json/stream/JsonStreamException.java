/*
 * A final IOException subtype that carries only a message text.
 */
package com.prinodor.json.stream;

import java.io.IOException;

public final class JsonStreamException extends IOException {
    public JsonStreamException(String message) {
        super(message);
    }
}
