/*
 * Adds a doPost overload that joins the relay base URL and a path, then calls the inherited
 * three-argument doPost.
 */
package com.cs.master.http;

import com.cs.master.callback.CSMasterHttpCallBack;

import java.util.Map;

/**
 * 中转服请求：原接口路径接在中转服地址之后，返回 {"code":..,"msg":..,"data":原接口返回}
 */
public class CSMasterLoginAsyTask extends CSMasterAsyTask {

    public static CSMasterLoginAsyTask newInstance() {
        return new CSMasterLoginAsyTask();
    }

    public void doPost(String url, Map<String, Object> params, String path, CSMasterHttpCallBack callBack) {
        // The two parts are joined with no separator, so either url or path has to supply the
        // slash.
        doPost(url + path, params, callBack);
    }
}
