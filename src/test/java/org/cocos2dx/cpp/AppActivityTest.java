package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.a602.game602sdk.activity.PayActivity;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.cs.master.server.CSMasterServer;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/** AppActivity's jobs, called by the native game through EasyNDK. */
public class AppActivityTest extends AppActivityTestBase {

    /** The start: the CSMaster SDK's init chain reaches the 602 IInitCallback with code 4. */
    @Test
    public void startInitsTheSdks() throws Exception {
        // The private inited flag is read by reflection. True means masterSDK's init ran when the
        // activity started.
        Field inited = CSMasterSDK.class.getDeclaredField("inited");
        inited.setAccessible(true);
        assertTrue((Boolean) inited.get(AppActivity.masterSDK));
        // The init chain runs asynchronously, so the test waits until the 602 stub has received
        // sdk/init.
        waitFor(() -> s602.requests().contains("sdk/init"));
    }

    @Test
    public void initNativeFuncSendsTheModelAndEachStatusChange() throws Exception {
        call("initNativeFunc", new JSONObject());
        assertEquals(Build.MODEL, sent("SystemModel").getString("system_model"));

        // Broadcasts are delivered on the main looper, hence idle() before each status check.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        idle();
        JSONObject status = sent("NativeStatusChanged");
        assertEquals(57, status.getInt("battery"));

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The second status message still carries battery 57. Each change reports the full state,
        // not just the field that changed.
        status = sent("NativeStatusChanged", 1);
        // A connected Wi-Fi network is reported as 0.
        assertEquals(0, status.getInt("network"));
        assertEquals(57, status.getInt("battery"));
    }

    @Test
    public void appLaunchNotifySendsTheAppInfo() throws Exception {
        call("appLaunchNotify", new JSONObject());
        JSONObject info = sent("recvData");
        assertEquals("org.cocos2dx.cpp", info.getString("package"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals("7001", info.getString("channelId"));
        // Only checked as positive, since the value depends on the host.
        assertTrue(info.getLong("totalMemSizeInByte") > 0);
    }

    @Test
    public void clipboardCopy() {
        // The call returns the action name at once. The copy itself runs later, hence idle().
        assertEquals("copyToClipboard", AppActivity.appLaunchInfoToNative("9", "邀请码 XY-42"));
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 XY-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** accountLogin: the 602 login screen, a register there, verified by CSMaster, gives SDKLoginCB. */
    private JSONObject login() throws Exception {
        // The register form is filled asynchronously, so the test waits until both name and
        // password are non-empty before clicking.
        Dialog d = loginScreen();
        waitFor(() -> field(d, "et_register_name").length() > 0 && field(d, "et_register_password").length() > 0);
        d.findViewById(id("btn_register_login_in")).performClick();
        return sent("SDKLoginCB");
    }

    /** a real-name verified player (one who may pay) logs in with the password */
    private void verifiedLogin() throws Exception {
        // true marks the user as real-name verified, which the pay flow requires.
        s602.addUser("player01", "secret123", true);
        Dialog d = loginScreen();
        d.findViewById(id("btn_password_register_layout_top")).performClick();
        ((CustomLinearlayout) d.findViewById(id("et_pass_login_name"))).getEditText().setText("player01");
        ((CustomLinearlayout) d.findViewById(id("et_pass_login_password"))).getEditText().setText("secret123");
        d.findViewById(id("btn_password_login_in")).performClick();
        assertEquals("player01", sent("SDKLoginCB").getString("userName"));
    }

    private Dialog loginScreen() throws Exception {
        call("accountLogin", new JSONObject());
        // accountLogin sends WifiMacRecv; the test waits for it before looking up the latest
        // dialog.
        sent("WifiMacRecv");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Resolves a view id by name in the app package. getIdentifier returns 0 when no such id
     * exists.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "org.cocos2dx.cpp");
    }

    private static CharSequence field(Dialog d, String id) {
        return ((CustomLinearlayout) d.findViewById(id(id))).getEditText().getText();
    }

    @Test
    public void accountLoginSendsTheVerifiedUser() throws Exception {
        JSONObject user = login();
        String name = user.getString("userName");
        assertNotNull(s602.user(name));
        assertEquals(1, user.getInt("state"));
        assertEquals(14, user.getInt("age"));
        assertFalse(user.getString("sessionId").isEmpty());
        // The CSMaster login request carries the user as JSON in its data parameter. Its username
        // must match the one sent to the game.
        JSONObject verified = new JSONObject(master.requests("/api/combine_sdk/login.php").get(0).params.get("data"));
        assertEquals(name, verified.getString("username"));
    }

    @Test
    public void accountLogoutSendsLogout() throws Exception {
        login();
        // Login itself sends no Logout, so the Logout that follows comes from accountLogout.
        assertEquals(0, count("Logout"));
        call("accountLogout", new JSONObject());
        sent("Logout");
    }

    @Test
    public void hotRestartSendsLogout() throws Exception {
        call("restartGame", new JSONObject().put("restartMode", "hot"));
        sent("Logout");
        // A hot restart only logs out. The activity keeps running.
        assertFalse(game.isFinishing());
    }

    private static JSONObject role(String id) throws Exception {
        return new JSONObject().put("zoneId", "3").put("zoneName", "三服").put("roleId", id).put("roleName", "剑客")
                .put("roleCTime", 1700000000).put("roleLevel", "12").put("roleVIPLev", "1").put("roleBalance", "0")
                .put("roleGuild", "无");
    }

    /** the role reports each server has had: the 602 role/up ones and the CSMaster enter_data ones */
    private static boolean reported(int s602Reports, int csMasterReports) {
        // The counts must match exactly, so an extra report also keeps waitFor from succeeding.
        return s602.requests().stream().filter("role/up"::equals).count() == s602Reports
                && enterData().size() == csMasterReports;
    }

    private static List<CSMasterServer.Request> enterData() {
        List<CSMasterServer.Request> found = new ArrayList<>();
        for (CSMasterServer.Request r : master.requests("/api/tj.php")) {
            // Only enter_data posts count. Other tj.php calls are ignored.
            if ("enter_data".equals(r.params.get("do"))) found.add(r);
        }
        return found;
    }

    /** onEnterGame (enter server, then login), onNewRole and onLevelChanged reach the 602 and CSMaster servers. */
    @Test
    public void roleReportsReachBothServers() throws Exception {
        String name = login().getString("userName");
        call("onEnterGame", role("r-77"));
        // onEnterGame gives one 602 report but two CSMaster enter_data posts. Each later call adds
        // one of each: (2,3), then (3,4).
        waitFor(() -> reported(1, 2));
        assertEquals("r-77", s602.user(name).role.get("role_id"));
        assertEquals("三服", s602.user(name).role.get("server_name"));
        assertEquals("3", enterData().get(0).params.get("_server"));

        call("onNewRole", role("r-78"));
        waitFor(() -> reported(2, 3));
        assertEquals("r-78", s602.user(name).role.get("role_id"));

        // Only the level is sent. The reported role_level is the string "13".
        call("onLevelChanged", new JSONObject().put("curr_level", 13).put("zhuansheng", "1"));
        waitFor(() -> reported(3, 4));
        assertEquals("13", s602.user(name).role.get("role_level"));
    }

    @Test
    public void rechargeMoneyOpensThePayScreenWithTheOrder() throws Exception {
        verifiedLogin();
        String name = "player01";
        call("rechargeMoney", new JSONObject().put("productName", "60神龙币").put("productId", "p60")
                .put("productPrice", "6").put("serverOrderId", "so-1").put("roleName", "剑客").put("serverId", "3")
                .put("serverName", "三服").put("userId", name).put("roleId", "r-77").put("channelID", "7001"));
        Intent[] screen = new Intent[1];
        waitFor(() -> {
            // Drains started activities until a PayActivity intent turns up, skipping any other
            // activities started in between.
            for (Intent i; screen[0] == null && (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (PayActivity.class.getName().equals(i.getComponent().getClassName())) screen[0] = i;
            }
            return screen[0] != null;
        });
        CSMasterServer.Request order = master.requests("/api/combine_sdk/pay.php").get(0);
        assertEquals("6", order.params.get("amount"));
        assertEquals(name, order.params.get("username"));
        // extra_info joins channelID, serverOrderId and roleId with '|'.
        assertEquals("7001|so-1|r-77", order.params.get("extra_info"));
        // total_fee is 100 times the product price: price "6" appears as "600".
        assertEquals("600", ((HashMap<?, ?>) screen[0].getSerializableExtra("PAY_PARA")).get("total_fee"));
    }

    @Test
    public void backKeyShowsOneExitDialog() {
        int before = ShadowDialog.getShownDialogs().size();
        View decor = game.getWindow().getDecorView();
        // Both down and up are dispatched; one full press must show exactly one dialog.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出游戏吗？?", shadowOf(exit).getMessage().toString());
        // The dialog only asks. The activity keeps running until it is answered.
        assertFalse(game.isFinishing());
    }

    @Test
    public void checkApkUpdateDownloadsTheNewerApk() throws Exception {
        byte[] apk = new byte[50000];
        // A fixed seed keeps the content stable for the byte-for-byte comparison with the
        // downloaded file.
        new Random(7).nextBytes(apk);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 picks a free port. base is read after create so the JSON can point back at this
        // same server.
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", ex -> {
            // Paths ending in .apk get the apk. Any other path gets the version JSON, whose
            // update_ver_code 2 is above the app's versionCode 1, so an update is offered.
            byte[] body = ex.getRequestURI().getPath().endsWith(".apk") ? apk
                    : ("{\"update_url\":\"" + base + "xycq-2.apk\",\"update_ver_code\":2,\"update_ver_name\":\"1.1\","
                    + "\"update_content\":\"新版本\",\"ignore_able\":false}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            call("checkApkUpdate", new JSONObject().put("apkVerUrl", base + "version.json"));
            Intent[] install = new Intent[1];
            waitFor(() -> {
                // The install intent is started from the application context, so it is read from
                // the application's shadow, not the activity's.
                for (Intent i; install[0] == null && (i = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                }
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        } finally {
            // Stopped in finally so the port is released even when waitFor times out.
            http.stop(0);
        }
    }

    /** After an apk upgrade, initNativeFunc asks native which asset folders to copy; they are copied, then copyAssetCompleted. */
    @Test
    public void assetsAreCopiedAfterAnUpgrade() throws Exception {
        // apk_updated with traceVer 0 marks a pending upgrade. After the copy, traceVer must
        // become 1.
        File trace = new File(game.getFilesDir(), "apk_updated");
        Files.write(trace.toPath(), "{\"traceVer\":0}".getBytes(StandardCharsets.UTF_8));
        call("initNativeFunc", new JSONObject());
        sent("requestCopyAsset");

        // "/stab" is given with a leading slash but is copied to filesDir/stab.
        call("responseCopyAsset", new JSONObject().put("copyDirs", new JSONArray().put("/stab")));
        sent("copyAssetCompleted");
        try (InputStream asset = game.getAssets().open("stab/project.manifest")) {
            assertArrayEquals(asset.readAllBytes(),
                    Files.readAllBytes(new File(game.getFilesDir(), "stab/project.manifest").toPath()));
        }
        assertEquals(1, new JSONObject(new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8)).getInt("traceVer"));
    }
}
