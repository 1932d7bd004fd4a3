package com.prinodor.sdk.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListResp;
import com.prinodor.sdk.tlv.protocol.init.GetModelParamResp;
import com.prinodor.sdk.tlv.protocol.init.Param;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yaya.tlv.signal.TlvHeader;
import yaya.tlv.signal.TlvSignal;

@RunWith(RobolectricTestRunner.class)
public class TlvUtilTest {

    /**
     * The header must be set before encoding, since encode rejects a signal without one. The
     * read-back must keep both the class and the message id.
     */
    private static <T extends TlvSignal> T roundTrip(T signal, long messageId) throws IOException {
        signal.setHeader(TlvUtil.buildHeader(signal, messageId));
        @SuppressWarnings("unchecked")
        T back = (T) TlvUtil.read(new ByteArrayInputStream(TlvUtil.encode(signal)));
        assertEquals(signal.getClass(), back.getClass());
        assertEquals(messageId, back.getHeader().getMessageId());
        return back;
    }

    @Test
    public void everyFieldTypeSurvivesARoundTrip() throws IOException {
        LoginReq login = new LoginReq();
        login.setFenberixId(0xFFFFFFF0L); // uint32 above Integer.MAX_VALUE
        login.setToken("密码");
        login.setAppVersion(-7);
        // Message id 0xFFFFFFFF checks that the header id also survives as an unsigned 32-bit
        // value.
        LoginReq loginBack = roundTrip(login, 0xFFFFFFFFL);
        assertEquals(Long.valueOf(0xFFFFFFF0L), loginBack.getFenberixId());
        assertEquals("密码", loginBack.getToken());
        assertEquals(Integer.valueOf(-7), loginBack.getAppVersion());
        assertNull(loginBack.getSeq()); // 空字段不发送

        LoginResp resp = new LoginResp();
        resp.setMode((byte) 2);
        resp.setLeaderId(-5L); // 无 unsigned: 8 字节有符号
        LoginResp respBack = roundTrip(resp, 1);
        assertEquals(Byte.valueOf((byte) 2), respBack.getMode());
        assertEquals(Long.valueOf(-5L), respBack.getLeaderId());

        VoiceMessageNotify voice = new VoiceMessageNotify();
        voice.setMsg(new byte[]{0, 1, (byte) 0xFF});
        // Bytes 0 and 0xFF check that raw byte fields come back unchanged.
        assertArrayEquals(new byte[]{0, 1, (byte) 0xFF}, roundTrip(voice, 2).getMsg());

        TextMessageNotify text = new TextMessageNotify();
        text.setTime(1700000000123L);
        // A millisecond value beyond int range checks the 8-byte field.
        assertEquals(Long.valueOf(1700000000123L), roundTrip(text, 3).getTime());

        GetTroopsListResp list = new GetTroopsListResp();
        // The empty string in the middle checks that zero-length list items keep their place.
        list.setThirdUsers(Arrays.asList("a", "", "c"));
        assertEquals(Arrays.asList("a", "", "c"), roundTrip(list, 4).getThirdUsers());

        GetModelParamResp params = new GetModelParamResp();
        params.setParams(Arrays.asList(new Param(), new Param()));
        assertEquals(2, roundTrip(params, 5).getParams().size());
    }

    @Test
    public void framesAreLengthPrefixedAndUnknownMessagesAreSkipped() throws IOException {
        MicReq mic = new MicReq();
        mic.setActionType("up");
        mic.setHeader(TlvUtil.buildHeader(mic, 9));
        byte[] frame = TlvUtil.encode(mic);
        // The first 4 bytes are a big-endian length that counts every byte after them.
        assertEquals(frame.length - 4, ByteBuffer.wrap(frame).getInt());

        // 未注册的消息 (模块 1, 消息码 1) 带一个字段, 其后接一帧 MicReq
        byte[] unknown = ByteBuffer.allocate(4 + 8 + 5 + 2).putInt(8 + 5 + 2).putShort((short) 1).putShort((short) 1)
                .putInt(1).put((byte) 1).putInt(2).put((byte) 'x').put((byte) 'y').array();
        // unknown is 4 + 15 bytes. It holds length 15, an 8-byte header (module 1, code 1, an
        // int), then one field: tag 1, length 2, value "xy".
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(unknown);
        stream.write(frame);
        ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());
        // An unregistered message reads as null but still consumes its whole frame, so the next
        // read starts at the MicReq.
        assertNull(TlvUtil.read(in));
        assertEquals("up", ((MicReq) TlvUtil.read(in)).getActionType());

        // 未知 tag 跳过
        byte[] withExtra = Arrays.copyOf(frame, frame.length + 6);
        // Appends 6 bytes (tag 99, length 1, one value byte) and rewrites the length prefix to
        // include them.
        ByteBuffer.wrap(withExtra).putInt(withExtra.length - 4).position(frame.length).put((byte) 99).putInt(1).put((byte) 0);
        assertEquals("up", ((MicReq) TlvUtil.read(new ByteArrayInputStream(withExtra))).getActionType());
    }

    /**
     * Passes only if read throws IOException. Returning anything, even null, fails.
     */
    private static void assertRejected(byte[] bytes) {
        try {
            TlvUtil.read(new ByteArrayInputStream(bytes));
            fail("accepted a bad frame");
        } catch (IOException expected) {
        }
    }

    @Test
    public void badFramesAndValuesAreRejected() throws IOException {
        // 7 is less than the 8-byte header.
        assertRejected(ByteBuffer.allocate(4).putInt(7).array()); // 长度小于头
        // 2 << 20 is 2 MiB, which is rejected, so the frame size cap is at most that.
        assertRejected(ByteBuffer.allocate(4).putInt(2 << 20).array()); // 长度过大
        // 字段长度超出帧
        assertRejected(ByteBuffer.allocate(4 + 8 + 5).putInt(13).putShort((short) 0xB400).putShort((short) 15)
                .putInt(1).put((byte) 1).putInt(100).array());
        // uint32 字段只有 3 字节
        assertRejected(ByteBuffer.allocate(4 + 8 + 8).putInt(16).putShort((short) 0xB400).putShort((short) 15)
                .putInt(1).put((byte) 1).putInt(3).put(new byte[3]).array());

        MicReq mic = new MicReq();
        mic.setHeader(TlvUtil.buildHeader(mic, 1));
        byte[] frame = TlvUtil.encode(mic);
        try {
            // One byte short: the length prefix promises more than the stream holds, which must
            // surface as EOFException.
            TlvUtil.read(new ByteArrayInputStream(Arrays.copyOf(frame, frame.length - 1)));
            fail("accepted a truncated frame");
        } catch (EOFException expected) {
        }

        // 1 << 32 = 4294967296, one past the uint32 maximum.
        mic.setFenberixId(1L << 32);
        try {
            TlvUtil.encode(mic);
            fail("encoded a value out of uint32");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("uint32"));
        }
        try {
            TlvUtil.encode(new MicReq());
            fail("encoded a signal without header");
        } catch (IOException expected) {
        }
        TlvHeader header = TlvUtil.buildHeader(new LoginResp(), 3);
        // 46080 is 0xB400, the module written as a negative short in the hand-built frames above.
        // The header reports it unsigned.
        assertEquals(46080, header.getModuleId());
        assertEquals(4, header.getMsgCode());
    }
}
