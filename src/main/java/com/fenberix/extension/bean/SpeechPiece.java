/*
 * Mutable holder for one piece of recorded audio: the bytes with a separate length, the piece's
 * index, the needDiscern and finishFlag values and a fileId. Each field has a plain getter and
 * setter with no checks, and the int fields read 0 until they are set.
 */
package com.fenberix.extension.bean;

/**
 * 录音分片: 第 index 片, finishFlag 为 1 表示最后一片
 */
public class SpeechPiece {

    private byte[] data;
    private int length;
    private int needDiscern;
    private int finishFlag;
    private String fileId;
    private int index;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getNeedDiscern() {
        return needDiscern;
    }

    public void setNeedDiscern(int needDiscern) {
        this.needDiscern = needDiscern;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(int finishFlag) {
        this.finishFlag = finishFlag;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
