package com.cs.master.api;

import android.content.Context;
import android.os.Bundle;

public interface CSMasterSplashApi {

	/** 
	 * 初始化动画播放
	 * @param context
	 * @param bundle
	 */
	void onSplashBefore(Context context, Bundle bundle);

	void onSplashFinish();


}
