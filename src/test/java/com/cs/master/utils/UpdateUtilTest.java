package com.cs.master.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.cs.master.server.CSMasterServer;
import com.cs.master.widget.CSMasterUPdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Returns what onCheckUpdate reported: true when an update was offered.
     */
    private boolean checkUpdate() throws Exception {
        finished.clear();
        sdk.onCheckUpdate(activity, finished::add);
        waitUntil(() -> !finished.isEmpty());
        return finished.get(0);
    }

    private byte[] publishApk(int size) {
        byte[] apk = new byte[size];
        // A fixed seed produces the same bytes on every run.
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
        // The activity finishes once the install is started.
        waitUntil(() -> activity.isFinishing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer is another app: it gets a content uri it may read, not a file path
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file is found under csFile by the last segment of the content uri.
        return new File(Environment.getExternalStorageDirectory(), "csFile/" + install.getData().getLastPathSegment());
    }

    @Test
    public void newerApkIsOfferedWithItsSize() throws Exception {
        publishApk(100 * 1024);

        assertTrue(checkUpdate());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CSMasterUPdateDialog);
        // 100 × 1024 = 102400 bytes, about 0.098 MB, shown as 0.1M.
        waitUntil(() -> updateButton().getText().toString().contains("(0.1M)"));
    }

    @Test
    public void apkIsDownloadedInThreeRangesThenInstalled() throws Exception {
        // One byte over 100 KiB, so the length does not split evenly into three.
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
        // 102401 / 3 = 34133 bytes per thread, starting at 0, 34133 and 68266. The last range ends
        // at the full length, 102401.
        assertEquals(Arrays.asList("bytes=0-34132", "bytes=34133-68265", "bytes=68266-102401"), ranges);
        // A finished download leaves the saved thread position at 0, not the default -1.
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
        // With isFrist false, the saved positions are used instead of starting over.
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
        // 90000 / 3 = 30000 bytes per thread. Each thread resumes 1000 bytes into its third, and
        // the last range ends at 90000.
        assertEquals(Arrays.asList("bytes=1000-29999", "bytes=31000-59999", "bytes=61000-90000"), ranges);
    }

    @Test
    public void failedDownloadIsReportedNotInstalled() throws Exception {
        publishApk(1000);
        checkUpdate();
        server.ranges = false;// every download thread gets 200 instead of its part
        updateButton().performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());

        // Cleared so the first toast does not satisfy the next wait.
        ShadowToast.reset();
        server.stop();// no file length
        View pause = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "tv_update_start"));
        pause.performClick();
        pause.performClick();// pause, then go on
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateServiceInstallsTheDownloadByItsContentUri() throws Exception {
        Intent start = new Intent(app, UpdateService.class).putExtra("url", server.url() + "down.php?id=1");// no url part
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request just made is the last one.
        long id = shadowOf(dm).getRequestCount() - 1;
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install must use the content uri that DownloadManager gives for the file.
        Uri apk = dm.getUriForDownloadedFile(id);
        assertEquals("content", apk.getScheme());
        assertEquals(apk, install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        service.get().onStartCommand(null, 0, 2);// the system restarts the sticky service
    }

    @Test
    public void switchUpdateOpensTheApkUrl() throws Exception {
        publishApk(1000);
        // With this update type, the button opens the APK URL with no MIME type instead of
        // downloading it.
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
        // A check that finds nothing deletes the APK saved from an earlier update.
        assertFalse(old.exists());

        publishApk(1000);
        server.updateVersionCode = "1";
        assertFalse(checkUpdate());// not newer than the app
        server.updateVersionCode = "2";
        // The whitelist holds IMEIs separated by a full-width comma.
        server.updateWhitelist = "860000000000001，860000000000002";
        assertFalse(checkUpdate());// this device is not on the list
        server.maintenance = true;
        assertFalse(checkUpdate());// not json
    }

    @Test
    public void whitelistWhereThePlatformRefusesTheImei() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted but reading the IMEI still fails, so the whitelist cannot
        // match and no update is offered.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);// Android 10+: not for ordinary apps
        publishApk(1000);
        server.updateWhitelist = "860000000000001";
        assertFalse(checkUpdate());
    }

    @Test
    public void unreachableServerFinishesFalse() throws Exception {
        // A stopped server ends the check with false.
        server.stop();
        assertFalse(checkUpdate());
    }
}
