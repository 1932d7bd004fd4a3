package com.ma.s602.sdk.data.net.bean;

/**
 * 网络请求回调（主线程）
 */
public interface CommCallback<T> {
    void onSucceed(T t);

    /**
     * Receives the cause when the request does not succeed.
     */
    void onFailed(Throwable throwable);
}
