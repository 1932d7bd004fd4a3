package com.cs.master.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.CSAsyncTaskUtil;
import com.cs.master.utils.ConfigUtil;

/**
 * 浮标：可拖动的图标，点击打开用户中心网页(可上传文件)
 */
public class CSFloatView extends ImageView {

    /**
     * Request code for the WebView file chooser. The host activity must forward its
     * onActivityResult to uploadFile so the chooser gets answered.
     */
    private static final int FILE_CHOOSER_CODE = 10001;
    private Activity mActivity;
    private CSMasterGotUserInfo userInfo;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * Tracks window membership, so updateLayout adds only once and hideFloatView removes only when
     * added.
     */
    private boolean isAdded = false;
    private float downX, downY;
    private int startX, startY;
    private boolean isMoved;
    private ValueCallback<Uri[]> filePathCallback;

    public CSFloatView(Activity activity, Bitmap bitmap, CSMasterGotUserInfo userInfo) {
        super(activity);
        this.mActivity = activity;
        this.userInfo = userInfo;
        setImageBitmap(bitmap);
        windowManager = activity.getWindowManager();
        // TYPE_APPLICATION attaches to the activity's own window, so no overlay permission is
        // needed. FLAG_NOT_FOCUSABLE keeps key input going to the game.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner, which
        // the drag arithmetic relies on.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserCenter();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay stable while the view itself
                // moves under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // A drag starts only once |dx|+|dy| exceeds the touch slop, then stays a drag
                // until the next down. Example: slop 8, dx 5, dy 4 gives 9, so it moves.
                if (isMoved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(mActivity).getScaledTouchSlop()) {
                    isMoved = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    updateLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every event is consumed, so the click is raised by hand here. A gesture that
                // became a drag never clicks.
                if (!isMoved) {
                    performClick();
                }
                break;
        }
        return true;
    }

    public void updateLayout() {
        if (isAdded) {
            windowManager.updateViewLayout(this, params);
        } else {
            // The first call adds the view. The window manager rejects adding the same view twice,
            // hence the isAdded flag.
            windowManager.addView(this, params);
            isAdded = true;
        }
    }

    public void hideFloatView() {
        if (isAdded) {
            // Removed immediately so a later updateLayout can add it again straight away.
            windowManager.removeViewImmediate(this);
            isAdded = false;
        }
    }

    /**
     * 用户中心页面
     */
    private void showUserCenter() {
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams chooserParams) {
                // Held until uploadFile answers it. WebView expects exactly one onReceiveValue per
                // chooser request.
                filePathCallback = callback;
                mActivity.startActivityForResult(chooserParams.createIntent(), FILE_CHOOSER_CODE);
                return true;
            }
        });
        dialog.setContentView(webView);
        // User name and token are URL-encoded. The game id is appended as returned.
        webView.loadUrl(CSAsyncTaskUtil.replaceUrl(CSMasterHttp.URL_FLOAT + "username=" + Uri.encode(userInfo.getUserName())
                + "&token=" + Uri.encode(userInfo.getToken()) + "&gid=" + ConfigUtil.getAppgameAppId(mActivity)));
        dialog.show();
    }

    /**
     * 用户中心选择文件的结果(Activity.onActivityResult 转来)
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_CODE && filePathCallback != null) {
            // A cancel, or a result without data, passes null, which tells WebView the chooser was
            // dismissed.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so a late or repeated result cannot answer the same chooser twice.
            filePathCallback = null;
        }
    }
}
