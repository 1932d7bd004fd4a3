/*
 * Called synchronously by S6ExtendProxy with code 1 or 3.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.common.S6RealyNameResult;

public interface IRealyNameListener {
    void onResult(S6RealyNameResult result);
}
