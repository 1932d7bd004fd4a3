package com.cs.master.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.server.CSMasterServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Starts the CSMaster stand-in server and points the SDK at it through its host list (cshostfile.json).
 * The base SDK on its own: the test starts it as the application does, so the game's application (which starts
 * CSMasterSDK on the shipped host list) is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class CSMasterTestBase {

    protected CSMasterServer server;
    protected Application app;
    protected Activity activity;
    /**
     * A minimal platform SDK with a fixed version, channel 602rh, a platform quit UI and no config
     * keys.
     */
    protected final CSMasterBaseSDK sdk = new CSMasterBaseSDK() {
        @Override
        public String getPlatformVersion() {
            return "1.1.4";
        }

        @Override
        public String getChannelName() {
            return "602rh";
        }

        @Override
        public boolean hadPlatformQuitUI() {
            return true;
        }

        @Override
        public String[] getConfigKeys() {
            return new String[0];
        }
    };

    /** records the callback's answer */
    public static class Result<T> implements CSMasterCallBack<T> {
        /**
         * These fields are volatile because the callback runs on a different thread from the one
         * polling in waitUntil.
         */
        public volatile T data;
        public volatile CSMasterErrorInfo error;
        public volatile int calls;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFailed(CSMasterErrorInfo info) {
            error = info;
            calls++;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = CSMasterServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh server and a host list pointing at it before any activity exists.
        hosts(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Dropping the loaded properties makes the next test read sdk.properties again, which
        // undoes setConfig.
        ConfigUtil.props = null;
    }

    /** writes the host list (the first one active) and starts the SDK on it, as the application does */
    protected void hosts(String... urls) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < urls.length; i++) {
            // Only the first URL is marked active (state true).
            list.put(new JSONObject().put("url", urls[i]).put("state", i == 0));
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cshostfile.json"))) {
            out.write(list.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Cleared so that the SDK start below takes its hosts from the file just written.
        CSMasterHttp.urlMap.clear();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        sdk.initApplication(app, new CSMasterConfig());
        Thread.setDefaultUncaughtExceptionHandler(handler);// CrashHandler ends the process with System.exit
    }

    /** overrides one sdk.properties value for this test */
    protected void setConfig(String key, String value) {
        // Loads the properties first, so the override below is applied to the loaded set and not
        // replaced when they are read.
        ConfigUtil.getAppgameAppId(app);
        ConfigUtil.props.setProperty(key, value);
    }

    /** runs the main looper until {@code done}; the SDK's http answers arrive there */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // Waits at most 20 seconds. Each pass runs pending main-looper work, then sleeps 10 ms so
        // background threads can post their answers.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
