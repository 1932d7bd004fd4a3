// Stand-in for the voice maker's TLV library (yaya.tlv, served by no registry): the field annotation.
package yaya.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import yaya.tlv.convertor.unsigned.Unsigned;

/** 字段标识: tag 与无符号类型 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TlvSignalField {
    int tag();

    Unsigned unsigned() default Unsigned.NONE;
}
