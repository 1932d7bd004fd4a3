/*
 * Empty interface that declares no methods.
 */
package com.ma.s602.sdk.pay;

public interface CutPayCallback {
}
