/*
 * Starts the SDK at application launch: a new config is marked landscape, then handed with this
 * application to the SDK singleton.
 */
package com.lib.csmaster.sdk;

import com.cs.master.entity.CSMasterConfig;
import com.ma.s602.sdk.app.S6Application;

/**
 * description:添加此Application，如已使用其他Application，只需使Application继承此类即可
 */
public class CSMasterApplication extends S6Application {

    public static int count;// TestDialog 列出的 submitUserInfo 记录数

    @Override
    public void onCreate() {
        super.onCreate();
        CSMasterConfig config = new CSMasterConfig();
        config.setLandscape(true);// 横屏游戏
        // This runs after super.onCreate, so the parent S6Application is set up before the SDK
        // receives it.
        CSMasterSDK.getInstance().initApplication(this, config);
    }
}
