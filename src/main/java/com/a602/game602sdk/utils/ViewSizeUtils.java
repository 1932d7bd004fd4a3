/*
 * Converts sizes taken from a design drawing into pixels in proportion to the device's shorter
 * screen edge, then applies them to a view as width, height, margins and, in one overload,
 * padding. Every method first fills the shared static size from the default display if it is still
 * zero. Whichever method runs first therefore measures the screen, and later calls reuse that
 * value. The layout methods differ only in which parent's LayoutParams they build, and
 * getScreenSizeW returns one scaled value without touching a view.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewSizeUtils {
    /**
     * Together with sjPWidth this sets the scale: ns is size multiplied by 360/375, and each
     * design value is then multiplied by ns/360, so a design value ends up scaled by roughly
     * size/375.
     */
    private static  int sjWidth = 360;
    private static  int sjPWidth = 375;
    /**
     * Shorter edge of the default display in pixels, where zero means not yet measured; once set
     * it is never cleared, so all later calls reuse the first measurement.
     */
    private static int size = 0;
    /**
     * 设置RelativeLayout控件大小
     * double sjWSize 设计图实际宽度
     * double sjHSize 设计图实际高度
     * double sjLift  设计图面距离左边距离
     * double sjTop   设计图面距离顶部距离
     * double sjRight 设计图面距离右边距离
     * double sjBottom 设计图面距离底部距离
     * */
    public static void setSizeR(Activity context, View v, double sjWSize, double sjHSize,
                               double sjLift, double sjTop, double sjRight, double sjBottom){
        // Taking the minimum of width and height gives the same value in portrait and landscape.
        if(size == 0){
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            size = Math.min(display.getWidth(),display.getHeight());
        }
        // RelativeLayout params, so this variant is for views placed in a RelativeLayout; both
        // dimensions start as WRAP_CONTENT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right side is evaluated in int arithmetic before widening to double, so the fraction
        // is dropped: for a 1080 px short edge, 1080*360/375 = 1036.8 becomes 1036. A design width
        // of 100 then gives 100*1036/360 ≈ 287.8, which is cast to 287 px, and a design width of
        // 375 gives 1079 px.
        double ns = (size * sjWidth / sjPWidth);
        double width = sjWSize * ns / sjWidth;
        double height = sjHSize * ns / sjWidth;
        double marginLift = sjLift * ns / sjWidth;
        double marginTop = sjTop * ns / sjWidth;
        double marginRight = sjRight * ns / sjWidth;
        double marginBottom = sjBottom * ns / sjWidth;
        // A zero design width or height leaves that dimension at WRAP_CONTENT rather than forcing
        // 0 px; the int casts truncate toward zero.
        if(sjWSize != 0) lp.width = (int) (width);
        if(sjHSize != 0) lp.height = (int) (height);
        lp.setMargins((int)(marginLift), (int)marginTop, (int)marginRight, (int)marginBottom);
        // Any padding the view already had is cleared, so only the scaled size and margins decide
        // its spacing.
        v.setPadding(0, 0, 0, 0);
        v.setLayoutParams(lp);
    }
    /**
     * 设置LinearLayout控件大小
     * double sjWSize 设计图实际宽度
     * double sjHSize 设计图实际高度
     * double sjLift  设计图面距离左边距离
     * double sjTop   设计图面距离顶部距离
     * double sjRight 设计图面距离右边距离
     * double sjBottom 设计图面距离底部距离
     * */
    public static void setSizeL(Activity context, View v, double sjWSize, double sjHSize,
                                double sjLift, double sjTop, double sjRight, double sjBottom){
        if(size == 0){
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            size = Math.min(display.getWidth(),display.getHeight());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        double ns = (size * sjWidth / sjPWidth);
        double width = sjWSize * ns / sjWidth;
        double height = sjHSize * ns / sjWidth;
        double marginLift = sjLift * ns / sjWidth;
        double marginTop = sjTop * ns / sjWidth;
        double marginRight = sjRight * ns / sjWidth;
        double marginBottom = sjBottom * ns / sjWidth;
        if(sjWSize != 0) lp.width = (int) (width);
        if(sjHSize != 0) lp.height = (int) (height);
        lp.setMargins((int)(marginLift), (int)marginTop, (int)marginRight, (int)marginBottom);
        v.setPadding(0, 0, 0, 0);
        v.setLayoutParams(lp);
    }

    /**
     * Same scaling as the other setSizeL, but pL, pT, pR and pB are scaled by the same factor and
     * set as left, top, right and bottom padding instead of padding being reset to zero.
     */
    public static void setSizeL(Activity context, View v, double sjWSize, double sjHSize,
                                double sjLift, double sjTop, double sjRight, double sjBottom,
                                double pL, double pT, double pR, double pB){
        if(size == 0){
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            size = Math.min(display.getWidth(),display.getHeight());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        double ns = (size * sjWidth / sjPWidth);
        double width = sjWSize * ns / sjWidth;
        double height = sjHSize * ns / sjWidth;
        double marginLift = sjLift * ns / sjWidth;
        double marginTop = sjTop * ns / sjWidth;
        double marginRight = sjRight * ns / sjWidth;
        double marginBottom = sjBottom * ns / sjWidth;
        double paddingL = pL * ns / sjWidth;
        double paddingT = pT * ns / sjWidth;
        double paddingR = pR * ns / sjWidth;
        double paddingB = pB * ns / sjWidth;
        if (sjWSize != 0) lp.width = (int) (width);
        if (sjHSize != 0) lp.height = (int) (height);
        lp.setMargins((int) (marginLift), (int) marginTop, (int) marginRight, (int) marginBottom);
        v.setPadding((int) paddingL, (int) paddingT, (int) paddingR, (int) paddingB);
        v.setLayoutParams(lp);
    }
    /**
     * 设置FrameLayout控件大小
     * double sjWSize 设计图实际宽度
     * double sjHSize 设计图实际高度
     * double sjLift  设计图面距离左边距离
     * double sjTop   设计图面距离顶部距离
     * double sjRight 设计图面距离右边距离
     * double sjBottom 设计图面距离底部距离
     * */
    public static void setSizeF(Activity context, View v, double sjWSize, double sjHSize,
                                double sjLift, double sjTop, double sjRight, double sjBottom){
        if(size == 0){
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            size = Math.min(display.getWidth(),display.getHeight());
        }
        // FrameLayout variant; the calculation is identical and only the params type differs.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        double ns = (size * sjWidth / sjPWidth);
        double width = sjWSize * ns / sjWidth;
        double height = sjHSize * ns / sjWidth;
        double marginLift = sjLift * ns / sjWidth;
        double marginTop = sjTop * ns / sjWidth;
        double marginRight = sjRight * ns / sjWidth;
        double marginBottom = sjBottom * ns / sjWidth;
        if(sjWSize != 0) lp.width = (int) (width);
        if(sjHSize != 0) lp.height = (int) (height);
        lp.setMargins((int)(marginLift), (int)marginTop, (int)marginRight, (int)marginBottom);
        v.setPadding(0, 0, 0, 0);
        v.setLayoutParams(lp);
    }
    /**
     * Scales a single design value without applying it; unlike the layout methods the result is
     * not truncated, e.g. 100 gives about 287.8 for a 1080 px short edge.
     */
    public static double getScreenSizeW(Activity context, double sjWSize){
        if(size == 0){
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            size = Math.min(display.getWidth(),display.getHeight());
        }
        double ns = (size * sjWidth / sjPWidth);
        return sjWSize * ns / sjWidth;
    }
}
