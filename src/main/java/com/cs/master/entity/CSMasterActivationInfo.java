/*
 * Gathers device, carrier, network and identifier data once at construction, signs it, and turns
 * it into request parameters for a device_data call. The constructor reads config and device
 * values, stamps a ten-digit time, then computes an MD5 sign over those fields. buildParams may be
 * called repeatedly and reuses the stored values.
 */
package com.cs.master.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.MD5Uitl;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk初始化检索的设备信息封装
 */
public class CSMasterActivationInfo {
    /**
     * Prepended to the MD5 input in buildSign; any change alters every sign this class produces.
     */
    private final String key = "SIGN_KEY_PLACEHOLDER";
    private String gameId;
    private Context context;
    private String signTime;
    private String channelId;
    private String platform = "3";
    private String sign;
    private String device;
    private String device_brand;
    private String deviceDisplay;
    private String carrierType;
    private String deviceId;
    private String osVersion;
    private String netWorkState;

    public CSMasterActivationInfo(Context context, String channel) {

        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.context = context;
        this.channelId = ConfigUtil.getChannelId(context);
        this.device = DevicesUtil.getPhoneModel();
        this.device_brand = DevicesUtil.getBrand();
        this.deviceDisplay = DevicesUtil.getDisplay(context);

        // Carrier codes 1, 2 and 3 map to Chinese carrier names; any other value gets the
        // unrecognised label.
        switch (DevicesUtil.getCarrierType(context)) {
            case 1:
                carrierType = "移动";
                break;
            case 2:
                carrierType = "联通";
                break;
            case 3:
                carrierType = "电信";
                break;
            default:
                carrierType = "不能识别";
                break;
        }
        this.netWorkState = DevicesUtil.buildNetworkState(context);
        // If the IMEI read throws or returns empty, deviceId falls back to CSUniqueIDUtil's
        // generated id either way.
        try {
            this.deviceId = DevicesUtil.getIMEI(context);
            if(TextUtils.isEmpty(deviceId)){
                deviceId=CSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            deviceId=CSUniqueIDUtil.getUniqueId(context);
        }

        this.osVersion = DevicesUtil.getSysVersion();
        long ts = System.currentTimeMillis();
        // Keeps the first 10 digits of the millisecond clock, which is Unix seconds while the
        // value has 13 digits: 1700000000123 becomes "1700000000".
        signTime = (ts + "").substring(0, 10);
        // Must run last: the sign covers deviceId and signTime, which are only set above.
        sign = buildSign();

    }

    /**
     * Hashes key, gameId, deviceId, channelId and signTime concatenated with no separators; if
     * MD5Encode throws, an empty sign is returned.
     */
    private String buildSign() {
        Log.e("tag", "签名：" + "gameId=" + gameId + ",deviceId=" + deviceId + ",channelId=" + channelId + ",signTime=" + signTime);
        String sign = "";
        try {
            sign = MD5Uitl.MD5Encode(key + gameId + deviceId + channelId + signTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Builds a new map per call from the stored fields, so sign and time stay fixed for this
     * object; islogin is added as "1" only when isLogin is true and is absent otherwise.
     */
    public Map<String, Object> buildParams(boolean isLogin) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game", gameId);
        params.put("device_model", device);
        params.put("sign", sign);
        params.put("do", "device_data");
        params.put("device_carrier", carrierType);
        params.put("device_os", osVersion);
        params.put("platform", platform);
        params.put("device_imei", deviceId);
        params.put("device_brand", device_brand);
        params.put("device_resolution", deviceDisplay);
        params.put("time", signTime);
        params.put("device_network", netWorkState);
        params.put("union", "1");
        params.put("referer", channelId);
        params.put("ad_param", "");
        // Read on each call rather than stored at construction, unlike the other device fields.
        params.put("device_oaid",DevicesUtil.getOaid());
        if (isLogin) {
            params.put("islogin", "1");
        }
        return params;
    }
}
