/*
 * Two-way callback for a quit decision: quit when leaving goes ahead, cancel when it is dropped.
 */
package com.cs.master.callback;

public interface CSMasterQuitCallBack {

    void quit();

    void cancel();
}
