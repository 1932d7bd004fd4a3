/*
 * Encodes TlvSignal objects into length-prefixed big-endian frames and decodes them back, using
 * reflection over fields annotated with TlvSignalField. A static registry maps each (moduleId,
 * msgCode) pair from a class's TlvMsg annotation to that class, and decode uses the header pair to
 * choose which class to instantiate. encode writes the header and then each field as tag, length
 * and value, recursing into nested objects. read and decode check lengths before readFields and
 * readValue fill a fresh instance.
 */
package com.prinodor.sdk.tlv;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.tlv.protocol.HeartbeatReq;
import com.prinodor.sdk.tlv.protocol.HeartbeatResp;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.LogoutReq;
import com.prinodor.sdk.tlv.protocol.LogoutResp;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.MicResp;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeSettingReq;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;
import com.prinodor.sdk.tlv.protocol.TroopsChangeNotify;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListReq;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListResp;
import com.prinodor.sdk.tlv.protocol.info.RegisterReq;
import com.prinodor.sdk.tlv.protocol.info.RegisterResp;
import com.prinodor.sdk.tlv.protocol.init.GetModelParamResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageResp;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yaya.tlv.annotation.TlvMsg;
import yaya.tlv.annotation.TlvSignalField;
import yaya.tlv.convertor.unsigned.Unsigned;
import yaya.tlv.signal.TlvHeader;
import yaya.tlv.signal.TlvSignal;

/**
 * TLV 信令编解码. 一帧 (大端):
 * u32 长度 | u16 模块号 | u16 消息码 | u32 消息序号 | (u8 tag | u32 长度 | 值)*
 * 长度不含自身; 空字段不发送; 列表字段按同一 tag 重复.
 */
public class TlvUtil {
    private static final String TAG = "TlvUtil";
    /**
     * This is the header after the length prefix: 2 bytes of module, 2 bytes of code and 4 bytes
     * of message id.
     */
    private static final int HEADER_SIZE = 8;
    /**
     * Frames over 1 MiB (1048576 bytes) are rejected before the body buffer is allocated.
     */
    private static final int MAX_FRAME_SIZE = 1 << 20;
    /**
     * Plain HashMap without locking, so register calls must not overlap decoding on other threads.
     */
    private static final Map<Long, Class<? extends TlvSignal>> registry = new HashMap<>();

    static {
        // Every class the decoder can produce must be listed here or passed to register later; any
        // other pair decodes to null.
        register(HeartbeatReq.class, HeartbeatResp.class, LoginReq.class, LoginResp.class, LogoutReq.class,
                LogoutResp.class, MicReq.class, MicResp.class, MicStateNotify.class, ModeSettingReq.class,
                ModeSettingResp.class, TroopsChangeNotify.class, GetTroopsListReq.class, GetTroopsListResp.class,
                RegisterReq.class, RegisterResp.class, GetModelParamResp.class, TextMessageReq.class,
                TextMessageResp.class, TextMessageNotify.class, VoiceMessageReq.class, VoiceMessageResp.class,
                VoiceMessageNotify.class);
    }

    /**
     * Packs the module into the bits above 16 and the code into the low 16, so module 46080 with
     * code 3 gives 3019898883; codes must fit in 16 bits to keep keys apart.
     */
    private static long key(long moduleId, long msgCode) {
        return (moduleId << 16) | msgCode;
    }

    @SafeVarargs
    public static void register(Class<? extends TlvSignal>... classes) {
        for (Class<? extends TlvSignal> cls : classes) {
            // A class without TlvMsg makes getAnnotation return null, and this line then throws
            // NullPointerException; a second class with the same pair replaces the first.
            TlvMsg msg = cls.getAnnotation(TlvMsg.class);
            registry.put(key(msg.moduleId(), msg.msgCode()), cls);
        }
    }

    /**
     * Takes module and code from the class's TlvMsg annotation and pairs them with the caller's
     * message id, such as one from MessageIdGenerator.
     */
    public static TlvHeader buildHeader(TlvSignal signal, long messageId) {
        TlvMsg msg = signal.getClass().getAnnotation(TlvMsg.class);
        return new TlvHeader(msg.moduleId(), msg.msgCode(), messageId);
    }

    /** 编码为带长度前缀的一帧 */
    public static byte[] encode(TlvSignal signal) throws IOException {
        TlvHeader header = signal.getHeader();
        if (header == null) {
            throw new IOException("signal without header: " + signal.getClass().getSimpleName());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Placeholder for the length prefix, overwritten once the full size is known.
        out.writeInt(0);
        // writeShort keeps the low 16 bits of module and code, and writeInt keeps the low 32 bits
        // of the message id.
        out.writeShort(header.getModuleId());
        out.writeShort((int) header.getMsgCode());
        out.writeInt((int) header.getMessageId());
        writeFields(out, signal);
        byte[] frame = bytes.toByteArray();
        // Patches the prefix with the size excluding itself: a LoginReq with only fenberixId set
        // has 8 header bytes and 9 field bytes, so 17 is written and the frame is 21 bytes.
        ByteBuffer.wrap(frame).putInt(frame.length - 4);
        return frame;
    }

    public static void write(OutputStream out, TlvSignal signal) throws IOException {
        out.write(encode(signal));
        out.flush();
    }

    /** 读一帧; 未注册的消息返回 null (该帧已读完) */
    public static TlvSignal read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int length = data.readInt();
        // The check runs before allocation, so a corrupt prefix cannot force a huge buffer;
        // readFully throws EOFException if the stream ends mid-frame.
        if (length < HEADER_SIZE || length > MAX_FRAME_SIZE) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        data.readFully(body);
        return decode(body);
    }

    /** 解码一帧 (不含长度前缀) */
    public static TlvSignal decode(byte[] body) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(body);
        if (buf.remaining() < HEADER_SIZE) {
            throw new IOException("short header");
        }
        // The masks turn the signed reads back into unsigned values, so 0xB400 reads as 46080
        // rather than a negative number.
        int moduleId = buf.getShort() & 0xFFFF;
        int msgCode = buf.getShort() & 0xFFFF;
        long messageId = buf.getInt() & 0xFFFFFFFFL;
        Class<? extends TlvSignal> cls = registry.get(key(moduleId, msgCode));
        if (cls == null) {
            MLog.w(TAG, "unknown signal " + moduleId + "/" + msgCode);
            // When called from read, the body is already consumed, so returning null lets the
            // caller skip this frame and read the next one.
            return null;
        }
        TlvSignal signal = newInstance(cls);
        // The header is rebuilt from the received bytes, so getHeader on the result carries the
        // received message id.
        signal.setHeader(new TlvHeader(moduleId, msgCode, messageId));
        readFields(buf, signal);
        return signal;
    }

    private static <T> T newInstance(Class<T> cls) throws IOException {
        try {
            // Every registered class and every nested field type needs a no-argument constructor;
            // a failure surfaces as IOException.
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot create " + cls.getName(), e);
        }
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        // Walks from the class up to Object, so subclass fields come first and inherited annotated
        // fields are included; the order within a class follows getDeclaredFields, which is not
        // guaranteed, and decoding does not depend on it.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(TlvSignalField.class) != null) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static void writeFields(DataOutputStream out, Object obj) throws IOException {
        for (Field f : fields(obj.getClass())) {
            TlvSignalField ann = f.getAnnotation(TlvSignalField.class);
            // Tags travel as one byte, so only 0..255 are accepted.
            if (ann.tag() < 0 || ann.tag() > 0xFF) {
                throw new IOException("bad tag " + ann.tag());
            }
            Object value;
            try {
                value = f.get(obj);
            } catch (IllegalAccessException e) {
                throw new IOException(e);
            }
            // A list writes one TLV per item under the same tag and an empty list writes nothing;
            // a null field is skipped, so the reader leaves it null.
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    writeValue(out, ann, item);
                }
            } else if (value != null) {
                writeValue(out, ann, value);
            }
        }
    }

    private static void writeValue(DataOutputStream out, TlvSignalField ann, Object value) throws IOException {
        byte[] bytes;
        if (value instanceof String) {
            bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof byte[]) {
            bytes = (byte[]) value;
        } else if (value instanceof Long) {
            long v = (Long) value;
            // A UINT32 long takes 4 bytes and must lie in 0..4294967295; any other long takes 8
            // bytes.
            if (ann.unsigned() == Unsigned.UINT32) {
                if (v < 0 || v > 0xFFFFFFFFL) {
                    throw new IOException("tag " + ann.tag() + ": " + v + " out of uint32");
                }
                bytes = ByteBuffer.allocate(4).putInt((int) v).array();
            } else {
                bytes = ByteBuffer.allocate(8).putLong(v).array();
            }
        } else if (value instanceof Integer) {
            // An integer is always 4 signed bytes; the unsigned setting is not consulted.
            bytes = ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Byte) {
            bytes = new byte[]{(Byte) value};
        } else {
            // Any other type is treated as a nested record, and its own annotated fields become
            // this value's bytes.
            ByteArrayOutputStream nested = new ByteArrayOutputStream();
            writeFields(new DataOutputStream(nested), value);
            bytes = nested.toByteArray();
        }
        out.writeByte(ann.tag());
        // The length counts only the value bytes: a 2-byte UTF-8 string gives 1 tag byte, a length
        // of 2, then those 2 bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static void readFields(ByteBuffer buf, Object obj) throws IOException {
        Map<Integer, Field> byTag = new HashMap<>();
        for (Field f : fields(obj.getClass())) {
            // If a subclass and a superclass share a tag, the superclass field is put later and
            // wins in this map.
            byTag.put(f.getAnnotation(TlvSignalField.class).tag(), f);
        }
        while (buf.hasRemaining()) {
            // Each field needs at least 5 header bytes: 1 for the tag and 4 for the length.
            if (buf.remaining() < 5) {
                throw new IOException("truncated field header");
            }
            int tag = buf.get() & 0xFF;
            int length = buf.getInt();
            // A negative or oversized length is rejected, so the following get never reads past
            // the frame.
            if (length < 0 || length > buf.remaining()) {
                throw new IOException("tag " + tag + ": bad length " + length);
            }
            byte[] bytes = new byte[length];
            buf.get(bytes);
            // The value bytes are consumed before the lookup, so skipping an unknown tag leaves
            // the buffer positioned at the next field.
            Field f = byTag.get(tag);
            if (f == null) {
                continue; // 未知 tag 跳过
            }
            try {
                if (List.class.isAssignableFrom(f.getType())) {
                    // A list field must declare a concrete element class, because its type
                    // argument is cast to Class.
                    Type itemType = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) f.get(obj);
                    // The list is created on the first item, and each repeated tag appends one
                    // element in frame order.
                    if (list == null) {
                        list = new ArrayList<>();
                        f.set(obj, list);
                    }
                    list.add(readValue((Class<?>) itemType, f.getAnnotation(TlvSignalField.class), bytes));
                } else {
                    // A repeated non-list tag overwrites the field, so the last occurrence wins.
                    f.set(obj, readValue(f.getType(), f.getAnnotation(TlvSignalField.class), bytes));
                }
            } catch (IllegalAccessException e) {
                throw new IOException(e);
            }
        }
    }

    private static Object readValue(Class<?> type, TlvSignalField ann, byte[] bytes) throws IOException {
        if (type == String.class) {
            return new String(bytes, StandardCharsets.UTF_8);
        } else if (type == byte[].class) {
            return bytes;
        } else if (type == Long.class) {
            if (ann.unsigned() == Unsigned.UINT32) {
                checkLength(ann, bytes, 4);
                // The mask gives 0..4294967295 instead of a negative long for high values.
                return ByteBuffer.wrap(bytes).getInt() & 0xFFFFFFFFL;
            }
            checkLength(ann, bytes, 8);
            return ByteBuffer.wrap(bytes).getLong();
        } else if (type == Integer.class) {
            checkLength(ann, bytes, 4);
            return ByteBuffer.wrap(bytes).getInt();
        } else if (type == Byte.class) {
            checkLength(ann, bytes, 1);
            return bytes[0];
        }
        // Matching is on boxed classes, so fields must be declared as Long, Integer or Byte; any
        // other type is built as a nested record from these bytes.
        Object nested = newInstance(type);
        readFields(ByteBuffer.wrap(bytes), nested);
        return nested;
    }

    private static void checkLength(TlvSignalField ann, byte[] bytes, int expected) throws IOException {
        // Fixed-size values must match exactly, so a 4-byte value for a plain Long fails here.
        if (bytes.length != expected) {
            throw new IOException("tag " + ann.tag() + ": " + bytes.length + " bytes, expected " + expected);
        }
    }
}
