/*
 * Gathers static helpers the SDK screens share: resource ids looked up by name in the host
 * package, manifest meta-data reads, device identifiers, screen and network facts, and clipboard
 * and gallery access. Several helpers catch failures and return "", false or null instead of
 * throwing. The public static fields at the top are mutable state shared across the whole process.
 */
package com.a602.game602sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.a602.game602sdk.bean.Statistic;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * 公共工具：资源id、设备信息、清单配置
 */
public class CommonUtils {

    public static int CHILD_SHOW = 0;//红点：0无 1礼包 2消息 3都有
    public static int FLOAT_VIEW_LOCATION = 0;//悬浮球位置：0隐藏 1-3左侧上中下 4-6右侧上中下
    public static boolean showIcon = false;//是否显示红点
    public static Object iconJson;//悬浮菜单数据
    public static boolean WebViewGoBackFlag = false;

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the host package,
     * so findViewById then yields null rather than throwing.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getVId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLyoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    //返回字符串内容
    public static String getStringId(Context context, String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(getId(context, name, "string"));
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    //清单文件application里的meta-data
    private static String getMetaData(Context context, String key) {
        // Returns "" when the key is absent or the lookup fails. String.valueOf turns numeric or
        // boolean values into text, so an integer 1001 becomes "1001".
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getGameAppID(Context context) {
        return getMetaData(context, "S602_GAME_ID");
    }

    public static String getGameAppName(Context context) {
        return getMetaData(context, "S602_GAME_NAME");
    }

    public static String getGameAppToutiaoId(Context context) {
        return getMetaData(context, "TOUTIAO_APPID");
    }

    public static String getToutiaoAppName(Context context) {
        return getMetaData(context, "TOUTIAO_APPNAME");
    }

    public static boolean getToutiaoIsTest(Context context) {
        // True only for the exact text "true". A boolean meta-data value true also passes, because
        // String.valueOf gives "true", while "TRUE" or "1" give false.
        return TextUtils.equals("true", getMetaData(context, "TOUTIAO_TEST"));
    }

    public static boolean isPhoneNumberValid(String phone) {
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        // "13812345678" passes, "12812345678" and "1381234567" fail, and null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline.
        return info != null && info.isConnected();
    }

    //APK META-INF 中的渠道文件
    public static String getChannelByFile(Context context) {
        return MD5Util.getLogicChannel(context, "602channel");
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getUniquePsuedoID() {
        // Each build string's length is cut to its last decimal digit, giving "35" plus six
        // digits; lengths 7, 6, 12, 6, 9, 11 give "35762691". Because it depends only on build
        // values, it stays the same for a given device build and is shared by identical builds.
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // The text's hashCode fills the high 64 bits and the fingerprint's hashCode fills the low
        // 64 bits, each int sign-extended to long.
        return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static void getDeviceId(Statistic statistic, Activity activity) {
        statistic.setDeviceId(getDeviceId(activity));
    }

    //设备id：IMEI，没有时用ANDROID_ID，再没有用伪id
    public static String getDeviceId(Context context) {
        // Tries the IMEI, then ANDROID_ID, then the pseudo id, moving on whenever the previous
        // source gives null or empty; the pseudo id is never empty, so the result always has a
        // value.
        String id = getIMEI(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = getUniquePsuedoID();
        }
        return id;
    }

    //没有接入MSA，oaid为空
    public static void getOadi(Statistic statistic, Activity activity) {
        // Sets the oaid to the empty string on every call.
        statistic.setOaid("");
    }

    public static boolean copytText(Context context, String text) {
        // Any exception while setting the clip becomes a false return.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openSystemWeb(Context context, String url) {
        // If no app can open the URL, startActivity throws ActivityNotFoundException to the
        // caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    //把View画成图片保存到相册
    public static Bitmap loadBitmapFromView(Activity activity, View view) {
        try {
            // The view must already be laid out, since a zero width or height makes createBitmap
            // throw, and that is caught as null. The bitmap is written to the gallery before it is
            // returned, so a failed save also gives null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "602account", "602account");
            return bitmap;
        } catch (Exception e) {
            Log.e("string", "loadBitmapFromView: " + e);
            return null;
        }
    }

    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Compares the long side with the short side, so orientation does not matter: 2340x1080
        // gives 2.17 and counts, 1920x1080 gives 1.78 and does not. The min > 0 check avoids
        // dividing by zero.
        float max = Math.max(dm.widthPixels, dm.heightPixels);
        float min = Math.min(dm.widthPixels, dm.heightPixels);
        return min > 0 && max / min >= 1.97f;
    }

    public static String getWifiMACAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // Returns "" when the address is null or the Wi-Fi service throws.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            // Below API 23 the permission is granted at install, so only newer versions check it
            // at run time; without it the method returns "". Exceptions are logged and also give
            // "".
            if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            Log.e("string", "getIMEI: " + e);
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null value becomes "", so getDeviceId moves on to the next source.
        return id == null ? "" : id;
    }

    public static String getScreenDpi(Activity activity) {
        return String.valueOf(activity.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Gives width*height in pixels for the current orientation, such as "1080*2340" in
        // portrait.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProcessNam(Context context) {
        // API 28 and up reads the name directly; older versions scan the running processes for the
        // current pid and return "" if none matches.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return "";
    }

    //关闭Android P的隐藏API警告弹框
    public static void closeAndroidPDialog() {
        // Uses reflection to set ActivityThread's mHiddenApiWarningShown flag to true, so the
        // hidden-API warning dialog counts as already shown. Any failure, such as a missing field,
        // is only logged.
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Object activityThread = cls.getDeclaredMethod("currentActivityThread").invoke(null);
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (Exception e) {
            Log.e("string", "closeAndroidPDialog: " + e);
        }
    }
}
