/*
 * Builds every server endpoint by appending a path to HOST. HOST is read once from the s602.host
 * system property when the class loads, falling back to a local default, so changing the property
 * later does not affect these constants.
 */
package com.a602.game602sdk.utils;

/**
 * 602服务器接口地址，主机取自设置 s602.host（默认本机）
 */
public class UrlUtils {

    public static final String HOST = System.getProperty("s602.host", "http://127.0.0.1:8602/");

    public static final String SDK_INIT_URL = HOST + "sdk/init";
    public static final String SDK_CRASH = HOST + "sdk/crash";
    public static final String EXIT_INFOR_URL = HOST + "sdk/exit";
    public static final String GET_CODE_URL = HOST + "user/get_code";
    public static final String FAST_REGISTER_URL = HOST + "user/fast_register";
    public static final String REGEST_URL = HOST + "user/register";
    public static final String PASSWORD_LOGIN_URL = HOST + "user/login";
    public static final String MOBILE_LOGIN_URL = HOST + "user/mobile_login";
    public static final String FAST_LOGIN_URL = HOST + "user/token_login";
    public static final String GET_USER_INFOR_URL = HOST + "user/info";
    public static final String RESET_PASSWORD_URL = HOST + "user/reset_password";
    public static final String SET_PASSWORD_URL = HOST + "user/set_password";
    public static final String BINDING_MOBILE_URL = HOST + "user/bind_mobile";
    public static final String UNBINDING_MOBILE_URL = HOST + "user/unbind_mobile";
    public static final String TRUE_NAME = HOST + "user/true_name";
    public static final String GET_NEW_MESSAGE_URL = HOST + "msg/new";
    public static final String GET_F_ICON_URL = HOST + "float/icons";
    public static final String UP_ROLE_INFOR = HOST + "role/up";
    public static final String GET_CUS_SERVER_INFOR = HOST + "service/info";
    public static final String SHOW_NOTICE = HOST + "notice/show";
    public static final String OPEN_ORDER_LIST = HOST + "page/order_list";
    public static final String OPEN_DEAL = HOST + "page/deal";
    public static final String OPEN_YSZC = HOST + "page/privacy";
    public static final String OPEN_FIND_PASSWORD = HOST + "page/find_password";
    /**
     * Base for the payment page; PayActivity adds the order fields to it as query parameters.
     */
    public static final String PAY_URL = HOST + "page/pay";
}
