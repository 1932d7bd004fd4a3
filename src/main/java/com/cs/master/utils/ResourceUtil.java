/*
 * Looks up resource ids at run time by resource name and type in the calling context's own
 * package. Each method wraps Resources.getIdentifier, which returns 0 when no resource of that
 * name and type exists, so callers should check for 0 before using the id.
 */
package com.cs.master.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * 获取布局id
     */
    public static int getLayoutId(Context context, String resName) {
        // The package name comes from the given context, so only resources in the app's own
        // package are found, not those of a library's separate package.
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    /**
     * 获取控件 id
     */
    public static int getId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    /**
     * 获取字符串 id
     */
    public static int getStringId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    /**
     * 获取颜色id
     */
    public static int getColorId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    /**
     * 获取图片资源id
     */
    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * 获取样式id
     */
    public static int getStyleId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }

    /**
     * 获取styleable属性id
     */
    public static int getStyleableId(Context context, String resName) {
        // The lookup uses the "styleable" type name, so it returns a nonzero id only if the
        // package holds a resource under that type.
        return context.getResources().getIdentifier(resName, "styleable", context.getPackageName());
    }

    //获取Values下样式的id
    public static int getValuesId(Context context, String resName) {
        // Passes the same "style" type as getStyleId, so both methods return the same id for the
        // same name.
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }
}
