// Stand-in for the voice maker's TLV library (yaya.tlv, served by no registry): string helper.
package yaya.tlv.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
