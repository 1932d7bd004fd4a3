/*
 * OkHttp callback that also signals when every candidate host has failed.
 */
package com.prinodor.cdn;

import okhttp3.Callback;

public interface CdnCallback extends Callback{
    void onAllHostsFailure();
}
