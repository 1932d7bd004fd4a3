/*
 * Empty interface, passed as the argument of IExitCallback.onNoExiterProvide.
 */
package com.ma.s602.sdk.connector;

public interface IExitSdk {
}
