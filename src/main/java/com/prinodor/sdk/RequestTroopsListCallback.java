/*
 * Passed to RTV.requestTroopsList; carries a result code, a message and the member strings.
 */
package com.prinodor.sdk;

import java.util.List;

/**
 * 频道成员列表回调
 */
public interface RequestTroopsListCallback {
    void onTroopsListResp(int result, String msg, List<String> list);
}
