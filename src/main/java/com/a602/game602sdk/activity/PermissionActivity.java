/*
 * Asks at run time for the phone-state and storage permissions not yet held. It always finishes
 * with result code 10603, whether they were granted or not.
 */
package com.a602.game602sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化前申请权限，无论结果都返回10603
 */
public class PermissionActivity extends Activity {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> need = new ArrayList<>();
        // Below API 23 permissions are granted at install, so the list stays empty and the screen
        // returns at once.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    need.add(permission);
                }
            }
        }
        if (need.isEmpty()) {
            back();
        } else {
            requestPermissions(need.toArray(new String[0]), 10602);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Neither the request code nor the grant results are checked; any answer ends the screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        back();
    }

    private void back() {
        setResult(10603);
        finish();
    }
}
