/*
 * Shows a web page whose address and optional title come from the launching Intent, with
 * JavaScript, DOM storage and a wide viewport enabled and a JavaScriptObject bound into the page
 * as AndroidObject. initView reads the extras and finds the views, initData configures and loads
 * the WebView, and initListener wires the back icon, so initData relies on initView having already
 * set webView, progress, title and url. A progress bar follows loading and is hidden when a page
 * finishes, fails, or gets a title that looks like an error. Navigating to any address that
 * contains the text "url" closes the activity instead of loading it.
 */
package com.a602.game602sdk.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progress;
    private String title;
    /**
     * The empty default is replaced in initView by the Intent extra, which is null if the caller
     * did not pass one.
     */
    private String url = "";
    private View ivPublicBack;

    @Override
    protected int getLayoutId() {
        return CommonUtils.getLyoutId(this, "s602_web_view_activity_layout");
    }

    @Override
    protected void initView() {
        setBack(true);
        setHintLine(true);
        ivPublicBack = findViewById(CommonUtils.getVId(this, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // With no title extra the screen keeps the title set by the layout or BaseActivity.
        if (!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        webView = (WebView) findViewById(CommonUtils.getVId(this,"web_view"));
        progress = (ProgressBar) findViewById(CommonUtils.getVId(this,"web_progressBar"));

    }

    @Override
    protected void initData() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);

        //开启应用缓存
        settings.setAppCacheEnabled(true);

        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //开启DOM storage
        settings.setDomStorageEnabled(true);
        //允许加载图片
        settings.setBlockNetworkImage(false);
        if (!TextUtils.isEmpty(title) && title.contains("协议")){
        }
        // Page scripts reach the JavaScriptObject methods under the global name AndroidObject.
        webView.addJavascriptInterface(new JavaScriptObject(this),"AndroidObject");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    progress.setVisibility(View.VISIBLE);
                }catch (Exception e){

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                }catch (Exception e){

                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    progress.setVisibility(View.INVISIBLE);
                }catch (Exception e){

                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("url")){
                    finish();
                    return true;
                }else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Hides the bar when the page title contains the resource string or "404", for
                // example "404 Not Found"; loading itself is left to continue.
                if (title.contains(CommonUtils.getStringId(WebViewActivity.this, "wywfdk"))||title.contains("404")){
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress as 0 to 100, which is passed straight to the bar.
                progress.setProgress(newProgress);

            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon steps back through the WebView's history first and closes the
                // screen only when there is no earlier page.
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    hideKeyboard();
                    finish();
                }

            }
        });
    }
}
