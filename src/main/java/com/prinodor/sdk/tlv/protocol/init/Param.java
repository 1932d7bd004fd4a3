package com.prinodor.sdk.tlv.protocol.init;

/**
 * 机型参数项 (GetModelParamResp 的列表元素)
 */
public class Param {
}
