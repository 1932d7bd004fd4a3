/*
 * Response message bound to module 45824, code 20, carrying a numeric result, a text message and a
 * list of Param entries; each field is tied to a TLV tag by its annotation and is read or written
 * through plain accessors.
 */
package com.prinodor.sdk.tlv.protocol.init;

import java.util.ArrayList;
import java.util.List;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

@TlvMsg(moduleId = 45824, msgCode = 20)
public class GetModelParamResp extends TlvSignal {

    /**
     * Unsigned 32-bit value held in a Long, since a Java int cannot hold values above 2147483647.
     */
    @TlvSignalField(tag = 200, unsigned = Unsigned.UINT32)
    private Long result;
    @TlvSignalField(tag = 201)
    private String msg;

    /**
     * Starts as an empty list, so getParams returns an empty list rather than null until setParams
     * replaces it.
     */
    @TlvSignalField(tag = 1)
    private List<Param> params = new ArrayList<Param>();

    public String getMsg() {
        return msg;
    }

    public List<Param> getParams() {
        return params;
    }

    public Long getResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "GetModelParamResp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", params=" + params +
                '}';
    }
}
