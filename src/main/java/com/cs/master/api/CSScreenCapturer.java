package com.cs.master.api;

import android.graphics.Bitmap;

public interface CSScreenCapturer {
	/**
	 * 截屏
	 * @return 截屏Bitmap
	 */
	Bitmap caputureImage();
}
