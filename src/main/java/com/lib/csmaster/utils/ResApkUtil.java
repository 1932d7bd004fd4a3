/*
 * Loads a Bitmap by file name from the context's assets.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResApkUtil {

	public static Bitmap getBitmapFromAssets(Context context,String picName) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = context.getAssets().open(picName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		// Null means either the asset failed to open or decoding produced nothing.
		return bitmap;
	}

}
