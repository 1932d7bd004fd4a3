/*
 * Callback reporting that an action has finished, identified only by an integer action code.
 */
package com.cs.master.callback;

public interface CSMasterTriggerCallBack {

    void onFinish(int actionCode);
}
