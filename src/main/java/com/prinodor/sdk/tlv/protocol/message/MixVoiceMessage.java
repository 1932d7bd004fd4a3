/*
 * Plain holder for a voice payload with its fenberixId and an int position; it has no TLV
 * annotations, so it is not itself a tagged message.
 */
package com.prinodor.sdk.tlv.protocol.message;

import java.util.Arrays;

public class MixVoiceMessage {
    private Long fenberixId;
    private byte[] msg;
    private int position;

    public byte[] getMsg() {
        return msg;
    }

    public int getPosition()
    {
        return position;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show through
     * getMsg.
     */
    public void setMsg(byte[] msg) {
        this.msg = msg;
    }
    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setFenberixId(Long fenberixId) {
        this.fenberixId = fenberixId;
    }

    @Override
    public String toString() {
        return "MixVoiceMessage{" +
                "fenberixId=" + fenberixId +
                ", msg=" + Arrays.toString(msg) +
                ", position=" + position +
                '}';
    }
}
