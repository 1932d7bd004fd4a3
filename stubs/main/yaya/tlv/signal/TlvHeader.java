// Stand-in for the voice maker's TLV library (yaya.tlv, served by no registry): the signal header.
package yaya.tlv.signal;

/** 信令头: 模块号, 消息码, 消息序号 */
public class TlvHeader {
    private final int moduleId;
    private final long msgCode;
    private final long messageId;

    public TlvHeader(int moduleId, long msgCode, long messageId) {
        this.moduleId = moduleId;
        this.msgCode = msgCode;
        this.messageId = messageId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public long getMsgCode() {
        return msgCode;
    }

    public long getMessageId() {
        return messageId;
    }
}
