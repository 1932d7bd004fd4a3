/*
 * Requests the phone-state and external-storage permissions at runtime and logs what the user
 * decided. initPermission asks only for those not yet granted, all in one request.
 * onRequestPermissionsResult has to be forwarded from the activity's own callback, and there it
 * only logs each result.
 */
package com.cs.master.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class CSPermissionUtil {

    /**
     * 是否开启授权(CSMasterConfig.isOpenAccredit)
     */
    public static boolean isOpenAccredit = true;
    private static final int REQUEST_CODE = 10002;

    public static void initPermission(Activity activity, String channelName) {
        // Below API 23 permissions are granted at install time, so nothing is requested;
        // isOpenAccredit set to false also skips the request.
        if (!isOpenAccredit || Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> permissions = new ArrayList<String>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            LogUtil.i(channelName + " 申请权限:" + permissions);
            activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // requestCode and activity are not checked; the loop stops at the end of the shorter
        // array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            LogUtil.i(permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " 已授权" : " 被拒绝"));
        }
    }
}
