/*
 * Dialog that hosts the web login page in a WebView. It builds the login URL from the game id,
 * device IMEI and a timestamp, exposes a CSMasterJSUtils bridge to the page, and, when a saved
 * "switchUserInfo" record exists, defines a GetUserInfo script function that returns its username
 * and password. It also tells the page to close its keyboard whenever the soft keyboard is hidden.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.CSMasterJSUtils;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.ResourceUtil;
import com.cs.master.utils.SharedPreferenceUtil;
import com.cs.master.utils.SoftKeyBoardListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterLoginDialog extends BaseDialog {
    
    private WebView contentWebView;
    private Context mContext;
    /**
     * The context must be an Activity, since processLogic casts it for the JS bridge and the
     * keyboard listener.
     */
    public CSMasterLoginDialog(Context context) {
        super(context, 1.0f);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {

        // The WebView is looked up by resource name, so the layout loaded by loadLayout must
        // contain an id named "webview".
        contentWebView = (WebView) this.findViewById(ResourceUtil.getId(mContext, "webview"));
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext,"com_tencent_ysdk_lg"));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Uses contentWebView, so it relies on findViewById having already run.
     */
    @Override
    protected void processLogic() {
        // The trailing millisecond time makes every login URL differ from the previous one.
        String loginUrl = CSMasterHttp.TRANSFER_DOMAIN_NAME + "/assets/login.html?gid=" +
                ConfigUtil.getAppgameAppId(mContext) + "&sy=1&device_imei=" +
                DevicesUtil.getIMEI(mContext) + "&qlogin=1" + "&time=" + System.currentTimeMillis();
        // JavaScript must be on for both the bridge and the injected "javascript:" script to run.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach this object under the name "CSMasterJSUtils"; it also receives the
        // dialog, the WebView and the login URL.
        contentWebView.addJavascriptInterface(new CSMasterJSUtils((Activity) mContext, this, contentWebView, loginUrl),
                "CSMasterJSUtils");
        contentWebView.loadUrl(loginUrl);
        // An empty default means no saved record, so no script is built.
        String switchUserInfo = (String) SharedPreferenceUtil.getPreference(mContext, "switchUserInfo", "");
        String userInfoScript = null;

        if (!TextUtils.isEmpty(switchUserInfo)) {
            Log.e("tag","====用户信息====");
            try {
                JSONObject object = new JSONObject(switchUserInfo);
                // 用户名和密码作为转义后的字符串字面量写入脚本
                userInfoScript = "javascript:(window.GetUserInfo = function() {" +
                        "return {username:" + JSONObject.quote(object.getString("jusername")) + ",password:" +
                        JSONObject.quote(object.getString("jpassword")) + "}})";
            } catch (JSONException e) {
                // A record missing either key leaves the script null, so the page loads without
                // GetUserInfo.
                e.printStackTrace();
            }
        }
        // Copied to a final local so the anonymous client below can capture it.
        final String script = userInfoScript;
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default result, leaving navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成后再定义 GetUserInfo，先定义会随页面替换而丢失
                if (script != null) {
                    // Runs after every finished page load, so redirects and reloads also get the
                    // function.
                    view.loadUrl(script);
                }
            }
        });
        // Registered on the host activity each time processLogic runs.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                Log.e("tag","键盘收起");
                // Calls a function the login page is expected to define; the WebView ignores the
                // result.
                contentWebView.loadUrl("javascript:closeKeyboard()");

            }
        });
    }

    @Override
    protected void setListener() {

    }
}
