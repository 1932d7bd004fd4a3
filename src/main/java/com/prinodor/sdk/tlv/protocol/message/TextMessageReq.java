/*
 * Text or rich-text message request, registered as module 46080 code 4101; null fields are
 * omitted, so text and rich text can each be sent without the other.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvSignal;

/**
 * 文本/富文本消息请求
 */
@TlvMsg(moduleId = 46080, msgCode = 4101)
public class TextMessageReq extends TlvSignal {

    /**
     * Here tag 1 is the channel id and tag 2 the user id, the reverse of LoginReq and MicReq, so
     * tag numbers must be checked per class.
     */
    @TlvSignalField(tag = 1)
    private String troopsId;

    /**
     * Sent as 4 unsigned bytes in the range 0..4294967295; any other value makes encoding throw.
     */
    @TlvSignalField(tag = 2, unsigned = Unsigned.UINT32)
    private Long fenberixId;

    @TlvSignalField(tag = 3)
    private String text;

    @TlvSignalField(tag = 4)
    private String richText;

    /**
     * Extra data passed through as UTF-8 text; TlvUtil does not parse it.
     */
    @TlvSignalField(tag = 5)
    private String expand;

    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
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

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    @Override
    public String toString() {
        return "TextMessageReq{" +
                "troopsId='" + troopsId + '\'' +
                ", fenberixId=" + fenberixId +
                ", text='" + text + '\'' +
                ", richText='" + richText + '\'' +
                ", expand='" + expand + '\'' +
                '}';
    }
}
