/*
 * Base for the SDK screens: onCreate drops the window title, inflates the layout the subclass
 * names, then calls initView, initData and initListener in that order, so later steps can use
 * views found earlier. The title-bar helpers look views up by resource name at run time, so each
 * subclass layout has to contain those views.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;

/**
 * SDK界面的基类：布局、标题栏、键盘
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    //显示返回键，点击关闭界面
    protected void setBack(boolean back) {
        // Throws NullPointerException if the layout lacks iv_public_back; the click listener is
        // installed even when the icon is hidden.
        View ivBack = findViewById(CommonUtils.getVId(this, "iv_public_back"));
        ivBack.setVisibility(back ? View.VISIBLE : View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay open over the screen
                // underneath.
                hideKeyboard();
                finish();
            }
        });
    }

    //隐藏标题栏下的分割线
    protected void setHintLine(boolean hint) {
        findViewById(CommonUtils.getVId(this, "v_public_line")).setVisibility(hint ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(CommonUtils.getVId(this, "tv_public_title"))).setText(title);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    //触摸该View时收起键盘
    protected void setLinHideKeyboard(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the view still handles it as
                // usual.
                return false;
            }
        });
    }
}
