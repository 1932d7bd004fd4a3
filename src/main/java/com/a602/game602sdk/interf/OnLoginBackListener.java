/*
 * Callback reporting which PublicEnum login or registration kind has completed.
 */
package com.a602.game602sdk.interf;

import com.a602.game602sdk.enumtion.PublicEnum;

public interface OnLoginBackListener {
    void onLogin(PublicEnum type);
}
