/*
 * Download result callback: onSuccess carries the saved file path, while onFaile reports failure
 * with no detail.
 */
package com.cs.master.callback;

public interface CSMasterDownCallback {

    void onSuccess(String path);

    void onFaile();
}
