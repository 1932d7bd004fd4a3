package com.cs.master.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Button;

import com.cs.master.server.CSMasterServer;
import com.cs.master.widget.CSMasterUPdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UpdateUtilTest extends CSMasterTestBase {

    private final List<Boolean> finished = new ArrayList<>();

    private boolean checkUpdate() throws Exception {
        finished.clear();
        sdk.onCheckUpdate(activity, finished::add);
        waitUntil(() -> !finished.isEmpty());
        return finished.get(0);
    }

    private byte[] publishApk(int size) {
        byte[] apk = new byte[size];
        new Random(7).nextBytes(apk);
        server.apk = apk;
        server.updateVersionCode = "2";// the app is versionCode 1
        return apk;
    }

    private Button updateButton() {
        return (Button) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "bt_update"));
    }

    private File download() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");// each test has its own external storage
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        updateButton().performClick();
        waitUntil(() -> activity.isFinishing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer is another app: it gets a content uri it may read, not a file path
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return new File(Environment.getExternalStorageDirectory(), "csFile/" + install.getData().getLastPathSegment());
    }

    @Test
    public void newerApkIsOfferedWithItsSize() throws Exception {
        publishApk(100 * 1024);

        assertTrue(checkUpdate());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CSMasterUPdateDialog);
        waitUntil(() -> updateButton().getText().toString().contains("(0.1M)"));
    }

    @Test
    public void apkIsDownloadedInThreeRangesThenInstalled() throws Exception {
        byte[] apk = publishApk(100 * 1024 + 1);
        checkUpdate();

        File file = download();
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(file.getAbsolutePath(), AppPreference.getInstance(app).getString("updataFile", ""));
        List<String> ranges = new ArrayList<>();
        for (CSMasterServer.Request r : server.requests("/download/xycq.apk")) {
            if (r.range != null) {
                ranges.add(r.range);
            }
        }
        ranges.sort(null);
        assertEquals(Arrays.asList("bytes=0-34132", "bytes=34133-68265", "bytes=68266-102401"), ranges);
        assertEquals(0, AppPreference.getInstance(app).getLong("thread1", -1));
    }

    @Test
    public void interruptedDownloadResumesFromTheSavedPositions() throws Exception {
        byte[] apk = publishApk(90000);
        File dir = new File(Environment.getExternalStorageDirectory(), "csFile");
        dir.mkdirs();
        try (RandomAccessFile part = new RandomAccessFile(new File(dir, "xycq.apk"), "rw")) {
            for (int i = 0; i < 3; i++) {// each thread had fetched 1000 bytes of its third
                part.seek(i * 30000);
                part.write(apk, i * 30000, 1000);
                AppPreference.getInstance(app).putLong("thread" + i, i * 30000 + 1000);
            }
        }
        AppPreference.getInstance(app).putBoolean("isFrist", false);
        checkUpdate();

        assertArrayEquals(apk, Files.readAllBytes(download().toPath()));
        List<String> ranges = new ArrayList<>();
        for (CSMasterServer.Request r : server.requests("/download/xycq.apk")) {
            if (r.range != null) {
                ranges.add(r.range);
            }
        }
        ranges.sort(null);
        assertEquals(Arrays.asList("bytes=1000-29999", "bytes=31000-59999", "bytes=61000-90000"), ranges);
    }

    @Test
    public void switchUpdateOpensTheApkUrl() throws Exception {
        publishApk(1000);
        server.updateType = "x";
        checkUpdate();

        updateButton().performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "download/xycq.apk", open.getDataString());
        assertNull(open.getType());
    }

    @Test
    public void nothingToInstallFinishesFalseAndDropsTheOldApk() throws Exception {
        File old = new File(app.getFilesDir(), "old.apk");
        old.createNewFile();
        AppPreference.getInstance(app).putString("updataFile", old.getAbsolutePath());
        assertFalse(checkUpdate());// no update row
        assertFalse(old.exists());

        publishApk(1000);
        server.updateVersionCode = "1";
        assertFalse(checkUpdate());// not newer than the app
        server.updateVersionCode = "2";
        server.updateWhitelist = "860000000000001，860000000000002";
        assertFalse(checkUpdate());// this device is not on the list
        server.maintenance = true;
        assertFalse(checkUpdate());// not json
    }

    @Test
    public void unreachableServerFinishesFalse() throws Exception {
        server.stop();
        assertFalse(checkUpdate());
    }
}
