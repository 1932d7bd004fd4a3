/*
 * Sends the map built by a CSMasterEnterDataChannel as a POST, in one of two ways.
 * doEnterDataRequest goes through CSMasterLoginAsyTask to the switch URL with the path
 * "/api/tj.php". doRequest goes through CSMasterAsyTask to the enter-data URL. Both callbacks only
 * log the outcome, so callers get no result back.
 */
package com.cs.master.entity.collect;

import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;

/**
 * 活跃数据监测发送任务
 */
public class CSMasterEnterDataTask {

    private CSMasterAsyTask task;

    public static CSMasterEnterDataTask newInstance() {
        return new CSMasterEnterDataTask();
    }

    public void doEnterDataRequest(CSMasterEnterDataChannel channel) {

        Log.e("tag", "中转服活跃");
        task = CSMasterAsyTask.newInstance();
        // channel.build() runs at send time, but its time and signature come from when the channel
        // was constructed.
        CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, channel.build(), "/api/tj.php", new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                Log.e("tag", "统计数据失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("tag", "统计数据成功："+response);
            }
        });
    }

    public void doRequest(CSMasterEnterDataChannel channel) {

        task = CSMasterAsyTask.newInstance();
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_ENTER_DATA, channel.build(), new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                Log.e("tag", "统计数据失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("tag", "统计数据成功："+response);
            }
        });
    }
}
