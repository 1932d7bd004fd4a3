/*
 * Exit callback, stored in S602Helper by S6ExitProxy before the exit starts.
 */
package com.ma.s602.sdk.connector;

public interface IExitCallback {
    void onExit(boolean clickOk);

    void onNoExiterProvide(IExitSdk exitSdk);
}
