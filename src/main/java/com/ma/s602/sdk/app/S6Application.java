package com.ma.s602.sdk.app;

import com.a602.game602sdk.Game602Application;

/**
 * 聚合SDK的Application，初始化602 SDK
 */
public class S6Application extends Game602Application {
}
