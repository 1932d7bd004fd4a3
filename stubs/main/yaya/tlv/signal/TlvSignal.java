// Stand-in for the voice maker's TLV library (yaya.tlv, served by no registry): the base of every signal.
package yaya.tlv.signal;

public class TlvSignal {
    private TlvHeader header;

    public TlvSignal() {
    }

    public TlvHeader getHeader() {
        return header;
    }

    public void setHeader(TlvHeader header) {
        this.header = header;
    }
}
