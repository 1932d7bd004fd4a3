/*
 * Shared string keys, file names and flags used across the SDK, grouped in one place.
 */
package com.cs.master.contacts;

/**
 * 静态常量类
 */
public class Constant {

    /**
     * 支付订单号
     */
    public static final String KEY_ORDER_ID = "key_order_id";
    /**
     * 渠道login返回的关键字cookie
     */
    public static final String LOGIN_COOKIE = "login_verify";
    /**
     * 渠道的标识
     */
    public static final String REFERER = "referer";

    /**
     * Fixed SDK version string.
     */
    public static final String SDK_VERSION = "1.1.10";
    public static final String INITING = "initing";
    public static final String CSUNIQUEID = "CSUNIQUEID";
    /**
     * unique文件名
     */
    public static final String CSUNIQUEIDFILE = ".csunique";

    /**
     * Mutable and not final, so any code may change it at runtime; CSMasterConfig's debug setter
     * changes CSMasterHttp.isDebug, not this flag.
     */
    public static Boolean isDebug = false;
    /**
     * 服务的消息
     */
    public final static String PAY_MSG = "msg";
    /**
     * Intent action string for the SDK's broadcast.
     */
    public static final String CS_MASTER_BROADCAST = "com.cs.finish.payactivity.broadcast";


}
