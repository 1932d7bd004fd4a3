/*
 * Asks a server whether a newer game APK exists and reports the result through a
 * CSMasterTypeCallBack. checkUpdate chooses the endpoint: when the saved switch tip is "true" it
 * delegates to transferUpdate, and otherwise it posts the same parameters to the update URL. Both
 * paths read the first record of a JSON array in the same way. A URL is passed on only if the
 * remote version is higher, the link contains ".apk" and the device passes the IMEI filter. The
 * static switchUpdateType is overwritten by each response and then picks the type code given to
 * onSuccess.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterTypeCallBack;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

    /**
     * Form fields for the filter query; the name value is already percent-encoded and is sent as
     * is, while the game title goes in as the map[title] filter.
     */
    public static Map<String, Object> buildParams(String gameTitle) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", "filter_data");
        params.put("name", "%E5%AE%89%E5%8D%93SDK%E5%88%86%E6%B8%B8%E6%88%8F%E6%9B%B4%E6%96%B0");
        params.put("postfix", "android_sdk_update");
        params.put("map[title]", gameTitle);
        return params;
    }


    /**
     * Shared by both request paths, so a later response replaces the value left by an earlier one.
     */
    private static String switchUpdateType;

    public static void checkUpdate(final Activity activity, String gameTitle, final CSMasterTypeCallBack callBack) {

        //开启了切换，走切换更新
        if(!TextUtils.isEmpty(ConfigUtil.getSwitchTip(activity))&&ConfigUtil.getSwitchTip(activity).equals("true")){
                // The switch tip is read twice; an empty tip or any value other than "true" takes
                // the plain update path below.
                transferUpdate(activity, buildParams(gameTitle), callBack);
        }else{
        // A one-element array, so the anonymous callback can assign the result; it is local to
        // this call.
        final String[] url = {null};
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_UPDATE_GAME, buildParams(gameTitle), new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first array element is read: ext1 is the server version code and
                    // ext4 an optional IMEI whitelist.
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    String mVersionCode = object.getString("ext1");
                    switchUpdateType = object.getString("ext8");

                    String imeiList = object.getString("ext4");
                    boolean ischeck;
                    String[] imei;
                    if (!imeiList.trim().equals("")) {
                        // The whitelist is split on the full-width comma "，", so "A，B" gives two
                        // entries, while "A,B" stays one entry.
                        imei = imeiList.split("，");
                        String deviceIMEI = DevicesUtil.getIMEI(activity);
                        // With a non-empty list, the device qualifies only if its IMEI is
                        // non-empty and exactly equals an entry; a blank list lets every device
                        // qualify.
                        ischeck = false;
                        for (int i = 0; i < imei.length; i++) {
                            if (!TextUtils.isEmpty(deviceIMEI) && deviceIMEI.equals(imei[i]))
                                ischeck = true;
                        }

                    } else {
                        ischeck = true;
                    }
                    int versionCode = DevicesUtil.getVersionCode(activity);

                    // Example: server ext1 "12" against installed versionCode 11 yields the URL,
                    // but 11 against 11 yields null.
                    if (Integer.valueOf(mVersionCode) > versionCode) {
                        String mUrl = object.getString("url");
                        if (mUrl.contains(".apk")) {
                            if (ischeck)
                                url[0] = object.getString("url");
                            else
                                url[0] = null;
                        } else {
                            url[0] = null;
                        }
                    } else {
                        url[0] = null;
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field means no URL, but onSuccess is still
                    // called below.
                    url[0] = null;
                }
                if (url[0] != null) {
                    // While isFrist is true or unset, a cached file named after the URL's last
                    // segment (or update.apk when there is no "/") is deleted from csFile on
                    // external storage.
                    if (AppPreference.getInstance(activity).getBoolean("isFrist", true)) {
                        String name;
                        int dir = url[0].lastIndexOf("/");
                        if (dir != -1) {
                            name = url[0].substring(dir + 1);
                        } else {
                            name = "update.apk";
                        }
                        File cachePath = new File(Environment.getExternalStorageDirectory(), "csFile");
                        File file = new File(cachePath, name);
                        if (file.exists())
                            file.delete();
                    }
                }
                // Type 1 means ext8 is empty, and any non-empty ext8 gives type 0; if parsing
                // failed before ext8 was read, the value from an earlier response decides. The URL
                // may be null with either type.
                if (TextUtils.isEmpty(switchUpdateType)){//不是切量更新
                    callBack.onSuccess(1, url[0]);
                }else{
                    callBack.onSuccess(0, url[0]);
                }
            }

            @Override
            public void onCancel() {
                url[0] = null;
                // A cancelled request reaches only the caller's onCancel, never onSuccess.
                callBack.onCancel();
            }
        });
        }
    }

    /**
     * Makes the same decision as checkUpdate, but posts through CSMasterLoginAsyTask with an extra
     * path argument. The response is a JSON object whose "data" field holds the record array as a
     * string.
     */
    public static void transferUpdate(final Activity activity, Map<String, Object> params, final CSMasterTypeCallBack callBack) {
        final String[] url = {null};
        CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, params, "/api/sdk.php", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // For {"data":"[{...}]"}, the string in data is parsed a second time as the
                    // array.
                    JSONArray array = new JSONArray(result.getString("data"));
                    JSONObject object = array.getJSONObject(0);
                    String mVersionCode = object.getString("ext1");
                    switchUpdateType = object.getString("ext8");

                    String imeiList = object.getString("ext4");
                    boolean ischeck;
                    String[] imei;
                    if (!imeiList.trim().equals("")) {
                        imei = imeiList.split("，");
                        String deviceIMEI = DevicesUtil.getIMEI(activity);
                        ischeck = false;
                        for (int i = 0; i < imei.length; i++) {
                            if (!TextUtils.isEmpty(deviceIMEI) && deviceIMEI.equals(imei[i]))
                                ischeck = true;
                        }

                    } else {
                        ischeck = true;
                    }
                    int versionCode = DevicesUtil.getVersionCode(activity);

                    if (Integer.valueOf(mVersionCode) > versionCode) {
                        String mUrl = object.getString("url");
                        if (mUrl.contains(".apk")) {
                            if (ischeck)
                                url[0] = object.getString("url");
                            else
                                url[0] = null;
                        } else {
                            url[0] = null;
                        }
                    } else {
                        url[0] = null;
                    }
                } catch (JSONException e) {
                    url[0] = null;
                }
                if (url[0] != null) {
                    if (AppPreference.getInstance(activity).getBoolean("isFrist", true)) {
                        String name;
                        int dir = url[0].lastIndexOf("/");
                        if (dir != -1) {
                            name = url[0].substring(dir + 1);
                        } else {
                            name = "update.apk";
                        }
                        File cachePath = new File(Environment.getExternalStorageDirectory(), "csFile");
                        File file = new File(cachePath, name);
                        if (file.exists())
                            file.delete();
                    }
                }
                // This follows the same rule as the plain path: an empty ext8 gives type 1 and a
                // non-empty one gives type 0.
                if (TextUtils.isEmpty(switchUpdateType)){//不是切量更新
                    callBack.onSuccess(1, url[0]);
                }else{
                    callBack.onSuccess(0, url[0]);
                }
            }

            @Override
            public void onCancel() {
                // Unlike checkUpdate, the local url is left untouched here, since nothing reads it
                // after cancellation.
                callBack.onCancel();
            }
        });
    }
}
