/*
 * Collects device, channel and game details plus an error message into one log record and posts it
 * as form fields to CSMasterHttp.URL_COMMIT_LOG. getInstance builds a fresh record and the
 * constructor fills every field at that moment. buildLogParams turns the fields into a map, and
 * commit or commitmsg send that map asynchronously through CSMasterAsyTask. commit ends the
 * process whatever the outcome, while commitmsg only logs the result.
 */
package com.cs.master.entity;

import android.content.Context;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志上传使用的参数实体类
 */
public class CSMasterLogTrackInfo {

    public static final String KEY_METHOD_INIT = "init";
    public static final String KEY_METHOD_SUBMIT = "submit";
    public static final String KEY_METHOD_PAY = "pay";
    public static final String KEY_METHOD_LOGIN = "login";
    public static final String KEY_METHOD_EXIT = "exit";
    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";
    private static CSMasterLogTrackInfo logTrackInfo;
    private static Object[] lock = new Object[0];
    private String gid;
    private String sdkver;
    private String referer;
    /**
     * Fixed value sent as field#[platform] with every record.
     */
    private String platform = "3";
    private String content;
    private String gameId;
    private String device_imei;
    private String device_model;
    private String device_resolution;
    private String device_os;
    private String device_carrier;
    private String device_network;

    private Context context;

    /**
     * Reads every device value at construction, so a record reflects the device state when it was
     * created; baseSDK must be non-null because its channel name is read.
     */
    private CSMasterLogTrackInfo(
            Context context, CSMasterBaseSDK baseSDK, String type,
            String errorMsg, ArrayList<Object> params) {
        this.context = context;
        this.referer = baseSDK.getChannelName();
        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.device_model = DevicesUtil.getPhoneModel();
        this.device_resolution = DevicesUtil.getDisplay(context);
        // Maps carrier codes 1 to 3 to their carrier names; any other code leaves device_carrier
        // null, and buildLogParams then puts a null value for that field.
        switch (DevicesUtil.getCarrierType(context)) {
            case 1:
                device_carrier = "移动";
                break;
            case 2:
                device_carrier = "联通";
                break;
            case 3:
                device_carrier = "电信";
                break;
            default:
                break;
        }
        this.device_network = DevicesUtil.buildNetworkState(context);
        // Any exception from the IMEI lookup is replaced with the placeholder XXXX, so the record
        // still builds.
        try {
            this.device_imei = DevicesUtil.getIMEI(context);
        } catch (Exception e) {
            device_imei = "XXXX";
        }
        this.device_os = DevicesUtil.getSysVersion();

        // content is the text sent as field#[content].
        this.content = buildErrMsg(errorMsg, params);
    }

    /**
     * Appends each param after a tab; for example, "timeout" with [3, "x"] gives "timeout\t3\tx".
     * A null or empty list returns baseErrMsg unchanged, and each element must be non-null because
     * toString is called on it.
     */
    private String buildErrMsg(String baseErrMsg, ArrayList<Object> params) {
        if (null == params || params.size() == 0) {
            return baseErrMsg;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseErrMsg);
        for (Object object : params) {
            sb.append("\t");
            sb.append(object.toString());
        }
        return sb.toString();
    }

    /**
     * Creates a new record on every call and stores it in the static field, replacing any earlier
     * one.
     */
    public static CSMasterLogTrackInfo getInstance(
            Context context, CSMasterBaseSDK baseSDK, String type,
            String errorMsg, ArrayList<Object> params) {
        logTrackInfo = new CSMasterLogTrackInfo(context, baseSDK, type, errorMsg, params);

        return logTrackInfo;
    }

    /**
     * Builds a new map on each call, so a caller may change it without affecting later calls;
     * commitmsg relies on this to replace name. Most keys are wrapped as field#[...], and the
     * whole map, device id included, is written to the log.
     */
    public Map<String, Object> buildLogParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("field#[gid]", gameId);
        params.put("name", "sdk_log");
        params.put("field#[referer]", referer);
        params.put("field#[device_imei]", device_imei);
        params.put("field#[device_model]", device_model);
        params.put("field#[device_resolution]", device_resolution);
        params.put("field#[device_os]", device_os);
        params.put("field#[device_carrier]", device_carrier);
        params.put("field#[device_network]", device_network);
        params.put("field#[platform]", platform);
        params.put("field#[content]", content);
        params.put("return_json", "1");


        Log.e("tag", "上传日志信息：" + params.toString());

        return params;
    }

    /**
     * Either callback ends the process with System.exit(0), so calling commit terminates the app
     * once the server answers or the request is cancelled. If doPost itself throws, the exception
     * is only logged and the process keeps running.
     */
    public void commit() {
        try {
            CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_COMMIT_LOG, buildLogParams(),
                    new CSMasterHttpCallBack() {

                        @Override
                        public void onCancel() {
                            System.exit(0);
                            Log.e("tag", "提交日志失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            System.exit(0);
                            Log.e("tag", "提交日志成功:" + response);
                        }
                    });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错" + e.toString());
        }
    }

    /**
     * 提交日志信息
     */
    public void commitmsg() {
        try {
            Map<String, Object> params = buildLogParams();
            // Same fields as commit, but tagged with a different log name; neither outcome exits
            // the process.
            params.put("name", "yyb_log");
            CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_COMMIT_LOG, params,
                    new CSMasterHttpCallBack() {

                        @Override
                        public void onCancel() {
                            Log.e("tag", "提交日志失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("tag", "提交日志成功:" + response);
                        }
                    });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错" + e.toString());
        }
    }

}
