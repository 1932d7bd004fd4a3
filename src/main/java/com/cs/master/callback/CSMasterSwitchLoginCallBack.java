/*
 * Receives a switch-login notification carrying an integer code.
 */
package com.cs.master.callback;

public interface CSMasterSwitchLoginCallBack {

    void onSwitchLogin(int code);
}
