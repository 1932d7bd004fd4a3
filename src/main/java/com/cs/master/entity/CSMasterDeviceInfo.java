/*
 * Lazily created single holder of phone details: device id, manufacturer-model string, OS name and
 * OS version. getInstance creates it, and buildDeviceInfo must run before the getters, or they
 * return null.
 */
package com.cs.master.entity;

import android.content.Context;
import android.text.TextUtils;

import com.cs.master.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * sdk初始化的手机设备信息
 */

public class CSMasterDeviceInfo {
    private static CSMasterDeviceInfo deviceInfo;
    private static Object[] lock = new Object[0];
    private Context context;
    private String deviceId;
    private String device;
    private String os;
    private String osVersion;

    private CSMasterDeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Once an instance exists, later calls return it and ignore their context argument.
     */
    public static CSMasterDeviceInfo getInstance(Context context) {
        if (null == deviceInfo) {
            synchronized (lock) {
                deviceInfo = new CSMasterDeviceInfo(context);
            }
        }
        return deviceInfo;
    }

    /**
     * Removes tab, CR and LF characters, then spaces, then URL-encodes the result as UTF-8; for
     * example, "Foo Bar/2" becomes "FooBar%2F2".
     */
    private String getString(String s) {
        String afterReplace = s.replaceAll("\\\\s*|\\t|\\r|\\n", "");
        String afterTrim = afterReplace.replaceAll(" ", "");
        String encode = "unknown";
        try {
            encode = URLEncoder.encode(afterTrim, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The emptiness check uses the original input, so an empty string gives "unknown". s must
        // be non-null, because replaceAll is called on it first.
        return TextUtils.isEmpty(s) ? "unknown" : encode;
    }

    /**
     * Prefers the IMEI and falls back to a device UUID when the IMEI is empty. It joins the
     * cleaned manufacturer and model with "-" and returns the singleton, which is this object when
     * it was obtained through getInstance.
     */
    public CSMasterDeviceInfo buildDeviceInfo() {
        this.deviceId = DeviceUtil.getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceUUID(context);
        }
        this.device = getString(DeviceUtil.getMobileManufacturer()) + "-" + getString(DeviceUtil.getMobileModel());
        this.os = "android";
        // Unlike device, the version is stored raw, without cleaning or encoding.
        this.osVersion = DeviceUtil.getSystemVersionRelease();
        return deviceInfo;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String toString() {
        return "deviceId:" + deviceId + "\n"
                + "device:" + device + "\n"
                + "os:" + os + "\n"
                + "osVersion:" + osVersion;
    }
}
