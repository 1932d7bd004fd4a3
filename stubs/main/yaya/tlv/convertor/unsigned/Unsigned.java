// Stand-in for the voice maker's TLV library (yaya.tlv, served by no registry): unsigned field widths.
package yaya.tlv.convertor.unsigned;

public enum Unsigned {
    NONE,
    UINT32
}
