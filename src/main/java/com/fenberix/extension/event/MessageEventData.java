/*
 * Mutable result code and untyped payload carried by an Event. result is a primitive int that
 * defaults to 0, so data whose result was never set reads as success. The receiver must cast
 * getData to its expected type.
 */
package com.fenberix.extension.event;

/**
 * 事件数据: result 为 0 表示成功
 */
public class MessageEventData {

    private int result;
    private Object data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageEventData{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }
}
