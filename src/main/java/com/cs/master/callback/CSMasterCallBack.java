package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

/**
 * 回调接口
 */
public interface CSMasterCallBack<T> {

    /**
     * 成功回调
     *
     * @param data( 回调的数据 ，如 code,ret 等)
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param info
     */
    void onFailed(CSMasterErrorInfo info);

}
