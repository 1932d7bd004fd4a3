/*
 * Wraps the buffered network records with the app id and device details into one body, turns it
 * into JSON and saves it in shared preferences under a single key.
 */
package com.prinodor.sdk.report;

import android.content.SharedPreferences;

import com.prinodor.sdk.report.model.BodyInfo;
import com.prinodor.sdk.report.model.NetInfo;
import com.prinodor.sdk.util.JsonUtil;
import com.prinodor.sdk.util.TelephonyUtil;

import java.util.ArrayList;

public class NetReportUploader {
    private ArrayList<NetInfo> netInfos;
    private SharedPreferences prefs;

    private String appId;

    public NetReportUploader(SharedPreferences prefs, String appId) {
        this.netInfos = new ArrayList<NetInfo>();
        this.prefs = prefs;
        this.appId = appId;
    }

    // 将未上传的网络信息以JSON形式缓存到本地
    public void cacheReport() {
        // With an empty list nothing is written, so any JSON cached earlier stays as it is.
        if (netInfos.size() > 0) {
            BodyInfo bodyInfo = new BodyInfo();
            bodyInfo.setAppId(appId);
            bodyInfo.setOsType("android");
            bodyInfo.setOsVendor(TelephonyUtil.getManufacturer());
            bodyInfo.setOsVersion("android "+ TelephonyUtil.getTelephonyVersion());
            bodyInfo.setOsRelease(TelephonyUtil.getTelephonyModel());
            bodyInfo.setNetworkInfo(netInfos);
            String json = JsonUtil.buildClientInfoJson(bodyInfo);
            if(json!=null) {
                // commit writes synchronously and replaces any earlier value under this key; a
                // null JSON result leaves the old value untouched.
                prefs.edit().putString("not_upload", json).commit();
            }
        }
    }
}
