/*
 * Runs a web payment page. initData builds the pay URL from the PAY_PARA map, enables JavaScript,
 * exposes a JavaScriptObject as AndroidObject, and then loads the page. Results go through
 * Game602Sdk setAction: 11 when the page fails to load and 12 when the user backs out. A broadcast
 * on com.refrash_pay_view reloads the page; it is registered in initView and unregistered in
 * onDestroy, so the two calls go together.
 */
package com.a602.game602sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付界面：网页支付，JS通过AndroidObject通知支付结果
 */
public class PayActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progress;
    private View ivPublicBack;
    /**
     * Runs on the main thread, so it may reload the WebView directly.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            webView.reload();
        }
    };

    @Override
    protected int getLayoutId() {
        return CommonUtils.getLyoutId(this, "s602_activity_pay");
    }

    @Override
    protected void initView() {
        setBack(true);
        setHintLine(true);
        setTitle("支付");
        ivPublicBack = findViewById(CommonUtils.getVId(this, "iv_public_back"));
        webView = (WebView) findViewById(CommonUtils.getVId(this, "web_view"));
        progress = (ProgressBar) findViewById(CommonUtils.getVId(this, "web_progressBar"));
        //实名认证完成后刷新支付页
        registerReceiver(refreshReceiver, new IntentFilter("com.refrash_pay_view"));
    }

    @Override
    protected void initData() {
        // Requires the PAY_PARA extra as a HashMap; without it the loop throws
        // NullPointerException. Each entry is added as an encoded query parameter, so {amount=6}
        // gives PAY_URL?amount=6.
        HashMap<String, String> payMap = (HashMap<String, String>) getIntent().getSerializableExtra("PAY_PARA");
        Uri.Builder builder = Uri.parse(UrlUtils.PAY_URL).buildUpon();
        for (Map.Entry<String, String> entry : payMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Registered before loadUrl so the page's script can reach the bridge from the first load
        // onward.
        webView.addJavascriptInterface(new JavaScriptObject(this), "AndroidObject");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner when any page finishes, reloads included.
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //支付页打不开，支付失败
                Game602Sdk.getIntence().setAction(11);
                finish();
            }
        });
        webView.loadUrl(builder.build().toString());
    }

    @Override
    protected void initListener() {
        // Replaces the close-only listener that setBack installed, so the back icon also reports
        // cancel through onBackPressed.
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //关闭支付界面，支付取消
    @Override
    public void onBackPressed() {
        Game602Sdk.getIntence().setAction(12);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
