/*
 * Instance and static helpers that gather device, network, locale, screen and package details,
 * mostly as strings. Screen size is shared through the static fields sScreenWidth and
 * sScreenHeigth: getHeight, getScale and getWidth throw while the field they use is still 0, and
 * in this code only getScreenResolution sets them. Those scalers map design values from a
 * 720-wide, 1280-high portrait layout to the real screen. Most lookups that can fail catch the
 * exception and return a default such as "", -1, 1, null or the given package name. getOaid
 * reaches its helper class only by name through reflection.
 */
package com.cs.master.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 手机属性获取
 * 竖屏 height = 1280 ,width = 720
 * <p/>
 * 横屏 height = 720 ,width = 1280
 */
public class DevicesUtil {
    private static final String VPS_VERSION = "01.01.01";
    // 随机设备号接口参数key
    private static final String RANDOM_DEVICE_ID = "random_device_id";

    /**
     * 随机的ID
     */
    public static final String DEFAULT_RANDOM_DEVICE_ID = "0000000000000000";

    /**
     * 随机的ID存储到sharedpreferences中的key
     */
    private static final String SHAREDPREFERENCES_RANDOM_DEVICE_ID = "randomdeviceid";

    private static final int STRING_LENGTH = 255;

    /**
     * Only an initial capacity for the StringBuilder in getVps; a longer record just grows the
     * buffer.
     */
    private static final int BUILDER_LENGTH = 64;

    /**
     * Real screen size in pixels, shared by the scaling helpers; 0 means getScreenResolution has
     * not run yet.
     */
    public static int sScreenWidth = 0;
    public static int sScreenHeigth = 0;

    /**
     * 获取手机设备信息
     */
    public static String getVps(Context context, String imei) {
        // Builds a '#'-separated record of seven fields: "1", "Android", the model, the given
        // imei, "166", width_height and "01.01.00". The whole record is then URL-encoded. A null
        // imei is appended as the text "null".
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        StringBuilder sb = new StringBuilder(BUILDER_LENGTH);
        sb.append("1").append("#");
        sb.append("Android").append("#");
        sb.append(Build.MODEL).append("#");
        sb.append(imei).append("#");
        sb.append("166").append("#");
        // For example, a 720 by 1280 display gives "720_1280"; the order follows the current
        // orientation, so landscape gives "1280_720".
        sb.append(width + "_" + height).append("#");
        sb.append("01.01.00");
        String vpsString;
        try {
            // Encoding turns each '#' into "%23" and each space into '+'. If encoding throws, the
            // raw unencoded record is returned instead.
            vpsString = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            vpsString = sb.toString();
            e.printStackTrace();
        }
        return vpsString;
    }

    /**
     * 获取手机IMEI号
     */
    public static String getIMEI(Context context) {
        String IMEI = "";
        // Same rule as DeviceUtil.getIMEI: "" without READ_PHONE_STATE, and otherwise whatever
        // getDeviceId returns, which may be null.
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

    /**
     * 获取接入网络运营商类型
     *
     * @param:
     */
    public static int getCarrierType(Context context) {
        // Returns -1 by default, 1, 2 or 3 by prefix group, and -1 when the operator string
        // matches none of them, including the empty string.
        int carrierType = -1;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String nativeCarrier = telephonyManager.getSimOperator();
        if (nativeCarrier != null) {
            if (nativeCarrier.startsWith("46000") || nativeCarrier.startsWith("46002")) {
                carrierType = 1;
            } else if (nativeCarrier.startsWith("46001")) {
                carrierType = 2;
            } else if (nativeCarrier.startsWith("46003")) {
                carrierType = 3;
            }
        }
        return carrierType;
    }

    /**
     * 获取操作系统当前版本
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取当前网络状态
     */
    public static String buildNetworkState(Context context) {
        // "" is returned only when an exception is caught. "0" means there is no active network or
        // its type is neither Wi-Fi nor mobile.
        String type = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                // Mobile subtypes are grouped: these old ones give "2G", the next group, including
                // LTE, gives "3G/4G", and any other subtype gives "未知".
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    type = "2G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    type = "3G/4G";
                } else {
                    type = "未知";
                }
            } else {
                type = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * 获取当前系统语言
     */
    public static String language(Context context) {
        // Combines the default locale's language with a country, both lower-cased and joined by
        // '_'. The SIM country is tried first, so language "zh" with SIM country "CN" gives
        // "zh_cn".
        Locale locale = null;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String localCountryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (tm != null) {
                localCountryCode = tm.getSimCountryIso();
                if (localCountryCode != null && !localCountryCode.equals("")) {
                    localCountryCode = String.format("%s_%s",
                            locale.getLanguage().toLowerCase(),
                            localCountryCode.toLowerCase());
                }
            }
        } catch (Throwable t) {
        }
        // Falls back to the locale's own country when the SIM country is empty or unreadable; for
        // example, an en-US locale gives "en_us".
        if (localCountryCode == null || localCountryCode.equals("")) {
            localCountryCode = String.format("%s_%s",
                    locale.getLanguage().toLowerCase(), locale.getCountry()
                            .toLowerCase());
        }
        return localCountryCode == null ? "error" : localCountryCode;
    }

    /**
     * 获取当前国家地区
     */
    public static String local(Context context) {
        // Returns just the lower-cased country code, preferring the SIM's country over the system
        // locale's country.
        Locale locale = null;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String localCountryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (tm != null) {
                localCountryCode = tm.getSimCountryIso();
            }
        } catch (Throwable t) {
        }
        if (localCountryCode == null || localCountryCode.equals("")) {
            // SIM卡国家码为空时使用系统区域
            localCountryCode = locale.getCountry().toLowerCase();
        }
        return localCountryCode == null ? "error" : localCountryCode;
    }

    /**
     * 获取当前电信名
     */
    public static String phoneCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        // Returns the name of the registered network operator; it can be empty, for example with
        // no network registration.
        return manager.getNetworkOperatorName();
    }

    /**
     * 获取当前电信服务商
     */
    public static String getCnUser(Context context) {
        // "000" is returned when the context is null or the telephony read throws; otherwise the
        // raw SIM operator string is returned, which may be empty.
        String cnMobile = "000";
        if (context != null) {
            TelephonyManager manager = null;
            try {
                manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                cnMobile = manager.getSimOperator();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cnMobile;
    }


    /**
     * 获取当前屏幕分辨率
     */
    public static String getDisplay(Context context) {
        // Unlike getScreenResolution, this only returns the text and does not update sScreenWidth
        // or sScreenHeigth.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHigh = dm.heightPixels;
        return screenWidth + "*" + screenHigh;
    }

    /**
     * 获取PUID
     */
    public static String getPUID() {
        // Builds a 15-character string: "35" followed by 13 digits, each the length mod 10 of one
        // Build field in this order. For example, a MODEL of "Pixel 5" has length 7 and adds '7',
        // and a 12-character HOST adds '2'.
        StringBuilder puid = new StringBuilder(32);
        puid.append("35");
        puid.append(Build.BOARD.length() % 10);
        puid.append(Build.BRAND.length() % 10);
        puid.append(Build.CPU_ABI.length() % 10);
        puid.append(Build.DEVICE.length() % 10);
        puid.append(Build.DISPLAY.length() % 10);
        puid.append(Build.HOST.length() % 10);
        puid.append(Build.ID.length() % 10);
        puid.append(Build.MANUFACTURER.length() % 10);
        puid.append(Build.MODEL.length() % 10);
        puid.append(Build.PRODUCT.length() % 10);
        puid.append(Build.TAGS.length() % 10);
        puid.append(Build.TYPE.length() % 10);
        puid.append(Build.USER.length() % 10);
        return puid.toString();
    }

    /**
     * 获取Screen高度
     *
     * @param heightOnUI UI上的Heigth
     * @获取Screen的大小.
     */
    public static float getHeight(float heightOnUI) {
        // Throws while getScreenResolution has not set the height yet.
        if (sScreenHeigth == 0) {
            throw new RuntimeException("ScreenUtils not init");
        }

        // Scales a value from the 1280-high design to the real height; with a 1920-pixel screen
        // height, 100 becomes 100 * 1920 / 1280 = 150.
        return heightOnUI * sScreenHeigth / 1280f;
    }

    /**
     * 根据UI图的计算结果得到在不同分辨率下的真实宽度（和屏幕相匹配） UI图宽width = 720
     *
     * @param widthOnUI UI图上的宽度值
     * @return
     * @获取当前Screen的比例（相对于720P分辨率）
     */
    public static float getScale(float widthOnUI) {
        if (sScreenWidth == 0) {
            throw new RuntimeException("ScreenUtils not init");
        }

        // Scales from the 720-wide design; with a 1080-pixel screen width, 100 becomes 100 * 1080
        // / 720 = 150.
        return widthOnUI * sScreenWidth / 720f;
    }

    /**
     * 根据UI图的计算结果得到在不同分辨率下的真实宽度（和屏幕相匹配）
     *
     * @param widthOnUI UI图上的宽度值
     * @return
     * @获取Screen的宽度
     */
    public static float getWidth(float widthOnUI) {
        // Identical to getScale, including the exception while the width is not initialised.
        return getScale(widthOnUI);
    }

    /**
     * 获取app当前运行的进程名
     */
    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Finds this process by matching its pid in the running-process list; "" is returned when
        // no entry matches.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return "";
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        // 1 is the fallback when the package lookup throws.
        int code = 1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取手机IP
     */
    public static String getPhoneIp() {
        try {
            Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();
            // Walks the interfaces and addresses in enumeration order and returns the first IPv4
            // address that is not loopback. "" is returned when there is none or anything throws.
            // getPsdnIp below uses the same logic.
            while (infos.hasMoreElements()) {
                NetworkInterface inf = infos.nextElement();
                Enumeration<InetAddress> adress = inf.getInetAddresses();
                while (adress.hasMoreElements()) {
                    InetAddress ia = adress.nextElement();
                    if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取当前电话号码
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        // "" without READ_PHONE_STATE; otherwise getLine1Number's result is returned, which may be
        // null or empty.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return phoneNumber;
        }
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr != null) {
            try {
                phoneNumber = phoneMgr.getLine1Number();
            } catch (SecurityException e) {// Android 11 起还要读取电话号码的权限
            }
        }
        return phoneNumber;
    }

    /**
     * 获取当前物理ID
     */
    public static String getAndroidId(Context mContext) {
        // The assert only runs when assertions are enabled; otherwise a null context fails with
        // NullPointerException on the next line.
        assert mContext != null;
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取当前网络IP
     */
    public static String getPsdnIp() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * 检测是否中国用户
     */
    public static boolean isCnUser(Context context) {
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With no ready SIM or an empty operator, the answer comes from whether the default
            // locale's country contains "CN". A ready SIM counts only if its operator starts with
            // "460", and a null context gives false.
            boolean simReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            String operator = tm.getSimOperator();
            if (simReady == false || TextUtils.isEmpty(operator)) {
                String country = Locale.getDefault().getCountry();
                return country != null && country.contains("CN");
            } else if (operator.startsWith("460")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前栈顶Activity名字
     */
    public static String getCurrentActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of the running-task list, whose top activity's class name is
        // returned.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    // 应用的签名，获取失败时返回传入的包名
    public static String getAppSignature(Context context, String appPkgName) {
        String signatureMsg = appPkgName;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(appPkgName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            // Uses only the first signature's character form; when the package is not found, the
            // given package name is returned unchanged.
            signatureMsg = signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatureMsg;
    }

    // 获取应用的权限列表
    public String[] getAllPermissions(Context context, String appPkgName) {
        String[] permissions = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(appPkgName,
                    PackageManager.GET_PERMISSIONS);
            // Null is returned when the package is not found or it requests no permissions.
            permissions = pi.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    // 获取应用名称，获取失败时返回传入的包名
    public String getAppName(Context context, String appPkgName) {

        String appName = appPkgName;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(appPkgName, 0);
            // The label is resolved through PackageManager; when the package is not found, the
            // given package name is returned instead.
            appName = applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    // 获取应用的版本号，获取失败时返回传入的包名
    public String getAppVersion(Context context, String appPkgName) {
        String versionCode = appPkgName;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appPkgName, 0);
            // This is the version name, not the numeric code, despite the variable name; the
            // package name is returned when lookup fails.
            versionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取应用的icon
    public Drawable getAppIcon(Context context, String appPkgName) {
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            drawable = pm.getApplicationInfo(appPkgName, 0)
                    .loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 获取手机分辨率大小
     */
    public static String getScreenResolution(Context context) {
        // Resource metrics are preferred, and the Activity's window display is used only when they
        // are null. Either path overwrites the shared fields. The result reads like "1080*1920",
        // and if neither path runs it reports the previous values, initially "0*0".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            sScreenWidth = dm.widthPixels;
            sScreenHeigth = dm.heightPixels;
        } else if (context instanceof Activity) {
            DisplayMetrics dm2 = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
            sScreenWidth = dm2.widthPixels;
            sScreenHeigth = dm2.heightPixels;
        }
        return sScreenWidth + "*" + sScreenHeigth;
    }

    /**
     * 获取OAID
     */
    public static String getOaid() {
        String oaid = "";
        try {
            // Loads the helper class by name, creates it with its no-argument constructor and
            // calls getOAID. Any failure, such as the class being absent, is logged and leaves "".
            // A null from getOAID is returned as null.
            Class clazz = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod("getOAID");
            oaid = (String) method.invoke(instance);
        } catch (Exception e) {
            Log.e("tag", "异常：" + e.toString());
            e.printStackTrace();
        }
        Log.e("tag", "获取oaid:" + oaid);
        return oaid;
    }

}
