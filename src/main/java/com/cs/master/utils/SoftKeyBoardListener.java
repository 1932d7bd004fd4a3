/*
 * Detects the soft keyboard opening and closing by comparing the height of the window's visible
 * frame on each global layout pass. The first pass stores a baseline, and later passes report any
 * change larger than KEYBOARD_MIN_HEIGHT pixels. setListener builds a new instance on each call,
 * and each instance adds its own layout listener that is never removed.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听(根据可见区域高度变化判断)
 */
public class SoftKeyBoardListener {

    /**
     * Height changes of 200 pixels or less do not count as the keyboard showing or hiding.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;
    private View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // 0 means no baseline yet, so the first layout pass only records the height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (onSoftKeyBoardChangeListener != null) {
                    // Example: a baseline of 1920 and a visible height of 1100 give 820, so
                    // keyBoardShow(820) is called; going back to 1920 then gives
                    // keyBoardHide(820).
                    if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    } else {
                        // Small changes keep the old baseline, so several small changes can add up
                        // until they cross the threshold.
                        return;
                    }
                }
                // Reached after a callback, or on every pass when no listener is set.
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is not returned; it stays reachable only through the layout listener it
        // registered.
        new SoftKeyBoardListener(activity).onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
