package com.fenberix.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenberix.extension.audio.record.YayaRecorder;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.extension.translate.ResultCallback;
import com.fenberix.extension.translate.endpoint.TranslateUrls;
import com.fenberix.extension.translate.model.QuerySupportLanguageRes;
import com.fenberix.extension.translate.model.VoiceTranslateRes;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.stub.VoiceFileServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class YayaLiteIMTest extends LiteImTestBase {

    File cached(String name) {
        // The voice cache directory; cached("") is the directory itself.
        return new File(new StoragePathProvider(true).getPath(app), name);
    }

    <T> ResultCallback<T> resultCallback(final String name) {
        return new ResultCallback<T>() {
            public void onResult(T result) {
                event(name, result);
            }

            public void onError(Exception error) {
                event(name + "Error", error);
            }
        };
    }

    @Test
    public void initTrimsTheVoiceCacheAndPicksTheTranslateEndpointByEnv() throws Exception {
        File dir = cached("");
        dir.mkdirs();
        // Twelve cached files; init must trim them to 10. The poll allows 100 × 50 ms = 5 s for a
        // trim that may finish after init returns.
        for (int i = 0; i < 12; i++) {
            Files.write(new File(dir, i + ".amr").toPath(), amr(1));
        }
        // Index 2 selects values()[1], which must give the https translate endpoint.
        init(2);
        for (int i = 0; i < 100 && dir.list().length > 10; i++) {
            Thread.sleep(50);
        }
        assertEquals(10, dir.list().length);
        assertTrue(TranslateUrls.getInstance().buildLanguageQueryUrl("app1", "u", "from").startsWith("https://voice-service.example/"));
    }

    @Test
    public void recordMode1WritesWholeAmrFramesUntilStopped() throws Exception {
        init(1);
        microphone(0);
        im.setVolumeNotifyListener(new LiteIm.VolumeNotifyListener() {
            public void onIMPlayVolumeNotify(float volume, float max) {
            }

            public void onIMRecordVolumeNotify(float volume, float max) {
                event("volume", max);
            }
        });
        String path = new File(app.getFilesDir(), "r1.amr").getPath();
        assertTrue(im.startVoiceRecord(path, 1, recordListener(), "ext1"));
        await("yvimRecordStart");
        // 700 ms keeps the recording above the 500 ms minimum that the short-recording test hits
        // with -102.
        Thread.sleep(700);
        assertTrue(im.stopVoiceRecord());
        Object[] finish = await("yvimRecordFinish");
        assertEquals(Arrays.asList(path, null, null, "ext1"), Arrays.asList(finish[1], finish[3], finish[4], finish[5]));
        assertTrue((Long) finish[2] >= 500);
        byte[] data = Files.readAllBytes(new File(path).toPath());
        assertEquals("#!AMR\n", new String(data, 0, 6));
        assertTrue(data.length > 512);
        // After the 6-byte header the file must be whole 32-byte frames.
        assertEquals(0, (data.length - 6) % 32);
        for (int i = 6; i < data.length; i += 32) {
            assertEquals(0x3c, data[i]); // MR122 帧头
        }
        // The peak sample 8000 gives 10·log10(8000²)/100 ≈ 0.781.
        assertEquals(10 * Math.log10(8000.0 * 8000) / 100, (Float) await("volume")[1], 0.01); // 峰值为最大一个采样的功率
    }

    @Test
    public void recordMode2UploadsPiecesAndEndsWithTheJoinedFilesUrl() throws Exception {
        init(1);
        microphone(60); // 正好两片 (30 帧一片), 最后一片为空
        String path = new File(app.getFilesDir(), "r2.amr").getPath();
        assertTrue(im.startVoiceRecord(path, 2, recordListener(), "ext2"));
        Object[] finish = await("yvimRecordFinish");
        byte[] data = Files.readAllBytes(new File(path).toPath());
        // Sixty reads give 60 frames: 6 + 60 × 32 = 1926 bytes.
        assertEquals(6 + 60 * 32, data.length);
        assertArrayEquals(data, get((String) finish[3]));
        // Mode 2 ends with a URL but no text.
        assertNull(finish[4]);
    }

    @Test
    public void recordMode3AlsoReturnsTheRecognisedText() throws Exception {
        init(1);
        // 45 frames × 20 ms = 900 ms, matching transcribe("zh", 900).
        microphone(45);
        String path = new File(app.getFilesDir(), "r3.amr").getPath();
        assertTrue(im.startVoiceRecord(path, 3, recordListener(), "ext3"));
        Object[] finish = await("yvimRecordFinish");
        byte[] data = Files.readAllBytes(new File(path).toPath());
        assertEquals(6 + 45 * 32, data.length);
        assertArrayEquals(data, get((String) finish[3]));
        assertEquals(VoiceFileServer.transcribe("zh", 900), finish[4]);
    }

    @Test
    public void recordMode2WithTheServerUnreachableFinishesWithoutAUrl() throws Exception {
        // With the server unreachable, mode 2 must still finish with the path, but with no URL.
        meta().putString(StoragePathProvider.SERVER_KEY, "127.0.0.1:1"); // 连不上
        init(1);
        microphone(45);
        String path = new File(app.getFilesDir(), "r5.amr").getPath();
        assertTrue(im.startVoiceRecord(path, 2, recordListener(), "ext5"));
        Object[] finish = await("yvimRecordFinish");
        assertEquals(Arrays.asList(path, null), Arrays.asList(finish[1], finish[3]));
    }

    @Test
    public void recordRejectsABadModeAndAVoiceUnderHalfASecond() throws Exception {
        init(1);
        String path = new File(app.getFilesDir(), "r4.amr").getPath();
        // Mode 4 is refused: the call returns false and reports -104.
        assertFalse(im.startVoiceRecord(path, 4, recordListener(), ""));
        assertEquals(-104, await("yvimRecordException")[1]);
        // Five reads of about 20 ms each stop the recording near 100 ms, under the minimum, so it
        // starts and then reports -102.
        microphone(5);
        assertTrue(im.startVoiceRecord(path, 1, recordListener(), ""));
        await("yvimRecordStart");
        assertEquals(-102, await("yvimRecordException")[1]);
    }

    @Test
    public void playLocalFileStartsAndCompletes_aMissingOrUnreadableFileOnlyFails() throws Exception {
        init(1);
        // 400 ms of media, with preparation done at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
        assertTrue(im.startPlayVoice(file("p.amr", amr(20)).getPath(), playListener()));
        await("yvimPlayStart");
        await("yvimPlayComplete");

        assertFalse(im.startPlayVoice(new File(app.getFilesDir(), "none.amr").getPath(), playListener()));
        // A missing file is refused up front: false is returned with -101.
        assertEquals(-101, await("yvimPlayException")[1]);

        File bad = file("bad.amr", amr(3));
        // setDataSource throws for this file, so start returns true, then -102 follows and
        // completion never comes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("unreadable"));
        assertTrue(im.startPlayVoice(bad.getPath(), playListener()));
        assertEquals(-102, await("yvimPlayException")[1]);
        assertFalse(seen("yvimPlayComplete"));
    }

    @Test
    public void playOfAFileThePlayerCannotPrepareFailsAndTheNextVoicePlays() throws Exception {
        init(1);
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, -1)); // 准备不会完成
        assertTrue(im.startPlayVoice(file("corrupt.amr", amr(3)).getPath(), playListener()));
        // Waits up to 100 × 20 ms = 2 s for the player to reach PREPARING before injecting the
        // error.
        for (int i = 0; i < 100 && (player.get() == null || player.get().getState() != ShadowMediaPlayer.State.PREPARING); i++) {
            Thread.sleep(20);
        }
        player.get().invokeErrorListener(1, 0); // 格式不支持
        // A player error must report -103, and the next voice must still play without another
        // exception.
        assertEquals(-103, await("yvimPlayException")[1]);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
        assertTrue(im.startPlayVoice(file("p.amr", amr(20)).getPath(), playListener()));
        await("yvimPlayComplete");
        assertFalse(seen("yvimPlayException"));
    }

    @Test
    public void stopPlayVoiceStopsTheVoiceThatPlays() throws Exception {
        init(1);
        // A 60 s duration keeps the voice playing when it is stopped.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(im.startPlayVoice(file("long.amr", amr(20)).getPath(), playListener()));
        await("yvimPlayStart");
        // Stopping a playing voice returns true and still sends completion; with nothing playing,
        // stop returns false.
        assertTrue(im.stopPlayVoice());
        await("yvimPlayComplete");
        assertFalse(im.stopPlayVoice());
    }

    @Test
    public void playByUrlDownloadsChecksTheMd5CachesAndPlays() throws Exception {
        init(1);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
        byte[] voice;
        String md5;
        int n = 10;
        // A leading zero checks that the SDK's MD5 comparison keeps leading zeros.
        do { // md5 以 0 开头
            voice = amr(n++);
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(voice)));
        } while (md5.charAt(0) != '0');
        String url = server.store("v1.amr", voice);
        for (int i = 0; i < 2; i++) { // 第二次用缓存
            im.startPlayVoiceByUrl(url, md5, playListener());
            await("yvimPlayStart");
            await("yvimPlayComplete");
        }
        assertArrayEquals(voice, Files.readAllBytes(cached("v1.amr").toPath()));
        // The second play comes from the cache, so the file is fetched only once.
        assertEquals(1, server.requests.stream().filter("GET /voice/file/v1.amr"::equals).count());
    }

    @Test
    public void playByUrlFailsOnAnMd5MismatchOrAMissingFileAndKeepsNothing() throws Exception {
        init(1);
        String url = server.store("v2.amr", amr(10));
        // A wrong MD5 fails with -103 and leaves no cached file. A 404 with a null MD5 fails the
        // same way.
        im.startPlayVoiceByUrl(url, "0123456789abcdef0123456789abcdef", playListener());
        assertEquals(-103, await("yvimPlayException")[1]);
        assertFalse(cached("v2.amr").exists());
        im.startPlayVoiceByUrl("http://" + server.address() + "/voice/file/none.amr", null, playListener());
        assertEquals(-103, await("yvimPlayException")[1]);
        assertFalse(cached("none.amr").exists());
    }

    @Test
    public void uploadVoiceMessageReturnsTheUrlTheServerServesItBy() throws Exception {
        init(1);
        byte[] voice = amr(30);
        im.uploadVoiceMessage(file("u.amr", voice).getPath(), uploadCallback());
        String url = (String) await("yvimUploadVoiceMessageSuccess")[1];
        assertArrayEquals(voice, get(url));
        // A URL is handed back as is, so only one upload POST reaches the server.
        im.uploadVoiceMessage(url, uploadCallback()); // 已是地址: 不再上传
        assertEquals(url, await("yvimUploadVoiceMessageSuccess")[1]);
        assertEquals(1, server.requests.stream().filter("POST /voice/upload"::equals).count());
    }

    @Test
    public void uploadFailsForAMissingFileOrWhenTheServerRefusesIt() throws Exception {
        init(1);
        im.uploadVoiceMessage(new File(app.getFilesDir(), "none.amr").getPath(), uploadCallback());
        // A missing file fails with -4; a body the server refuses fails with -2, and its message
        // contains the 415 status.
        assertEquals(-4, await("yvimUploadVoiceMessageFail")[1]);
        im.uploadVoiceMessage(file("note.amr", "not a voice".getBytes()).getPath(), uploadCallback());
        Object[] fail = await("yvimUploadVoiceMessageFail");
        assertEquals(-2, fail[1]);
        assertTrue((String) fail[2], ((String) fail[2]).contains("415"));
    }

    @Test
    public void destroyEndsTheRecordingWithoutAResultAndStopsThePlayQueue() throws Exception {
        init(1);
        microphone(0);
        assertTrue(im.startVoiceRecord(new File(app.getFilesDir(), "d.amr").getPath(), 1, recordListener(), ""));
        await("yvimRecordStart");
        Thread.sleep(600);
        // destroy mid-recording must clear the recording flag, send no finish, and make later
        // playback calls return false.
        im.destroy();
        for (int i = 0; i < 100 && YayaRecorder.recording.get(); i++) {
            Thread.sleep(20);
        }
        assertFalse(YayaRecorder.recording.get());
        assertFalse(seen("yvimRecordFinish"));
        assertFalse(im.startPlayVoice(file("p.amr", amr(20)).getPath(), playListener()));
    }

    @Test
    public void textToSpeechReturnsTheUrlOfTheSpokenText() throws Exception {
        init(1);
        im.TextSendind("你好吗", "0", new LiteIm.OnMessageNotifyListener() {
            public void onTextMessage(TextMessage tm) {
            }

            public void onTextVoiceMeassage(String result, String msg, String url) {
                event("textVoice", result, msg, url);
            }

            public void onVoiceMessage(VoiceMessage vm) {
            }

            public void onRichMessage(RichMessage rm) {
            }
        });
        Object[] res = await("textVoice");
        assertEquals("0", res[1]);
        byte[] voice = get((String) res[3]);
        // A 6-byte header plus 3 × 10 frames of 32 bytes gives 966 bytes.
        assertEquals(6 + 3 * 10 * 32, voice.length);
        assertEquals("#!AMR\n", new String(voice, 0, 6));
    }

    @Test
    public void textToSpeechTellsTheCallerWhenTheServerIsUnreachableOrAnswersAnErrorPage() throws Exception {
        LiteIm.OnMessageNotifyListener listener = new LiteIm.OnMessageNotifyListener() {
            public void onTextMessage(TextMessage tm) {
            }

            public void onTextVoiceMeassage(String result, String msg, String url) {
                event("textVoice", result, url);
            }

            public void onVoiceMessage(VoiceMessage vm) {
            }

            public void onRichMessage(RichMessage rm) {
            }
        };
        // Each host gets its own init and destroy. Both must answer "-1" with a null URL.
        for (String host : new String[] {"127.0.0.1:1", server.address() + "/none"}) { // 连不上; 404 页面
            meta().putString(StoragePathProvider.SERVER_KEY, host);
            init(1);
            im.TextSendind("你好", "0", listener);
            assertEquals(Arrays.asList("-1", null), Arrays.asList(await("textVoice")).subList(1, 3));
            im.destroy();
        }
    }

    @Test
    public void translateVoiceSendsTheRecordingAndItsResultIsQueriedByKey() throws Exception {
        init(1);
        // Points translation at the local server instead of the endpoint picked by env.
        TranslateUrls.getInstance().setEndpoint(() -> "http://" + server.address());
        im.querySupportLang("u1", "from", resultCallback("langs"));
        assertEquals(Arrays.asList("zh", "en", "ct"), ((QuerySupportLanguageRes) await("langs")[1]).getLanguages());

        // 50 frames give 1000 ms, the duration both transcriptions use. The key in the pending
        // result is what the later query passes.
        im.translateVoice(file("t.amr", amr(50)).getPath(), "zh", "en", "u1", "1", resultCallback("translate"));
        VoiceTranslateRes pending = (VoiceTranslateRes) await("translate")[1];
        assertEquals(6, pending.getResult()); // 正在处理中
        im.queryVoiceTranslateResult("u1", pending.getKey(), resultCallback("result"));
        VoiceTranslateRes res = (VoiceTranslateRes) await("result")[1];
        assertEquals(Arrays.asList(VoiceFileServer.transcribe("zh", 1000), VoiceFileServer.transcribe("en", 1000)),
                Arrays.asList(res.getRecognition(), res.getTranslation()));
    }
}
