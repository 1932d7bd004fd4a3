/*
 * Defines how an account operation reports its outcome: success, or an integer error code with a
 * message.
 */
package com.prinodor.sdk.account;

/**
 * Description: 账户回调
 */

public interface AccountCallback {
    void onSuccess();
    void onError(int error, String message);
}
