/*
 * Mutable holder for a text message: room, fenberixId, text, time, an expand string and a message
 * id, each with a getter and setter. fenberixId and time are boxed and stay null until set, while
 * msgId is a primitive that defaults to 0. toString prints every field.
 */
package com.fenberix.extension.bean;

/**
 * 文本消息
 */
public class TextMessage {

    // 房间号
    private String roomId;
    private Long fenberixId;
    private String text;
    private Long time;
    private String expand;
    private long msgId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "TextMessage{" +
                "roomId='" + roomId + '\'' +
                ", fenberixId=" + fenberixId +
                ", text='" + text + '\'' +
                ", time=" + time +
                ", expand='" + expand + '\'' +
                ", msgId=" + msgId +
                '}';
    }
}
