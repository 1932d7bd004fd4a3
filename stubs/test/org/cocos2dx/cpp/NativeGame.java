// Stand-in for the native Cocos2d-x game and for the device's screen, to start the program on this machine:
// starts the stand-in servers on 127.0.0.1, creates AppActivity under Robolectric (the real manifest, resources and
// settings, pointed at the stand-ins) and reads standard input:
//   methodName {json}   hands {"calling_method_name","calling_method_params"} to AndroidNDKHelper as the native side does
//   views               lists the views (id name, type, text; a WebView's URL) of the windows a touch reaches, top first
//   type ID TEXT        types TEXT into the view with id name ID
//   tap ID              touches the view with id name ID (down, then up at its centre)
//   back                the back key, to the top window that can take focus
//   wait MS             lets MS milliseconds pass (the main looper keeps running)
//   static METHOD ARG.. the native game's JNI call of AppActivity's static METHOD with string arguments
// Every message the Java side sends to native is printed as "native <- {json}"; what the device shows the player as
// "= toast TEXT", "= clipboard TEXT", "= sms MOBILE CODE", "= intent ACTION DATA TYPE" (another app's screen).
// The microphone gives silence at 8 kHz in real time, and the speaker plays a voice file for its length;
// when AppActivity finishes, the program ends.
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
    /** toasts printed so far, the clipboard's text, and whether AppActivity has finished */
    private int toasts;
    private String clipboard;
    private boolean over;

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
        // the microphone: silence at 8 kHz, 20 ms a frame of 160 samples, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 0);
                try {
                    // The blocking flag is ignored here. Every read waits size / 8 ms (160 samples
                    // take 20 ms at 8 kHz) and always fills the whole request. A real AudioRecord
                    // read without blocking returns at once with only the samples already
                    // captured.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // the speaker: a file plays for its length, AMR-NB as the recorder writes it: 20 ms a 32-byte frame after the 6-byte header
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) (Math.max(0, new File((String) ReflectionHelpers.getField(source, "dataSource")).length() - 6) / 32 * 20), 0));

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        game.windowFocusChanged(true);
        screens.add(game);
        settle(3000); // the SDKs finish their start (permission screen, init) before the game sends anything

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!over && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "views": for (View root : windows(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) views(root, 0); break;
                    case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "tap": tap(find(w[1])); break;
                    case "back": back(); break;
                    case "wait": settle(Long.parseLong(w[1])); continue;
                    case "static": System.out.println("= return " + callStatic(line)); break;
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
            shown();
            Thread.sleep(20);
        } while (!over && System.currentTimeMillis() < end);
    }

    /** prints what the device shows the player outside the app's windows: new toasts and the clipboard */
    private void shown() {
        List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < all.size(); toasts++) {
            Toast t = all.get(toasts);
            System.out.println("= toast " + (t.getView() != null ? text(t.getView()) : ReflectionHelpers.getField(shadowOf(t), "text")));
        }
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String text = clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).getText());
        if (!Objects.equals(text, clipboard)) {
            clipboard = text;
            System.out.println("= clipboard " + text);
        }
    }

    /** the first text in a toast's own view */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String text = text(((ViewGroup) v).getChildAt(i));
            if (!text.isEmpty()) return text;
        }
        return "";
    }

    /** creates the activity each started intent names, and hands a finished one's result to its starter */
    @SuppressWarnings("unchecked")
    private void openStarted() throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            Activity a = c.get();
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next == null) continue;
            Intent i = next.intent;
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(a.getPackageName())) {
                System.out.println("= intent " + i.getAction() + " " + i.getData() + " " + i.getType());
                continue;
            }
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
            if (from != null && from.requestCode >= 0) {
                Activity starter = screens.get(screens.size() - 1).get();
                shadowOf(starter).receiveResult(from.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            IBinder token = a.getWindow().getAttributes().token;
            c.pause().stop().destroy();
            // as Android does, a closed screen's windows (its dialogs) go with it
            if (token != null) windowManager().getClass().getMethod("closeAll", IBinder.class, String.class, String.class)
                    .invoke(windowManager(), token, null, null);
            System.out.println("= closed " + a.getClass().getSimpleName());
            if (a instanceof AppActivity) {
                over = true; // the game's end ends the program
                return;
            }
        }
    }

    private static Object windowManager() throws Exception {
        return Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
    }

    /**
     * the root views of the shown windows from the one on top (the last the window manager added) down to the first
     * without the flag passing: FLAG_NOT_TOUCH_MODAL gives the windows a touch reaches, FLAG_NOT_FOCUSABLE ends at the
     * one that takes the keys
     */
    @SuppressWarnings("unchecked")
    private static List<View> windows(int passing) throws Exception {
        Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windowManager()), shown = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (!roots.get(i).isShown()) continue;
            shown.add(roots.get(i));
            if ((((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags & passing) == 0) break;
        }
        if (shown.isEmpty()) throw new IllegalStateException("no window");
        return shown;
    }

    /** the view with id name ID, or PARENT/ID for one of several views with the same id name, in the top window that has it */
    private static View find(String idPath) throws Exception {
        for (View v : windows(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) {
            for (String idName : idPath.split("/")) {
                int id = RuntimeEnvironment.getApplication().getResources()
                        .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
                if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
                v = id == 0 || v == null ? null : v.findViewById(id);
            }
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idPath);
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
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? " " + ((WebView) v).getUrl() : "";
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
        List<View> windows = windows(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View root = windows.get(windows.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** a finger's tap: down, then up at the view's centre, dispatched to the root of its window as the screen does */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up carry the same time, so the finger lifts 0 ms after it lands, where a
            // real tap has some time between the two. Code that measures how long a press lasted
            // sees no duration.
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** the native game's JNI call: AppActivity's public static METHOD, the last argument taking the rest of the line */
    private static Object callStatic(String line) throws Exception {
        String name = line.split("\\s+")[1];
        for (Method m : AppActivity.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
            String[] w = line.split("\\s+", m.getParameterCount() + 2);
            return m.invoke(null, (Object[]) Arrays.copyOfRange(w, 2, w.length));
        }
        throw new NoSuchMethodException(name);
    }
}
