/*
 * Plain mutable holder pairing an integer mode code with a leader flag, set and read independently
 * through accessors, with no validation.
 */
package com.prinodor.sdk.tlv.protocol;

/**
 * 模式改变通知
 */
public class TroopsModeChangeNotify {

    private int modeType;

    private boolean isLeader;

    public int getModeType() {
        return modeType;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    /**
     * For example, modeType 2 with leader true prints TroopsModeChangeNotify{modeType=2,
     * isLeader=true}.
     */
    @Override
    public String toString() {
        return "TroopsModeChangeNotify{" +
                "modeType=" + modeType +
                ", isLeader=" + isLeader +
                '}';
    }
}
