/*
 * HTTP callback with only a success path, which receives the parsed response map.
 */
package com.a602.game602sdk.interf;

import java.util.Map;

public interface OnHttpCallBackListener {
    void onSucsess(Map<Object, Object> map);
}
