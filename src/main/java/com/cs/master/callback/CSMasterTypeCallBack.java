package com.cs.master.callback;

public interface CSMasterTypeCallBack<T> {
    /**
     * 成功回调
     *
     * @param flag 回调标识
     * @param data 回调数据(string,boolean,jsonobject 等)
     */
    void onSuccess(int flag, T data);

    /**
     * 取消回调
     */
    void onCancel();
}
