/*
 * Four login or registration kinds, passed to OnLoginBackListener.onLogin.
 */
package com.a602.game602sdk.enumtion;

/**
 * 登录方式
 */
public enum PublicEnum {
    PASSWORD, PHONENUMBER, REGISTER, REGISTER_REPEAT
}
