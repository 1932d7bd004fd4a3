/*
 * Reports device facts from android.os.Build constants and the Wi-Fi MAC address via WifiManager.
 */
package com.prinodor.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备信息
 */
public class TelephonyUtil {

    public static String getOsType() {
        return "android";
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the same Build.VERSION.RELEASE value as getSystemVersionName.
     */
    public static String getTelephonyVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getTelephonyModel() {
        return Build.MODEL;
    }

    /** wifi 网卡地址, 取不到时为 null */
    public static String getMac(Context context) {
        try {
            // The service lookup through the application context can return null, which the next
            // line checks.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }
}
