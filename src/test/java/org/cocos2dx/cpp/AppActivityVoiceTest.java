package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.a602.server.S602Server;
import com.cs.master.server.CSMasterServer;
import com.easyndk.classes.AndroidNDKHelper;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.stub.VoiceFileServer;
import com.lib.csmaster.sdk.CSMasterApplication;
import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.stub.VoiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The voice messages (YVIM, YVRTV) as the native game sends them to AppActivity, on the stand-in voice servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppActivityVoiceTest.Game.class)
public class AppActivityVoiceTest {

    private static CSMasterServer master;

    /** The game's application on a device whose CSMaster host list (cshostfile.json) names the stand-in server. */
    public static class Game extends CSMasterApplication {
        @Override
        public void onCreate() {
            try {
                // The started server is not kept; only the CSMaster one is stopped in tearDown.
                S602Server.start();
                master = CSMasterServer.start();
                try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "cshostfile.json"))) {
                    out.write(("[{\"url\":\"" + master.url() + "\",\"state\":true}]").getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            super.onCreate();
            Thread.setDefaultUncaughtExceptionHandler(handler);// CrashHandler ends the process with System.exit
        }
    }

    private Application app;
    private VoiceServer voice;
    private VoiceFileServer voiceFiles;
    private ActivityController<AppActivity> game;
    /**
     * Native messages can arrive off the main thread, so every use of this list holds its lock.
     */
    private final List<JSONObject> sent = new ArrayList<>();
    /** frames the microphone has given, and how many it may give before it waits */
    private final AtomicInteger frames = new AtomicInteger();
    /**
     * MAX_VALUE means the microphone never holds.
     */
    private final AtomicInteger framesAllowed = new AtomicInteger(Integer.MAX_VALUE);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        voice = new VoiceServer();
        voiceFiles = new VoiceFileServer();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString(BaseUrlProvider.SERVER_KEY, voice.httpAddress());
        meta.putString(StoragePathProvider.SERVER_KEY, voiceFiles.address());
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        AndroidNDKHelper.nativeSide = json -> {
            synchronized (sent) {
                try {
                    sent.add(new JSONObject(json));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        // the microphone: a tone at real pace (20 ms a frame), holding after framesAllowed frames
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // This is a 440 Hz tone at 8000 samples a second with amplitude 8000, an RMS
                    // of about 5657. That is far above the 64 below which Native.audio_process_vad
                    // silences a frame. i restarts at 0 on every read, so each buffer starts at
                    // phase 0.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
                }
                try {
                    do {
                        // Sleeps at least once, then keeps sleeping while the quota is used up. An
                        // interrupt ends the hold, and the frame is still counted.
                        Thread.sleep(20);
                    } while (frames.get() >= framesAllowed.get());
                } catch (InterruptedException ignored) {
                }
                frames.incrementAndGet();
                return size;
            }
        });
        game = Robolectric.buildActivity(AppActivity.class).setup();
        game.windowFocusChanged(true);
    }

    @After
    public void tearDown() {
        // The hold is lifted first, so a recording thread waiting in the source can finish before
        // the activity is destroyed.
        framesAllowed.set(Integer.MAX_VALUE);
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The source is static, so it is cleared for the next test.
        ShadowAudioRecord.clearSource();
        voice.close();
        voiceFiles.close();
        master.stop();
    }

    /** the native game calls AppActivity's method of that name */
    private static void call(String method, String params) throws Exception {
        JSONObject msg = new JSONObject().put("calling_method_name", method);
        if (params != null) {
            msg.put("calling_method_params", new JSONObject(params));
        }
        AndroidNDKHelper.ReceiveCppMessage(msg.toString());
    }

    /** the params of the first unread message of that name sent to native; waits up to 20 s, the main looper running */
    private JSONObject await(String name) throws Exception {
        // 400 rounds of 50 ms sleep make the 20 s. idleFor also moves the looper clock 50 ms a
        // round, so delayed posts run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            synchronized (sent) {
                for (JSONObject m : sent) {
                    if (m.getString("calling_method_name").equals(name)) {
                        // Removing the match lets the next await for the same name take the
                        // following message. Returning at once ends the loop over the list right
                        // after the removal.
                        sent.remove(m);
                        return m.getJSONObject("calling_method_params");
                    }
                }
            }
            Thread.sleep(50);
        }
        fail("no " + name);
        // This line is never reached, because fail throws.
        return null;
    }

    @Test
    public void voiceIsRecordedPlayedAndUploaded() throws Exception {
        // Every media file reports 400 ms of length with no preparation delay, so playback
        // completes after 400 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
        call("initSdkYVIM", "{fenberixAppid:'app1',fenberixEnvIndex:1}");
        assertTrue(await("yvimInitComplete").getBoolean("result"));

        String path = new File(app.getFilesDir(), "v.amr").getPath();
        call("startVoiceRecordYVIM", new JSONObject().put("filePath", path).put("mode", 1).put("ext", "e1").toString());
        assertTrue(await("yvimStartVoiceRecordResult").getBoolean("result"));
        await("yvimRecordStart");
        // 30 frames × 20 ms = 0.6 s. The 1000 rounds of 20 ms cap the wait at about 20 s.
        for (int i = 0; i < 1000 && frames.get() < 30; i++) { // 0.6 s of voice
            Thread.sleep(20);
        }
        call("stopVoiceRecordYVIM", null);
        assertTrue(await("yvimStopVoiceRecordResult").getBoolean("result"));
        JSONObject finish = await("yvimRecordFinish");
        assertEquals(path, finish.getString("filePath"));
        assertEquals("e1", finish.getString("ext"));
        // At least 500 ms of the roughly 600 recorded.
        assertTrue(finish.getLong("duration") >= 500);
        byte[] recorded = Files.readAllBytes(new File(path).toPath());
        assertTrue(recorded.length >= 6 + 30 * 32);

        call("startPlayVoiceYVIM", new JSONObject().put("filePath", path).toString());
        assertTrue(await("yvimStartPlayVoiceResult").getBoolean("result"));
        await("yvimPlayStartLocal");
        await("yvimPlayCompleteLocal");

        call("uploadVoiceMessageYVIM", new JSONObject().put("filePath", path).toString());
        String url = await("yvimUploadVoiceMessageSuccess").getString("url");
        // The bytes served at the returned URL must equal the recorded file byte for byte.
        assertArrayEquals(recorded, new URL(url).openStream().readAllBytes());
    }

    @Test
    public void aTooShortRecordingAndMissingFilesReachNativeAsFailures() throws Exception {
        call("initSdkYVIM", "{fenberixAppid:'app1',fenberixEnvIndex:1}");
        await("yvimInitComplete");
        // The microphone stops after 5 frames × 20 ms = 0.1 s, so the recording is too short.
        framesAllowed.set(5); // 0.1 s of voice
        String path = new File(app.getFilesDir(), "short.amr").getPath();
        call("startVoiceRecordYVIM", new JSONObject().put("filePath", path).put("mode", 1).put("ext", "").toString());
        await("yvimRecordStart");
        call("stopVoiceRecordYVIM", null);
        await("yvimStopVoiceRecordResult");
        // Released only after the stop, so the recording thread can get past the source and report
        // the exception.
        framesAllowed.set(Integer.MAX_VALUE);
        await("yvimRecordException");

        String missing = new File(app.getFilesDir(), "none.amr").getPath();
        call("startPlayVoiceYVIM", new JSONObject().put("filePath", missing).toString());
        assertFalse(await("yvimStartPlayVoiceResult").getBoolean("result"));
        await("yvimPlayExceptionLocal");

        call("uploadVoiceMessageYVIM", new JSONObject().put("filePath", missing).toString());
        assertEquals(-4, await("yvimUploadVoiceMessageFail").getInt("code"));
    }

    @Test
    public void teamVoiceLogsInListsTheTroopTakesTheMicSetsModeAndVolumeAndLogsOut() throws Exception {
        call("initSdkYVRTV", "{fenberixAppid:'app1',fenberixEnvIndex:1,fenberixRtvModeIndex:1}");
        await("yvrtvInitComplete");
        call("loginYVRTV", "{seq:'room1'}");
        JSONObject login = await("yvrtvLoginResp");
        assertEquals(0, login.getInt("result"));

        call("requestTroopsListYVRTV", null);
        JSONArray list = await("yvrtvRequestTroopsListResp").getJSONArray("list");
        // The troop list holds only the logged-in member's own id, as a string.
        assertEquals("[\"" + login.getLong("fenberixId") + "\"]", list.toString());

        call("micUpYVRTV", null);
        assertEquals("1", await("yvrtvMicResp").getString("actionType"));
        call("micDownYVRTV", null);
        assertEquals("0", await("yvrtvMicResp").getString("actionType"));

        call("modeSettingReqYVRTV", "{modeIndex:2}"); // 1 起: Free, Mic, Leader
        assertEquals("Mic", await("yvrtvModeSettingResp").getString("mode"));

        call("setVoiceVolumeYVRTV", "{level:4}");
        // Setting the volume sends nothing to native. The level is checked by reading it back.
        call("getVoiceVolumeYVRTV", null);
        assertEquals(4, await("yvrtvGetVoiceVolumeResult").getInt("level"));

        call("logoutYVRTV", null);
        assertEquals(0, await("yvrtvLogoutResp").getInt("result"));
    }
}
