package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.server.S602Server;
import com.cs.master.server.CSMasterServer;
import com.easyndk.classes.AndroidNDKHelper;
import com.lib.csmaster.sdk.CSMasterApplication;
import com.lib.csmaster.sdk.CSMasterSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * AppActivity started as Android starts the program, on the CSMaster and 602 stand-in servers, with the SDK init's
 * permission screen answered; the test is the native game: it calls AppActivity through AndroidNDKHelper and reads
 * what AppActivity sends to native.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppActivityTestBase.Game.class)
public abstract class AppActivityTestBase {

    protected static CSMasterServer master;
    protected static S602Server s602;

    /** The game's application on a device whose CSMaster host list (cshostfile.json) names the stand-in; a new process each test. */
    public static class Game extends CSMasterApplication {
        @Override
        public void onCreate() {
            try {
                // Robolectric builds a new application for every test, so a fresh pair of servers
                // is started here each time.
                s602 = S602Server.start();
                s602.reset();
                master = CSMasterServer.start();
                // The host list is written before super.onCreate, so it is already in place when
                // CSMasterApplication.onCreate runs.
                try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "cshostfile.json"))) {
                    out.write(("[{\"url\":\"" + master.url() + "\",\"state\":true}]").getBytes(StandardCharsets.UTF_8));
                }
                // Static fields outlive the per-test application, so the SDK instance kept from
                // the previous test is dropped here.
                Field instance = CSMasterSDK.class.getDeclaredField("masterSDk");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Saved so the handler super.onCreate installs is undone; otherwise an exception on
            // any thread would end the JVM that runs the tests.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            super.onCreate();
            Thread.setDefaultUncaughtExceptionHandler(handler);// CrashHandler ends the process with System.exit
        }
    }

    /** every message AppActivity sent to native, {calling_method_name, calling_method_params} */
    protected final List<JSONObject> toNative = new CopyOnWriteArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity game;

    @Before
    public void startGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted up front, so no runtime prompt stops
        // the SDKs.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Set before the activity is built, so messages sent during onCreate are recorded too.
        AndroidNDKHelper.nativeSide = json -> {
            try {
                toNative.add(new JSONObject(json));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.windowFocusChanged(true);
        game = controller.get();
        permissionScreen();
    }

    @After
    public void stopGame() {
        // Open dialogs are dismissed before the activity is destroyed.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        idle();
        controller.pause().stop().destroy();
        // Each test's onCreate starts a new CSMaster server, so it is stopped per test.
        master.stop();
    }

    /** The 602 init's permission screen: its result goes back through AppActivity.onActivityResult, init ends 2 s later. */
    private void permissionScreen() {
        ShadowActivity.IntentForResult permission;
        // Other activities started for a result are skipped. If none is left,
        // getNextStartedActivityForResult gives null and this fails with a NullPointerException.
        do {
            permission = shadowOf(game).getNextStartedActivityForResult();
        } while (!PermissionActivity.class.getName().equals(permission.intent.getComponent().getClassName()));
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, permission.intent).setup().get();
        // The screen's own result code goes back to AppActivity, with no data.
        shadowOf(game).receiveResult(permission.intent, shadowOf(screen).getResultCode(), null);
        // The looper clock is moved past init's 2 s delay, so init finishes before the test
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds, for at most 30 s. */
    protected static void waitFor(BooleanSupplier cond) {
        // The 30 s are wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            // Checked after cond, so a condition that becomes true on the last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The native game calls AppActivity's method by name, as EasyNDK does. */
    protected void call(String method, JSONObject params) throws Exception {
        JSONObject msg = new JSONObject().put("calling_method_name", method);
        if (params != null) msg.put("calling_method_params", params);
        AndroidNDKHelper.ReceiveCppMessage(msg.toString());
        idle();
    }

    /** the params of the index-th message of that name sent to native (waits for it) */
    protected JSONObject sent(String name, int index) {
        JSONObject[] found = new JSONObject[1];
        // The one-slot array lets the lambda hand the match back out.
        waitFor(() -> (found[0] = find(name, index)) != null);
        // This is null when the message carried no params.
        return found[0].optJSONObject("calling_method_params");
    }

    protected JSONObject sent(String name) {
        return sent(name, 0);
    }

    protected int count(String name) {
        int n = 0;
        for (JSONObject m : toNative) if (name.equals(m.optString("calling_method_name"))) n++;
        return n;
    }

    private JSONObject find(String name, int index) {
        for (JSONObject m : toNative) {
            // index drops only on messages with this name. For example, index 1 returns the second
            // message of that name.
            if (name.equals(m.optString("calling_method_name")) && index-- == 0) return m;
        }
        return null;
    }
}
