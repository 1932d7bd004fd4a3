package com.a602.game602sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载
 */
public class ImageUtils {

    private static ImageUtils imageUtils;

    /**
     * Lazily creates one shared instance on first call. Later calls return that same object.
     */
    public static ImageUtils getIntence() {
        if (imageUtils == null) {
            imageUtils = new ImageUtils();
        }
        return imageUtils;
    }

    public void setImage(Context context, final ImageView imageView, final String url) {
        // A null or empty url returns at once, so the view keeps whatever image it already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read are limited to 10 seconds each, in milliseconds.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(10000);
                    InputStream inputStream = con.getInputStream();
                    // The stream is decoded off the main thread. If decodeStream cannot decode it,
                    // the result is null and the view is left unchanged.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bitmap != null) {
                        // Views may only be touched on their UI thread, so the bitmap is posted
                        // back to the view.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network or decode failures are only logged. The caller gets no signal.
                    Log.e("string", "setImage: " + e);
                } finally {
                    if (con != null) con.disconnect();
                }
            }
        }).start();
    }
}
