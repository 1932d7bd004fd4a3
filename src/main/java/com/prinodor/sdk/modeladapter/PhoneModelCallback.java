package com.prinodor.sdk.modeladapter;

public interface PhoneModelCallback {

    /**
     *
     * @param result 0-需要修复，1-不需要修复
     * @param tip 说明
     */
    public void onResult(int result,String tip);
}
