/*
 * Static helpers that read identifiers and build, SIM and carrier details from the Android
 * framework and return them as strings. Telephony reads catch SecurityException, so a missing
 * permission gives an empty, null or fallback value instead of a crash.
 */
package com.cs.master.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * 获取手机设备信息.
 */
public class DeviceUtil {
    /**
     * 获取手机动态生成UUID.
     *
     * @param context
     * @return
     */
    public static String getDeviceUUID(Context context) {
        // Builds a stable ID from three sources: the Android ID hash fills the high 64 bits, and
        // the device ID and SIM serial hashes are packed into the low 64 bits. The same inputs
        // therefore always give the same UUID text.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // If the telephony reads throw, tmDevice and tmSerial stay "", whose hash is 0. For
        // example, with both reads failing the low 64 bits are 0 and only the Android ID varies
        // the result.
        String tmDevice = "", tmSerial = "", androidId;
        try {
            // The "" + prefix turns a null return into the text "null", so hashCode never sees
            // null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {// 没有读取手机状态权限，或 Android 10 起普通应用不能读取
        }
        androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 获取制造厂商.
     *
     * @return
     */
    public static final String getMobileManufacturer() {
        Process process = null;
        String manufacturer = "";
        try {
            // Runs the shell command getprop for that property and reads only the first line of
            // its output.
            process = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            // When the command prints nothing, readLine returns null, and toUpperCase throws. The
            // catch absorbs that, leaving manufacturer null, so the isEmpty check below falls back
            // to Build.MANUFACTURER.
            manufacturer = bufferedReader.readLine();
            manufacturer = manufacturer.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed in finally so it is released on both the success
                // and the exception path.
                process.destroy();
            }
        }
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        // Upper-cased again because the Build.MANUFACTURER fallback is not upper-cased.
        return manufacturer.toUpperCase();
    }

    /**
     * 获取手机型号.
     *
     * @return
     */
    public static final String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本号.
     *
     * @return
     */
    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统名称.
     *
     * @return
     */
    public static String getSystemName() {
        return Build.PRODUCT;
    }


    public static String getCarrier(Context context) {
        String carrier = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String nativeCarrier = null;
        try {
            // The subscriber ID's leading digits are matched against fixed prefixes; the result
            // stays null when the read throws, returns null, or matches none of them.
            nativeCarrier = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {// 没有读取手机状态权限，或 Android 10 起普通应用不能读取
        }
        if (nativeCarrier != null) {
            // Two prefixes map to the same carrier name; any later digits do not matter.
            if (nativeCarrier.startsWith("46000") || nativeCarrier.startsWith("46002")) {
                carrier = "中国移动";
            } else if (nativeCarrier.startsWith("46001")) {
                carrier = "中国联通";
            } else if (nativeCarrier.startsWith("46003")) {
                carrier = "中国电信";
            }
        }
        return carrier;
    }

    public static String getIMEI(Context context) {
        String IMEI = "";
        // Returns "" when READ_PHONE_STATE is not granted, but getDeviceId itself may return null,
        // so callers can get either "" or null.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return IMEI;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                IMEI = tm.getDeviceId();
            } catch (SecurityException e) {// Android 10 起普通应用不能读取 IMEI
            }
        }
        return IMEI;
    }
}
