package com.prinodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;

import com.fenberix.jni.Native;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.audio.buffer.AudioFrame;
import com.prinodor.sdk.audio.buffer.AudioUser;
import com.prinodor.sdk.audio.playback.AudioPlayTask;
import com.prinodor.sdk.audio.playback.PacketProcessTask;
import com.prinodor.sdk.audio.playback.SessionListener;
import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.sdk.g.request.RequestBuilder;
import com.prinodor.sdk.tlv.TlvUtil;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.TroopsChangeNotify;
import com.prinodor.sdk.tlv.protocol.info.RegisterReq;
import com.prinodor.sdk.tlv.protocol.info.RegisterResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;
import com.prinodor.sdk.util.ByteUtils;
import com.prinodor.stub.VoiceServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import yaya.tlv.signal.TlvSignal;

/** The jobs as YVRTVHelper drives them, against the stand-in voice server. */
@RunWith(RobolectricTestRunner.class)
public class YayaRTVTest {

    /** Records events in order; take() returns the first unseen one of a kind, waiting up to 10 s. */
    static class Events<E> {
        final List<E> items = new ArrayList<>();

        /**
         * notifyAll wakes a take() that is waiting for a matching item.
         */
        synchronized void add(E e) {
            items.add(e);
            notifyAll();
        }

        /**
         * A timeout of 0 scans once and returns null if nothing matches, without waiting. Matched
         * items are removed, so the next take of the same kind returns the next one.
         */
        synchronized E take(java.util.function.Predicate<E> match, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (true) {
                for (E e : items) {
                    if (match.test(e)) {
                        // The loop returns right after remove, so iteration never continues over
                        // the changed list.
                        items.remove(e);
                        return e;
                    }
                }
                if (System.currentTimeMillis() >= end) {
                    return null;
                }
                // wait releases the monitor, so add() from other threads can get in.
                wait(50);
                // Main-looper tasks run on this thread while the monitor is held. A listener call
                // they make re-enters add(), which Java monitors allow.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // 时钟前进: 引擎的延时任务 (重连, 超时)

            }
        }
    }

    final Events<Object[]> calls = new Events<>();
    final VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{VideoTroopsRespondListener.class}, (proxy, method, args) -> {
                // Each recorded call is the method name followed by its arguments, so call[1] is
                // the first argument.
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                // Returning null suits only void or object-returning methods. A primitive return
                // type would make the proxy throw NullPointerException.
                return null;
            });

    Object[] await(String name) throws InterruptedException {
        return awaitWithin(name, 10000);
    }

    Object[] awaitWithin(String name, long ms) throws InterruptedException {
        Object[] call = calls.take(c -> c[0].equals(name), ms);
        // Only full-length waits must succeed. Shorter waits may return null so a test can assert
        // that nothing came.
        if (ms >= 10000) {
            assertNotNull("no " + name, call);
        }
        return call;
    }

    /** A second game client speaking TLV directly. */
    class RawClient implements Closeable {
        final Events<TlvSignal> received = new Events<>();
        Socket socket;
        long fenberixId;
        String troopsId;
        LoginResp loginResp;

        RawClient login(String tt, String seq) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.httpAddress() + "/index").openConnection();
            c.setDoOutput(true);
            // The index request returns the troop id and the TLV host and port for the given seq.
            c.getOutputStream().write(("{\"msgCode\":3,\"appId\":\"app1\",\"seq\":\"" + seq + "\"}").getBytes(StandardCharsets.UTF_8));
            JSONObject room = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            troopsId = room.getString("troopsId");
            socket = new Socket(room.getString("ip"), room.getInt("port"));
            // Reads every incoming signal until the socket closes, which ends the loop through
            // IOException.
            new Thread(() -> {
                try {
                    InputStream in = socket.getInputStream();
                    while (true) {
                        received.add(TlvUtil.read(in));
                    }
                } catch (IOException ignored) {
                }
            }).start();
            RegisterReq register = new RegisterReq();
            register.setTt(tt);
            // Registering yields the id and password that the login uses as its token.
            RegisterResp auth = (RegisterResp) call(register, RegisterResp.class);
            fenberixId = auth.getFenberixId();
            LoginReq login = new LoginReq();
            login.setFenberixId(fenberixId);
            login.setToken(auth.getPassword());
            login.setTroopsId(troopsId);
            login.setUserInfo(tt);
            loginResp = (LoginResp) call(login, LoginResp.class);
            assertEquals(Long.valueOf(0), loginResp.getResult());
            return this;
        }

        void send(TlvSignal signal) throws IOException {
            // The header is attached before writing, so callers only fill in the body fields.
            RequestBuilder.attachHeader(signal);
            TlvUtil.write(socket.getOutputStream(), signal);
        }

        <T> T call(TlvSignal req, Class<T> respClass) throws Exception {
            send(req);
            return expect(respClass);
        }

        @SuppressWarnings("unchecked")
        <T> T expect(Class<T> cls) throws InterruptedException {
            T t = (T) received.take(cls::isInstance, 10000);
            assertNotNull("no " + cls.getSimpleName(), t);
            return t;
        }

        /**
         * Each packet is 5 AMR frames of 32 bytes (160 bytes), tagged "p0", "p1", … in its expand
         * field, 100 ms apart.
         */
        void sendVoice(int packets) throws Exception {
            for (int p = 0; p < packets; p++) {
                ByteArrayOutputStream amr = new ByteArrayOutputStream();
                for (int f = 0; f < 5; f++) {
                    byte[] frame = new byte[32];
                    Native.codec_AmrEncoder2_pcm2amr(sine(), frame, 7);
                    amr.write(frame);
                }
                VoiceMessageReq req = new VoiceMessageReq();
                req.setTroopsId(troopsId);
                req.setFenberixId(fenberixId);
                req.setMsg(amr.toByteArray());
                req.setExpand("p" + p);
                send(req);
                Thread.sleep(100);
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    static byte[] sine() {
        // 160 samples of a 500 Hz tone at 8 kHz, i.e. 20 ms at amplitude 8000.
        short[] pcm = new short[160];
        for (int i = 0; i < 160; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000.0));
        }
        return ByteUtils.shortsToByteArray(pcm);
    }

    VoiceServer server;
    YayaRTV rtv;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new VoiceServer();
        app = RuntimeEnvironment.getApplication();
        // Points the SDK at this test's server address through the app's manifest metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(BaseUrlProvider.SERVER_KEY, server.httpAddress());
        // Static settings, so they are set before getInstance()/init() in every test.
        YayaRTV.reconnectInterval = 200;
        YayaRTV.reconnectTimes = 3;
        rtv = (YayaRTV) YayaRTV.getInstance();
        rtv.init(app, "app1", listener, RTV.Env.Test, RTV.Mode.Free);
        await("initComplete");
    }

    @After
    public void tearDown() {
        // Several tests call destroy() themselves, so a second destroy here must be harmless.
        rtv.destroy();
        server.close();
        // Clears the static audio source so a later test does not read the previous one.
        ShadowAudioRecord.clearSource();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s without advancing the main-looper clock, unlike Events.take.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    long login(String tt, String seq) throws InterruptedException {
        if (tt == null) {
            rtv.login(seq);
        } else {
            rtv.loginBinding(tt, seq);
        }
        Object[] resp = await("onLoginResp");
        // This callback's result arrives as an Integer, while others use Long. Boxed assertEquals
        // would fail with 0L here.
        assertEquals(0, resp[1]);
        return (Long) resp[3];
    }

    @Test
    public void initAsksTheIndexServerWhetherThePhoneNeedsAdapting() throws Exception {
        // aecEnabled is static, so this relies on other tests leaving it false. It is reset at the
        // end.
        assertFalse(AudioPlayTask.aecEnabled);
        // The server matches the phone by manufacturer and model joined with one space.
        server.modelsNeedingAdapter.add(Build.MANUFACTURER + " " + Build.MODEL);
        rtv.init(app, "app1", listener, RTV.Env.Test, RTV.Mode.Free);
        await("initComplete");
        assertTrue(AudioPlayTask.aecEnabled);
        AudioPlayTask.aecEnabled = false;
    }

    @Test
    public void loginBindingJoinsTheTroopAndListsItsMembers() throws Exception {
        AtomicReference<Long> loggedIn = new AtomicReference<>();
        rtv.setOnLoginSuccessListener((id, token) -> loggedIn.set(id));
        // The other client joins first, so the member list is ordered ["tt-other", "tt-me"].
        try (RawClient other = new RawClient().login("tt-other", "room1")) {
            long id = login("tt-me", "room1");
            assertEquals(0L, await("onAuthResp")[1]);
            assertEquals(0L, await("onGetRoomResp")[1]);
            assertEquals(Arrays.asList("onTroopsModeChangeNotify", RTV.Mode.Free, false), Arrays.asList(await("onTroopsModeChangeNotify")));
            waitFor(() -> Long.valueOf(id).equals(loggedIn.get()));
            assertEquals(Long.valueOf(id), AccountState.getInstance().getFenberixId());

            TroopsChangeNotify join = other.expect(TroopsChangeNotify.class);
            // Change type 1 marks the join here. Type 0 marks the leaves asserted later.
            assertEquals(Arrays.asList(id, "tt-me", 1), Arrays.asList(join.getFenberixId(), join.getUserInfo(), join.getChangeType()));

            AtomicReference<List<String>> list = new AtomicReference<>();
            rtv.requestTroopsList((result, msg, users) -> list.set(users));
            waitFor(() -> list.get() != null);
            assertEquals(Arrays.asList("tt-other", "tt-me"), list.get());

            other.close(); // 对方掉线: 离开通知
            Object[] leave = await("onTroopsListChangeNotify");
            // Arguments 1–4 are troop id, member id, user info and change type.
            assertEquals(Arrays.asList(other.troopsId, other.fenberixId, "tt-other", 0), Arrays.asList(leave).subList(1, 5));
        }
    }

    @Test
    public void micUpSendsRecordedVoiceToTheOtherMemberAndMicDownStops() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000.0));
                }
                try {
                    // size samples at 8 kHz take size / 8 ms, so recording runs at real-time
                    // speed.
                    Thread.sleep(size / 8); // 实时节奏
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        long id = login(null, "room2");
        try (RawClient other = new RawClient().login(null, "room2")) {
            rtv.micUp();
            assertEquals(Arrays.asList("onMicResp", 0L, "ok", YayaRTV.MIC_UP), Arrays.asList(await("onMicResp")));
            MicStateNotify mic = other.expect(MicStateNotify.class);
            assertEquals(Arrays.asList(id, YayaRTV.MIC_UP), Arrays.asList(mic.getFenberixId(), mic.getActionType()));

            VoiceMessageNotify voice = other.expect(VoiceMessageNotify.class);
            assertEquals(id, (long) voice.getFenberixId());
            // The first relayed packet must still be 5 frames of 32 bytes.
            assertEquals(5 * 32, voice.getMsg().length);
            byte[] amr = other.expect(VoiceMessageNotify.class).getMsg();
            short[] pcm = new short[160];
            // The decoder is opened before decoding. All 5 frames decode into the same buffer, so
            // only the last frame is measured.
            Native.codec_AmrDecoder4_open();
            for (int f = 0; f < 5; f++) {
                Native.codec_AmrDecoder4_amr2pcm(Arrays.copyOfRange(amr, f * 32, f * 32 + 32), pcm, new int[2]);
            }
            assertTrue("relayed voice is silent", YayaRTV.level(pcm)[0] > 0.05f);
            assertEquals(0L, await("onSendRealTimeVoiceMessageResp")[1]);
            assertTrue((Float) await("onRecordVolumeNotify")[1] > 0.1f);

            rtv.micDown();
            assertEquals(YayaRTV.MIC_DOWN, await("onMicResp")[3]);
            assertEquals(YayaRTV.MIC_DOWN, other.expect(MicStateNotify.class).getActionType());
        }
    }

    @Test
    public void voiceFromAnotherMemberPlaysAndPauseMutesIt() throws Exception {
        login(null, "room3");
        try (RawClient other = new RawClient().login(null, "room3")) {
            // Playback must already be running for the first notified packet to be "p0".
            waitFor(rtv::isPlaying);
            other.sendVoice(6);
            assertEquals(Arrays.asList(other.troopsId, other.fenberixId, "p0"), Arrays.asList(await("onRealTimeVoiceMessageNotify")).subList(1, 4));
            Object[] level;
            // Early volume reports may be below the level, so they are skipped until one reaches
            // 0.05.
            do {
                level = await("onPlayVolumeNotify");
            } while ((Float) level[1] < 0.05f);

            rtv.pausePlay();
            Thread.sleep(300);
            // A zero timeout drains notifications for packets sent before the pause, without
            // waiting.
            while (calls.take(c -> c[0].equals("onRealTimeVoiceMessageNotify"), 0) != null) { // 暂停前的包
            }
            other.sendVoice(2);
            // A 1 s wait is allowed to return null. Here it must, since playback is paused.
            assertNull(awaitWithin("onRealTimeVoiceMessageNotify", 1000));
            rtv.resumePlay();
            other.sendVoice(1);
            assertNotNull(await("onRealTimeVoiceMessageNotify"));
        }
    }

    @Test
    public void mixingTellsASpeakersStartOnceAndItsEndFiveSecondsAfterTheLastFrame() throws Exception {
        Events<String> said = new Events<>();
        PacketProcessTask task = new PacketProcessTask(new SessionListener() {
            public void onSessionStart(long id) {
                said.add("start " + id);
            }

            public void onSessionEnd(long id) {
                said.add("end " + id);
            }
        }, new HashMap<>(), new LinkedBlockingQueue<>(), 7);
        new Thread(task).start();
        AudioUser user = new AudioUser(7);
        // Six frames of 800 samples, 100 ms apart, match 8 kHz audio.
        for (int i = 0; i < 6; i++) { // 0.6 秒的话
            AudioFrame frame = new AudioFrame();
            frame.pcm = new short[800];
            user.offerFrame(frame, task.newCallback());
            Thread.sleep(100);
        }
        // The start is reported once within 1 s. Nothing follows for 4 s, and the end comes within
        // the next 3 s.
        assertEquals("start 7", said.take(e -> true, 1000));
        assertNull(said.take(e -> true, 4000));
        assertEquals("end 7", said.take(e -> true, 3000));
        task.stop();
    }

    @Test
    public void modeSettingMakesTheCallerLeaderForLaterMembers() throws Exception {
        long id = login(null, "room4");
        await("onTroopsModeChangeNotify");
        rtv.modeSettingReq(RTV.Mode.Leader);
        assertEquals(Arrays.asList("onModeSettingResp", 0L, "ok", RTV.Mode.Leader), Arrays.asList(await("onModeSettingResp")));
        assertEquals(Arrays.asList("onTroopsModeChangeNotify", RTV.Mode.Leader, true), Arrays.asList(await("onTroopsModeChangeNotify")));
        try (RawClient other = new RawClient().login(null, "room4")) {
            LoginResp resp = other.loginResp;
            // The byte casts are needed because Arrays.asList equality compares boxed Byte values.
            assertEquals(Arrays.asList((byte) 1, (byte) 1, id), Arrays.asList(resp.getMode(), resp.getLeaderMode(), resp.getLeaderId()));
        }
    }

    @Test
    public void textRichAndVoiceMessagesAreSentAndNotified() throws Exception {
        AtomicReference<TextMessageNotify> imNotify = new AtomicReference<>();
        rtv.setOnTextMessageNotifyListener(imNotify::set);
        long id = login(null, "room5");
        try (RawClient other = new RawClient().login(null, "room5")) {
            rtv.sendTextMessage("你好", "e1");
            assertEquals(Arrays.asList("onSendTextMessageResp", 0L, "ok", "e1"), Arrays.asList(await("onSendTextMessageResp")));
            TextMessageNotify text = other.expect(TextMessageNotify.class);
            assertEquals(Arrays.asList(id, "你好", null, "e1"), Arrays.asList(text.getFenberixId(), text.getText(), text.getRichText(), text.getExpand()));
            assertTrue(text.getTime() > 0);

            rtv.sendRichMessage("t", "r", "e2");
            text = other.expect(TextMessageNotify.class);
            assertEquals(Arrays.asList("t", "r"), Arrays.asList(text.getText(), text.getRichText()));
            rtv.sendVoiceMessage("01|url|3|", "e3");
            text = other.expect(TextMessageNotify.class);
            // A voice message travels as rich text with no plain text.
            assertEquals(Arrays.asList(null, "01|url|3|", "e3"), Arrays.asList(text.getText(), text.getRichText(), text.getExpand()));

            TextMessageReq req = new TextMessageReq();
            req.setText("hi");
            other.send(req);
            TextMessageNotify got = (TextMessageNotify) await("onTextMessageNotify")[1];
            assertEquals(Arrays.asList(other.fenberixId, "hi"), Arrays.asList(got.getFenberixId(), got.getText()));
            // The same notify object must reach both the listener and the text-message setter.
            waitFor(() -> got == imNotify.get());
        }
    }

    @Test
    public void logoutLeavesTheTroopAndStopsPlayback() throws Exception {
        login(null, "room6");
        try (RawClient other = new RawClient().login(null, "room6")) {
            rtv.logout();
            assertEquals(Arrays.asList("onLogoutResp", 0L, "ok"), Arrays.asList(await("onLogoutResp")));
            assertEquals(Integer.valueOf(0), other.expect(TroopsChangeNotify.class).getChangeType());
            assertNull(AccountState.getInstance().getFenberixId());
            assertFalse(rtv.isPlaying());
            rtv.micUp(); // 已断开: 请求直接失败
            // After logout a request fails at once with result -1.
            assertEquals(-1L, await("onMicResp")[1]);
        }
    }

    @Test
    public void loginFailsWhenTheIndexServerIsDown() throws Exception {
        server.close();
        rtv.login("room7");
        assertEquals(-1, await("onLoginResp")[1]);
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() throws Exception {
        login(null, "room8");
        server.dropConnections();
        await("onReconnectStart");
        await("onReconnectSuccess");
        AtomicReference<List<String>> list = new AtomicReference<>();
        rtv.requestTroopsList((result, msg, users) -> list.set(users));
        waitFor(() -> list.get() != null);
        // After reconnecting, this client is the only member of the troop.
        assertEquals(1, list.get().size());
    }

    @Test
    public void cancelReconnectStopsRetryingAndWithoutItRetriesFail() throws Exception {
        login(null, "room9");
        server.close();
        await("onReconnectStart");
        rtv.cancelReconnect();
        // After the cancel, neither outcome is reported within 1.5 s.
        assertNull(awaitWithin("onReconnectFail", 1500));
        assertNull(awaitWithin("onReconnectSuccess", 10));

        // The closed server's address cannot be reused, so a new server is started and configured.
        server = new VoiceServer(); // 换新地址, 旧地址已不可用
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(BaseUrlProvider.SERVER_KEY, server.httpAddress());
        login(null, "room9");
        server.close();
        await("onReconnectStart");
        // Without a cancel, retries against the closed server end in onReconnectFail.
        await("onReconnectFail");
    }

    @Test
    public void voiceVolumeReturnsTheLevelSetOnThePlaybackStream() {
        rtv.setVoiceVolume(5);
        assertEquals(5, rtv.getVoiceVolume());
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Level 5 maps to 0.73 of the stream maximum, truncated. For example, a maximum of 15
        // gives (int) 10.95 = 10.
        assertEquals((int) (0.73f * am.getStreamMaxVolume(AudioPlayTask.streamType)), am.getStreamVolume(AudioPlayTask.streamType));
        rtv.setVoiceVolume(15);
        // Levels above 10 are stored as 10.
        assertEquals(10, rtv.getVoiceVolume());
    }

    @Test
    public void backgroundLimitTakesTheMicDownWhileTheAppIsHidden() throws Exception {
        // The activity is set up first so the app is visible when the limit is enabled.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        rtv.setBackgroundVoiceLimitEnable(true);
        login(null, "room10");
        rtv.micUp();
        assertEquals(YayaRTV.MIC_UP, await("onMicResp")[3]);
        activity.stop();
        assertEquals(YayaRTV.MIC_DOWN, await("onMicResp")[3]);
        activity.start();
        // The activity is started again and destroyed so no visible activity is left for later
        // tests.
        activity.destroy();
    }

    @Test
    public void destroyClosesTheConnection() throws Exception {
        login(null, "room11");
        try (RawClient other = new RawClient().login(null, "room11")) {
            rtv.destroy();
            // Destroy must send the other member a leave (change type 0).
            assertEquals(Integer.valueOf(0), other.expect(TroopsChangeNotify.class).getChangeType());
            assertFalse(rtv.isPlaying());
        }
    }
}
