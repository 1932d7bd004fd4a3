/*
 * Login and logout listener, stored in S602Helper by S6UserManagerProxy.setUserListener.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.entiy.S6User;

public interface IUserListener {
    void onLogin(int code, S6User user);

    void onLogout(int code, String msg);
}
