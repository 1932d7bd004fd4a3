/*
 * Shows a web page in a full-window WebView. The url extra passes through
 * CSAsyncTaskUtil.replaceUrl so the page loads from the active host; the channel and param extras
 * are only logged.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.master.utils.CSAsyncTaskUtil;
import com.cs.master.utils.LogUtil;

/**
 * 交易开关的网页支付页面，extras: url、param(订单信息json)、channel
 */
public class CSMasterWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        LogUtil.i("支付页面 channel:" + getIntent().getStringExtra("channel") + " param:" + getIntent().getStringExtra("param"));
        webView.loadUrl(CSAsyncTaskUtil.replaceUrl(getIntent().getStringExtra("url")));
    }
}
