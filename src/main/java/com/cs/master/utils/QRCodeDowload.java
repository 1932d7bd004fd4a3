/*
 * Handles long presses on a WebView: when the pressed element is an image whose URL contains the
 * QR file name, the URL is handed to ImageDowload.loadBitmap with the activity.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class QRCodeDowload implements View.OnLongClickListener{

    private Activity mActivity;
    private WebView mWebview;

    public QRCodeDowload(Activity activity,WebView view){
        mActivity = activity;
        mWebview = view;
    }
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = mWebview.getHitTestResult();
        // 判断被点击的类型，这里只处理图片类型
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            String picAddress = result.getExtra();

            if(picAddress.contains("cs_wechat_qrcode.jpg")){
                ImageDowload.loadBitmap(mActivity, picAddress, null);
            }
        }

        // Returning false leaves the long press unconsumed, so the view's default handling still
        // runs.
        return false;
    }
}
