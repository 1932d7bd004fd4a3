/*
 * Makes a dialog fill the screen in immersive mode. The work is posted to the main looper, so the
 * call can come from any thread, and the change takes effect after the caller has returned.
 */
package com.cs.master.utils;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 弹框全屏(沉浸式)，可在JS线程调用
 */
public class CSMasterScreenUtils {

    public static void screen(final Dialog dialog) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Window window = dialog.getWindow();
                // A dialog without a window is left unchanged.
                if (window == null) {
                    return;
                }
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Hides both the status bar and the navigation bar; the sticky immersive flag lets
                // them show on a swipe and hide again by themselves.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
