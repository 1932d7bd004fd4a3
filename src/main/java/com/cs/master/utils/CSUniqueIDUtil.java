/*
 * Provides a device id stored in AppPreference under CSUNIQUEID. The synchronous form builds one
 * locally from a random UUID when none is stored; the callback form fetches one from URL_DEVICEID
 * instead. Both return an already stored id first, so once any id is saved it stays the same.
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.contacts.Constant;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;

import java.util.UUID;

/**
 * 设备唯一标识(取不到IMEI时使用)
 */
public class CSUniqueIDUtil {

    /**
     * 本地已有则直接返回，没有则生成一个并保存
     */
    public static String getUniqueId(Context context) {
        String uniqueId = AppPreference.getInstance(context).getString(Constant.CSUNIQUEID, "");
        if (TextUtils.isEmpty(uniqueId)) {
            // Example: removing the four dashes from a UUID leaves 32 hex digits, so the id is
            // "csgame_" followed by 32 characters.
            uniqueId = "csgame_" + UUID.randomUUID().toString().replace("-", "");
            AppPreference.getInstance(context).putString(Constant.CSUNIQUEID, uniqueId);
        }
        return uniqueId;
    }

    /**
     * 本地没有时向服务器申请
     */
    public static void getUniqueId(final Context context, final CSMasterCallBack<String> callBack) {
        String uniqueId = AppPreference.getInstance(context).getString(Constant.CSUNIQUEID, "");
        if (!TextUtils.isEmpty(uniqueId)) {
            callBack.onSuccess(uniqueId);
            return;
        }
        CSMasterAsyTask.newInstance().doGET(CSMasterHttp.URL_DEVICEID, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Preferences are read again because the synchronous method may have saved an id
                // while the request was running; that saved id is kept over the server's.
                String saved = AppPreference.getInstance(context).getString(Constant.CSUNIQUEID, "");
                if (!TextUtils.isEmpty(saved)) {
                    // 等待期间已生成过，保持不变
                    callBack.onSuccess(saved);
                } else if (TextUtils.isEmpty(response.trim())) {
                    // A response that is blank after trimming is reported as a failure, and
                    // nothing is saved.
                    callBack.onFailed(new CSMasterErrorInfo(-100000, "获取UniqueId失败"));
                } else {
                    // The trimmed response is saved before success is reported, so later calls
                    // skip the request.
                    AppPreference.getInstance(context).putString(Constant.CSUNIQUEID, response.trim());
                    callBack.onSuccess(response.trim());
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as a network failure with the same error code.
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
        });
    }
}
