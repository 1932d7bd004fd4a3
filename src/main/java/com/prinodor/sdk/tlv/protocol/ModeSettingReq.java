/*
 * Mode setting request, registered as module 46080 code 21, sending the user id, a nickname and
 * two one-byte mode values.
 */
package com.prinodor.sdk.tlv.protocol;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 模式设置请求
 */
@TlvMsg(moduleId = 46080, msgCode = 21)
public class ModeSettingReq extends TlvSignal {

    /**
     * Sent as 4 unsigned bytes, in the range 0..4294967295.
     */
    @TlvSignalField(tag = 1, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    @TlvSignalField(tag = 2)
    private String nickname;

    /**
     * A Byte field encodes as tag, length 1 and one value byte, so mode 1 goes out as 03 00 00 00
     * 01 01; decoding throws unless exactly 1 byte arrives.
     */
    @TlvSignalField(tag = 3)
    private Byte mode;

    /**
     * Uses the same one-byte form under tag 4, and a null value leaves it out of the frame.
     */
    @TlvSignalField(tag = 4)
    private Byte leaderMode;

    public Long getFenberixId() {
        return fenberixId;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Byte getMode() {
        return mode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public Byte getLeaderMode() {
        return leaderMode;
    }

    public void setLeaderMode(Byte leaderMode) {
        this.leaderMode = leaderMode;
    }

    @Override
    public String toString() {
        return "ModeSettingReq{" +
                "fenberixId=" + fenberixId +
                ", nickname='" + nickname + '\'' +
                ", mode=" + mode +
                ", leaderMode=" + leaderMode +
                '}';
    }
}
