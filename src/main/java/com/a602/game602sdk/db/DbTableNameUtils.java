/*
 * Names the account table and its nine columns as constants; each column string equals the
 * matching UserInforBean field name.
 */
package com.a602.game602sdk.db;

/**
 * 用户表的表名和列名
 */
public class DbTableNameUtils {
    public static final String USER_TABLE_NAME = "userinfor";
    public static final String ID = "id";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "password";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_REALNAME = "realname";
    public static final String USER_TELE_NUMBER = "telephone_number";
    public static final String USER_SESS_TOKEN = "session_token";
    public static final String SET_PASS = "set_password";
}
