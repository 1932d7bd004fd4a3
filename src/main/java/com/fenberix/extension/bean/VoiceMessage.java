/*
 * Mutable holder for a voice message: room, fenberixId, file URL, duration, time, an expand string
 * and a message id, each with a getter and setter. RichMessage extends it to add text.
 */
package com.fenberix.extension.bean;

/**
 * 语音消息: 文件地址与时长
 */
public class VoiceMessage {

    // 房间号
    private String roomId;
    private Long fenberixId;
    private String fileUrl;
    /**
     * duration is a primitive and reads 0 until set; fenberixId and time are boxed and may be
     * null.
     */
    private long duration;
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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
        // getClass().getSimpleName() makes subclasses such as RichMessage print under their own
        // name.
        return getClass().getSimpleName() + "{" +
                "roomId='" + roomId + '\'' +
                ", fenberixId=" + fenberixId +
                ", fileUrl='" + fileUrl + '\'' +
                ", duration=" + duration +
                ", time=" + time +
                ", expand='" + expand + '\'' +
                ", msgId=" + msgId +
                '}';
    }
}
