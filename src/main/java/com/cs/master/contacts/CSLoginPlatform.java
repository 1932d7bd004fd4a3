/*
 * Lists the two login platforms a caller can choose between.
 */
package com.cs.master.contacts;

/**
 * 登录类型
 */
public enum CSLoginPlatform {
    QQ,
    WX
}
