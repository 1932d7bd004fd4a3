/*
 * RelativeLayout that reports the raw screen coordinates of each touch-down to an optional
 * listener, without changing how touches are routed.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;

/**
 * 按下时回调屏幕坐标的RelativeLayout
 */
public class CustomRelLayout extends RelativeLayout {

    private OnCustomLayoutActionTouchListener touchListener;

    /**
     * Only the AttributeSet constructor exists, so building the view in code means passing an
     * AttributeSet.
     */
    public CustomRelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomLayoutActionTouchListener(OnCustomLayoutActionTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept sees the down event before any child does, so the callback fires even when a
        // child will consume the touch; returning super's result keeps normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.touchDown(ev.getRawX(), ev.getRawY());
        }
        return super.onInterceptTouchEvent(ev);
    }
}
