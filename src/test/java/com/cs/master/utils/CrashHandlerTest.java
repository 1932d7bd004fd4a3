package com.cs.master.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cs.master.server.CSMasterServer;

import org.junit.Test;

public class CrashHandlerTest extends CSMasterTestBase {

    @Test
    public void storedCrashIsUploadedAndCleared() throws Exception {
        // Waits for start-up to store the unique id before a crash record is planted.
        waitUntil(() -> !AppPreference.getInstance(app).getString("CSUNIQUEID", "").isEmpty());
        AppPreference.getInstance(app).setCrashInfo("1700000000@@@@@@@@@java.lang.IllegalStateException: boom");

        CrashHandler.getInstance().checkCrashInfo(app, sdk);
        // The stored record is cleared at once, before the upload is answered.
        assertEquals("", AppPreference.getInstance(app).getCrashInfo());
        // the upload's answer ends the process (System.exit): wait for the request without running the main looper
        long end = System.currentTimeMillis() + 20000;
        // The loop ends when the request has arrived and its answer is queued on the main looper.
        // That answer is never run.
        while (server.requests("/form/submit.php").isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        CSMasterServer.Request r = server.requests("/form/submit.php").get(0);
        assertEquals("sdk_log", r.params.get("name"));
        assertEquals("602rh", r.params.get("field#[referer]"));
        assertEquals("1001", r.params.get("field#[gid]"));
        // The content field ends with the exception text.
        assertTrue(r.params.get("field#[content]").endsWith("IllegalStateException: boom"));
    }
}
