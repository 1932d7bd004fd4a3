package com.cs.master.api;

import android.app.Activity;

/**
 * 闪屏等SDK页面的基类
 */
public abstract class CSMasterActivity extends Activity implements CSMasterSplashApi {
}
