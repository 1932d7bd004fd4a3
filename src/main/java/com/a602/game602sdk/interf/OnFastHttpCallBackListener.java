/*
 * HTTP callback with a success path that takes the response map and a separate error path.
 */
package com.a602.game602sdk.interf;

import java.util.Map;

public interface OnFastHttpCallBackListener {
    void onSucsess(Map<Object, Object> map);

    void onError();
}
