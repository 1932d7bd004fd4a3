/*
 * On creation, this installs the crash handler unless CommonUtils reports test mode, stores the
 * context and broadcast name in ToolsBeanUtils, and then initialises TouTiaoSdk.
 */
package com.a602.game602sdk;

import android.app.Application;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;

public class Game602Application extends Application {

    public static Game602Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        if (!CommonUtils.getToutiaoIsTest(this.getApplicationContext())){
            CrashHandler.getInstence().init(this);
        }
        ToolsBeanUtils.getIntence().setContext(getApplicationContext());//上下文
        // Game602Sdk.regest and setAction both build their broadcasts from this name, so it must
        // be set before either of them runs.
        ToolsBeanUtils.getIntence().setCastName("SampleGame");//广播名称
        initToutiao();
    }

    private void initToutiao() {
        TouTiaoSdk.getTouTiaoSdk().initToutiao(getApplicationContext());
    }

}
