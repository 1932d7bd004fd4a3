// Stand-in for EasyNDK's AndroidNDKHelper, the bridge between the native Cocos2d-x game and Java.
// Native -> Java: ReceiveCppMessage({"calling_method_name","calling_method_params"}) calls the receiver's public
// method of that name with the params on the main thread. Java -> native: SendMessageWithParameters wraps the message
// the same way and hands it to the native side, here whoever runs the game (NativeSide; by default standard output).
package com.easyndk.classes;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class AndroidNDKHelper {
    private static final String CALLING_METHOD_NAME = "calling_method_name";
    private static final String CALLING_METHOD_PARAMS = "calling_method_params";

    /** The native half of the bridge: receives every message the Java side sends to the game. */
    public interface NativeSide {
        void CPPNativeCallHandler(String json);
    }

    public static NativeSide nativeSide = new NativeSide() {
        @Override
        public void CPPNativeCallHandler(String json) {
            System.out.println("native <- " + json);
        }
    };

    private static Object callHandler = null;
    private static Handler NDKHelperHandler = null;

    public static void SetNDKReceiver(Object receiver) {
        callHandler = receiver;
        NDKHelperHandler = new Handler(Looper.getMainLooper());
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(CALLING_METHOD_NAME, methodToCall);
            obj.put(CALLING_METHOD_PARAMS, paramList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeSide.CPPNativeCallHandler(obj.toString());
    }

    public static void ReceiveCppMessage(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            final String name = obj.getString(CALLING_METHOD_NAME);
            final JSONObject params = obj.optJSONObject(CALLING_METHOD_PARAMS);
            final Method method = callHandler.getClass().getMethod(name, JSONObject.class);
            NDKHelperHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(callHandler, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
