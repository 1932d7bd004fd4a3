/*
 * Packages a native-message send as a Runnable for deferred execution.
 */
package org.cocos2dx.cpp;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONObject;

// 在 GL 线程上把消息发给 native 层
public class NDKHelperCocosFunc implements Runnable {
    private final String method;
    private final JSONObject params;

    public NDKHelperCocosFunc(String method, JSONObject params) {
        this.method = method;
        this.params = params;
    }

    @Override
    public void run() {
        // Both values are fixed at construction, so each run sends the same message again.
        AndroidNDKHelper.SendMessageWithParameters(method, params);
    }
}
