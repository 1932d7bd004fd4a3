package com.fenberix.extension;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.extension.model.UploadFileRespInfo;
import com.fenberix.jni.Native;
import com.fenberix.stub.VoiceFileServer;
import com.prinodor.sdk.RTV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** YayaLiteIM as YVIMHelper drives it, against the stand-in voice-file server; listeners record what the game would get. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiteImTestBase {
    VoiceFileServer server;
    Application app;
    LiteIm im;
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new VoiceFileServer();
        app = RuntimeEnvironment.getApplication();
        // This key is read from the live manifest meta-data, so a test that needs another address
        // overwrites it before calling init.
        meta().putString(StoragePathProvider.SERVER_KEY, server.address());
        im = YayaLiteIM.getInstance();
    }

    @After
    public void stopServer() {
        im.destroy();
        server.close();
        // The audio source is static, so it is cleared here to keep one test's microphone out of
        // the next.
        ShadowAudioRecord.clearSource();
    }

    Bundle meta() {
        // Returns the package's own meta-data bundle rather than a new one, so putString here
        // changes what the app reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** YVIMHelper.initSdk: fenberixEnvIndex counts from 1 */
    void init(int envIndex) {
        // envIndex 1 picks values()[0]; an index of 0 or above the enum size throws
        // ArrayIndexOutOfBoundsException.
        im.init(app, RTV.Env.values()[envIndex - 1], "app1");
    }

    /**
     * Both event and take are synchronized because listeners may call in from worker threads while
     * the test thread scans the list.
     */
    synchronized void event(Object... e) {
        events.add(e);
    }

    /**
     * Removes and returns the oldest event of that name, so two events of one name are consumed
     * one call at a time. Returning straight after the remove avoids a
     * ConcurrentModificationException.
     */
    private synchronized Object[] take(String name) {
        for (Object[] e : events) {
            if (e[0].equals(name)) {
                events.remove(e);
                return e;
            }
        }
        return null;
    }

    /** Waits up to 15 s for an event, running the main looper (its clock moves on too) meanwhile. */
    Object[] await(String name) throws InterruptedException {
        // 500 rounds × 30 ms sleep gives 15 s of wall time, while the looper clock advances 500 ×
        // 50 ms = 25 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Object[] e = take(name);
            if (e != null) {
                return e;
            }
            Thread.sleep(30);
        }
        // fail throws, so this return is never reached.
        fail("no " + name);
        return null;
    }

    /** Runs the main looper for a while and tells whether the event came. */
    boolean seen(String name) throws InterruptedException {
        // Ten rounds give 300 ms of wall time and 500 ms of looper time. The event is checked only
        // once, at the end, and consumed if present.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        return take(name) != null;
    }

    RecordListener recordListener() {
        return new RecordListener() {
            public void onRecordStart() {
                event("yvimRecordStart");
            }

            public void onRecordException(int code, String msg) {
                event("yvimRecordException", code);
            }

            public void onRecordFinish(String path, long time, String url, String text, String ext) {
                event("yvimRecordFinish", path, time, url, text, ext);
            }
        };
    }

    PlayListener playListener() {
        return new PlayListener() {
            public void onPlayException(int code, String msg) {
                event("yvimPlayException", code);
            }

            public void onPlayStart() {
                event("yvimPlayStart");
            }

            public void onPlayComplete() {
                event("yvimPlayComplete");
            }
        };
    }

    LiteIm.UploadVoiceMessageCallback uploadCallback() {
        return new LiteIm.UploadVoiceMessageCallback() {
            public void onUploadVoiceMessageSuccess(UploadFileRespInfo resp) {
                event("yvimUploadVoiceMessageSuccess", resp.getFile_id());
            }

            public void onUploadVoiceMessageFail(int code, String msg) {
                event("yvimUploadVoiceMessageFail", code, msg);
            }
        };
    }

    /** The microphone: a tone read at real pace; the recording is stopped during read number stopAt (0: never). */
    void microphone(int stopAt) {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A 440 Hz tone with amplitude 8000 at an 8000 Hz sample rate. i restarts at 0
                    // on every read, so the phase restarts with each buffer.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
                }
                try {
                    // An interrupt is ignored, so a read always returns the full size.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                // The counter starts at 1, so stopAt 0 never matches. The stop runs inside the
                // read, on whichever thread records.
                if (reads.incrementAndGet() == stopAt) {
                    im.stopVoiceRecord();
                }
                return size;
            }
        });
    }

    /** An AMR file of whole 20 ms frames of a tone. */
    static byte[] amr(int frames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 6-byte AMR file header; the tests check data from offset 6 onward.
        out.write("#!AMR\n".getBytes());
        // 160 16-bit samples in little-endian order make 320 bytes, which is 20 ms at 8000 Hz.
        // frame must hold one encoded frame.
        byte[] pcm = new byte[320];
        byte[] frame = new byte[32];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < 160; i++) {
                // The sample index runs over all frames (f * 160 + i), so the tone stays
                // continuous across frame boundaries.
                short s = (short) (5000 * Math.sin(2 * Math.PI * 300 * (f * 160 + i) / 8000.0));
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            // Only the byte count the encoder returns is written.
            out.write(frame, 0, Native.codec_AmrEncoder_pcm2amr(pcm, frame, 7));
        }
        return out.toByteArray();
    }

    File file(String name, byte[] data) throws IOException {
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // There is no status check: for an error status, getInputStream throws IOException instead
        // of returning the body.
        return c.getInputStream().readAllBytes();
    }
}
