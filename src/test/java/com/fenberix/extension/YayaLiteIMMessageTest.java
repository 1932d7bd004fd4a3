package com.fenberix.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.model.SendTextMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.stub.VoiceFileServer;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.sdk.g.request.RequestBuilder;
import com.prinodor.sdk.tlv.TlvUtil;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.info.RegisterReq;
import com.prinodor.sdk.tlv.protocol.info.RegisterResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.stub.VoiceServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import yaya.tlv.signal.TlvSignal;

/** The LiteIm calls that need an RTV login: IM messages through YayaRTV, and speech to text. */
public class YayaLiteIMMessageTest extends LiteImTestBase {
    VoiceServer voice;
    /** another member of the troop, speaking TLV directly */
    Socket other;
    /**
     * The second member's id, taken from RegisterResp and reused as the sender in message().
     */
    long otherId;
    String troopsId;
    /**
     * A copy-on-write list lets the reader thread add signals while expect iterates and removes.
     */
    final List<TlvSignal> received = new CopyOnWriteArrayList<>();

    @Before
    public void login() throws Exception {
        voice = new VoiceServer();
        // The RTV base URL must be in meta-data before YayaRTV.init.
        meta().putString(BaseUrlProvider.SERVER_KEY, voice.httpAddress());
        // Every listener callback becomes an event named after the method, which is why the test
        // awaits "initComplete" and "onLoginResp". The handler returns null, which only suits void
        // methods.
        YayaRTV.getInstance().init(app, "app1", (VideoTroopsRespondListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoTroopsRespondListener.class}, (proxy, method, args) -> {
                    event(method.getName());
                    return null;
                }), RTV.Env.Test, RTV.Mode.Free);
        await("initComplete");
        init(1);
        YayaRTV.getInstance().login("im");
        await("onLoginResp");

        // The HTTP index for seq "im" answers with the troopsId and the TLV host and port the
        // second member connects to.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + voice.httpAddress() + "/index").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"msgCode\":3,\"appId\":\"app1\",\"seq\":\"im\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject room = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        troopsId = room.getString("troopsId");
        other = new Socket(room.getString("ip"), room.getInt("port"));
        // The reader thread decodes signals until logout closes the socket, which ends the loop
        // through IOException.
        new Thread(() -> {
            try {
                InputStream in = other.getInputStream();
                while (true) {
                    received.add(TlvUtil.read(in));
                }
            } catch (IOException ignored) {
            }
        }).start();
        // The second member registers, then logs into the same troop with the id and password it
        // got back.
        RegisterResp auth = expect(RegisterResp.class, new RegisterReq());
        otherId = auth.getFenberixId();
        LoginReq req = new LoginReq();
        req.setFenberixId(otherId);
        req.setToken(auth.getPassword());
        req.setTroopsId(troopsId);
        expect(com.prinodor.sdk.tlv.protocol.LoginResp.class, req);
    }

    @After
    public void logout() throws IOException {
        other.close();
        YayaRTV.getInstance().destroy();
        voice.close();
    }

    /**
     * Sends a signal (if one is given), then takes the first received signal of the wanted type
     * within 500 × 20 ms = 10 s. Signals of other types stay for later calls.
     */
    @SuppressWarnings("unchecked")
    <T> T expect(Class<T> cls, TlvSignal send) throws Exception {
        if (send != null) {
            // The header must be attached before writing, or the server sees a signal without one.
            RequestBuilder.attachHeader(send);
            TlvUtil.write(other.getOutputStream(), send);
        }
        for (int i = 0; i < 500; i++) {
            for (TlvSignal s : received) {
                if (cls.isInstance(s)) {
                    received.remove(s);
                    return (T) s;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + cls.getSimpleName());
        return null;
    }

    @Test
    public void textVoiceAndRichMessagesReachTheOtherMember() throws Exception {
        im.sendTextMessage("你好", "e1", resp -> event("text", resp));
        assertEquals(0, ((SendTextMessageResp) await("text")[1]).getResult());
        // A plain text message arrives with richText null and the expand value passed through.
        TextMessageNotify n = expect(TextMessageNotify.class, null);
        assertEquals(Arrays.asList("你好", null, "e1"), Arrays.asList(n.getText(), n.getRichText(), n.getExpand()));

        byte[] bytes = amr(40);
        File file = file("m.amr", bytes);
        im.sendVoiceMessage(file.getPath(), 800, "e2", resp -> event("voice", resp));
        SendVoiceMessageResp sent = (SendVoiceMessageResp) await("voice")[1];
        assertArrayEquals(bytes, get(sent.getVoiceUrl()));
        n = expect(TextMessageNotify.class, null);
        // A voice message arrives with text null and richText "01|<url>|<duration>|", here with
        // duration 800.
        assertEquals(Arrays.asList(null, "01|" + sent.getVoiceUrl() + "|800|", "e2"), Arrays.asList(n.getText(), n.getRichText(), n.getExpand()));

        im.uploadAndSendRichMessage(file.getPath(), 800, new LiteIm.UploadAndSendRichMessageCallBack() {
            public void onSendFail(String msg) {
                event("richFail", msg);
            }

            public void onSendSuccess(RichMessage rm) {
                event("rich", rm);
            }
        });
        RichMessage rich = (RichMessage) await("rich")[1];
        n = expect(TextMessageNotify.class, null);
        // %032x keeps leading zeros, so the hex is always 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        // A rich message carries the recognised text, the voice in richText, and the file's MD5 in
        // expand.
        assertEquals(Arrays.asList(VoiceFileServer.transcribe("zh", 800), "01|" + rich.getFileUrl() + "|800|", md5),
                Arrays.asList(n.getText(), n.getRichText(), n.getExpand()));
        assertArrayEquals(bytes, get(rich.getFileUrl()));
    }

    TextMessageReq message(String text, String richText, String expand) {
        TextMessageReq req = new TextMessageReq();
        req.setTroopsId(troopsId);
        req.setFenberixId(otherId);
        req.setText(text);
        req.setRichText(richText);
        req.setExpand(expand);
        return req;
    }

    @Test
    public void messagesFromTheOtherMemberArriveAsTextVoiceAndRichMessages() throws Exception {
        im.setOnMessageNotifyListener(new LiteIm.OnMessageNotifyListener() {
            public void onTextMessage(TextMessage tm) {
                event("text", tm);
            }

            public void onTextVoiceMeassage(String result, String msg, String url) {
            }

            public void onVoiceMessage(VoiceMessage vm) {
                event("voice", vm);
            }

            public void onRichMessage(RichMessage rm) {
                event("rich", rm);
            }
        });
        // Waiting for TextMessageResp confirms the server accepted the message before the listener
        // is awaited.
        expect(com.prinodor.sdk.tlv.protocol.message.TextMessageResp.class, message("hi", null, "x1"));
        TextMessage text = (TextMessage) await("text")[1];
        assertEquals(Arrays.asList(troopsId, otherId, "hi", "x1"), Arrays.asList(text.getRoomId(), text.getFenberixId(), text.getText(), text.getExpand()));

        // Text null plus a "01|" richText must arrive as a VoiceMessage, with the duration parsed
        // to the long 1500.
        expect(com.prinodor.sdk.tlv.protocol.message.TextMessageResp.class, message(null, "01|http://h/a.amr|1500|", "x2"));
        VoiceMessage vm = (VoiceMessage) await("voice")[1];
        assertEquals(Arrays.asList(troopsId, otherId, "http://h/a.amr", 1500L, "x2"),
                Arrays.asList(vm.getRoomId(), vm.getFenberixId(), vm.getFileUrl(), vm.getDuration(), vm.getExpand()));

        // Text and richText together must arrive as a RichMessage.
        expect(com.prinodor.sdk.tlv.protocol.message.TextMessageResp.class, message("字", "01|http://h/b.amr|700|", "x3"));
        RichMessage rm = (RichMessage) await("rich")[1];
        assertEquals(Arrays.asList("字", "http://h/b.amr", 700L, "x3"), Arrays.asList(rm.getText(), rm.getFileUrl(), rm.getDuration(), rm.getExpand()));
    }

    LiteIm.SpeechDiscernCallback discernCallback() {
        return new LiteIm.SpeechDiscernCallback() {
            public void onSpeechDiscernFail(int result, String msg) {
                event("discernFail", result);
            }

            public void onSpeechDiscernSuccess(SpeechDiscernResp resp, String tag) {
                event("discern", resp, tag);
            }
        };
    }

    @Test
    public void speechToTextOfAFileOrUrl_aMissingFileFailsOnceWithoutARequest() throws Exception {
        // 25 frames × 20 ms = 500 ms, the duration transcribe is given.
        im.speechDiscern(LiteIm.LANGUAGE.English, LiteIm.TYPE.SimplifiedChinese, file("s.amr", amr(25)).getPath(),
                LiteIm.DURATION.OneDay, discernCallback(), "t1");
        Object[] res = await("discern");
        assertEquals(Arrays.asList(VoiceFileServer.transcribe("en", 500), "t1"), Arrays.asList(((SpeechDiscernResp) res[1]).getContent(), res[2]));

        // 30 frames give 600 ms.
        String url = server.store("s2.amr", amr(30));
        im.speechDiscernByUrl(LiteIm.LANGUAGE.Chinese, LiteIm.TYPE.SimplifiedChinese, url, LiteIm.DURATION.OneDay, discernCallback(), "t2");
        assertEquals(VoiceFileServer.transcribe("zh", 600), ((SpeechDiscernResp) await("discern")[1]).getContent());

        im.speechDiscern(LiteIm.LANGUAGE.Chinese, LiteIm.TYPE.SimplifiedChinese, new File(app.getFilesDir(), "none.amr").getPath(),
                LiteIm.DURATION.OneDay, discernCallback(), "t3");
        // A missing file must fail with -5 exactly once and send no request, so the discern count
        // stays at 2.
        assertEquals(-5, await("discernFail")[1]);
        assertFalse(seen("discernFail"));
        assertEquals(2, server.requests.stream().filter("POST /voice/discern"::equals).count());
    }
}
