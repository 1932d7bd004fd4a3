/*
 * Shows short or long toasts from text or string resources through one shared Toast, plus a
 * separate centered image toast. The shared Toast is built on the first call with that call's
 * context and duration; later calls only replace its text and show it again.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 显示消息
 */
public class ShowMessageUtils {

    public static void showInLogCat(String message) {
    }

    public static void showInLogCat(String TAG, String message) {
    }

    /**
     * 短时间显示
     */
    public static void show(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongTime(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_LONG);
    }

    public static void showLongTime(Context ctx, int strid) {
        show(ctx, strid, Toast.LENGTH_LONG);
    }

    private static Toast toast;

    public static String TAG = "******ugame******";

    /**
     * The duration passed here applies only when the Toast is first built; later calls keep that
     * first duration.
     */
    public static void show(Context ctx, String msg, int timeLength) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, timeLength);
        }
        toast.setText(msg);
        toast.show();
    }

    public static void show(Context ctx, int strid, int timeLenght) {
        String msg = "";
        msg = ctx.getResources().getString(strid);
        show(ctx, msg, timeLenght);
    }

    public static void show(Context ctx, int strid) {
        show(ctx, strid, Toast.LENGTH_SHORT);
    }

    /**
     * 隐藏消息框
     */
    public static void hide() {
        // Cancels only the shared toast, not ones made by showWithImg.
        if (null != toast) {
            toast.cancel();
        }
    }

    public static void showWithImg(Context ctx, int imgId) {
        // Builds a new Toast each time, with an ImageView as its whole view, so hide cannot cancel
        // it.
        Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView view = new ImageView(ctx);
        view.setImageResource(imgId);
        toast.setView(view);
        toast.show();
    }
}
