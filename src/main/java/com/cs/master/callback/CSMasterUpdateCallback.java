/*
 * Reports whether an update check finished needing an update.
 */
package com.cs.master.callback;

public interface CSMasterUpdateCallback {
    void checkFinish(boolean needUpdate);
}
