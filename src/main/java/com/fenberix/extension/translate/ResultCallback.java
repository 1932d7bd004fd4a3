/*
 * Delivers an outcome: a typed result, or the exception on failure.
 */
package com.fenberix.extension.translate;

public interface ResultCallback<T> {
    public void onResult(T result);

    public void onError(Exception error);
}
