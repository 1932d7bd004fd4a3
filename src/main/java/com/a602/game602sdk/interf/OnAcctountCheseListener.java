/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.a602.game602sdk.interf;

public interface OnAcctountCheseListener {
}
