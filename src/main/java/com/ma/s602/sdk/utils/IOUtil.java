/*
 * Looks up one application meta-data entry by name and returns it as a string.
 */
package com.ma.s602.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单文件application的meta-data
 */
public class IOUtil {

    public static String getMetaDataByName(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                // String.valueOf keeps values that are not strings; for example, integer meta-data
                // 123 becomes "123".
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the entry or the whole meta-data bundle is missing, or when the
        // package lookup fails.
        return null;
    }
}
