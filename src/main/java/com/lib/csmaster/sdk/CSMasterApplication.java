package com.lib.csmaster.sdk;

import com.ma.s602.sdk.app.S6Application;

/**
 * description:添加此Application，如已使用其他Application，只需使Application继承此类即可
 */
public class CSMasterApplication extends S6Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
