// Stand-in for the voice maker's TLV library (yaya.tlv, served by no registry): the message annotation.
package yaya.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 消息标识: 模块号 + 消息码 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TlvMsg {
    int moduleId();

    int msgCode();
}
