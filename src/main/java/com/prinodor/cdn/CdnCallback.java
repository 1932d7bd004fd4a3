package com.prinodor.cdn;

import com.fenberix.okhttp.Callback;

public interface CdnCallback extends Callback{
    void onAllHostsFailure();
}
