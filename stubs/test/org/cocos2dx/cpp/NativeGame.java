// Stand-in for the native Cocos2d-x game and for the device's screen, to start the program on this machine:
// starts the stand-in servers on 127.0.0.1, creates AppActivity under Robolectric (the real manifest, resources and
// settings, pointed at the stand-ins) and reads standard input:
//   methodName {json}   hands {"calling_method_name","calling_method_params"} to AndroidNDKHelper as the native side does
//   views               lists the views (id name, type, text) of the window on top
//   type ID TEXT        types TEXT into the view with id name ID
//   tap ID              taps the view with id name ID
//   back                the back key
//   wait MS             lets MS milliseconds pass (the main looper keeps running)
// Every message the Java side sends to native is printed as "native <- {json}".
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a602.server.S602Server;
import com.cs.master.server.CSMasterServer;
import com.easyndk.classes.AndroidNDKHelper;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.stub.VoiceFileServer;
import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.stub.VoiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeGame {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(NativeGame.class);
        result.getFailures().forEach(f -> System.out.println("! " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** activities the program started, with the one that started each (for its result) */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<Activity, ShadowActivity.IntentForResult> started = new HashMap<>();

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        CSMasterServer csMaster = CSMasterServer.start();
        S602Server.start();
        VoiceServer voice = new VoiceServer();
        VoiceFileServer voiceFiles = new VoiceFileServer();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cshostfile.json"))) {
            out.write(new JSONArray().put(new JSONObject().put("url", csMaster.url()).put("state", true))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString(BaseUrlProvider.SERVER_KEY, voice.httpAddress());
        meta.putString(StoragePathProvider.SERVER_KEY, voiceFiles.address());
        // the player allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        AndroidNDKHelper.nativeSide = json -> System.out.println("native <- " + json);

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        game.windowFocusChanged(true);
        screens.add(game);
        settle(3000); // the SDKs finish their start (permission screen, init) before the game sends anything

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "views": views(top(), 0); break;
                    case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "tap": find(w[1]).performClick(); break;
                    case "back": back(); break;
                    case "wait": settle(Long.parseLong(w[1])); continue;
                    default:
                        String params = line.substring(w[0].length()).trim();
                        JSONObject msg = new JSONObject().put("calling_method_name", w[0]);
                        if (!params.isEmpty()) msg.put("calling_method_params", new JSONObject(params));
                        AndroidNDKHelper.ReceiveCppMessage(msg.toString());
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(300);
        }
    }

    /** runs the main looper for ms milliseconds of real time, opening the screens the program starts */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            openStarted();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** creates the activity each started intent names, and hands a finished one's result to its starter */
    @SuppressWarnings("unchecked")
    private void openStarted() throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            Activity a = c.get();
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next == null || next.intent.getComponent() == null) continue;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, next.intent).setup();
            screens.add(screen);
            started.put(screen.get(), next);
            System.out.println("= screen " + cls.getSimpleName());
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            Activity a = c.get();
            if (!a.isFinishing() || !screens.remove(c)) continue;
            ShadowActivity.IntentForResult from = started.remove(a);
            Activity starter = screens.get(screens.size() - 1).get();
            if (from != null && from.requestCode >= 0) {
                shadowOf(starter).receiveResult(from.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            c.pause().stop().destroy();
            System.out.println("= closed " + a.getClass().getSimpleName());
        }
    }

    /** the root view of the window on top: the last one the window manager added */
    @SuppressWarnings("unchecked")
    private static View top() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) return roots.get(i);
        }
        throw new IllegalStateException("no window");
    }

    /** the view with id name ID, or PARENT/ID for one of several views with the same id name */
    private static View find(String idPath) throws Exception {
        View v = top();
        for (String idName : idPath.split("/")) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
            v = id == 0 || v == null ? null : v.findViewById(id);
        }
        if (v == null) throw new IllegalArgumentException("no view " + idPath);
        return v;
    }

    private static void views(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() > 0) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(new String(new char[depth]).replace("\0", "  ") + (name.isEmpty() ? "-" : name)
                    + " " + v.getClass().getSimpleName() + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), depth + 1);
        }
    }

    private void back() throws Exception {
        View root = top();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
