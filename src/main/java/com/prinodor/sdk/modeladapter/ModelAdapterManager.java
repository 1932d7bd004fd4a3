/*
 * Declares the phone-model check, answered through a PhoneModelCallback, and its two result codes.
 */
package com.prinodor.sdk.modeladapter;

public interface ModelAdapterManager {
    public static int RESULT_NEED_ADAPTER = 0;
    public static int RESULT_NOT_NEED_ADAPTER = 1;

    void checkPhoneModel(PhoneModelCallback callback);

}
