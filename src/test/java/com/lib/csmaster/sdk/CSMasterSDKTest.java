package com.lib.csmaster.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.activity.PayActivity;
import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.a602.server.S602Server;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.server.CSMasterServer;
import com.cs.master.utils.CSMasterTestBase.Result;
import com.lib.csmaster.utils.FloatView;
import com.lib.csmaster.utils.SharedPreferencesUtil;
import com.lib.csmaster.utils.TestDialog;
import com.ma.s602.sdk.SDK602;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** CSMasterSDK's jobs, driven the way AppActivity drives it, on the CSMaster and 602 stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CSMasterSDKTest.Game.class)
public class CSMasterSDKTest {

    private static CSMasterServer master;
    private static S602Server s602;

    /**
     * The game's application on a device whose CSMaster host list (cshostfile.json, the setting the SDK reads) names
     * the stand-in server; each test is a new start of the program.
     */
    public static class Game extends CSMasterApplication {
        @Override
        public void onCreate() {
            try {
                // Robolectric makes a new application for every test, so this runs once per test
                // and reset gives each test the same 602 server state.
                s602 = S602Server.start();
                s602.reset();
                // tearDown stops this server after every test, so each test gets a new one.
                master = CSMasterServer.start();
                // Written before super.onCreate, so the file already names this test's CSMaster
                // server whenever the SDK reads it. The content is a one-entry JSON array with
                // that url and state true.
                try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "cshostfile.json"))) {
                    out.write(("[{\"url\":\"" + master.url() + "\",\"state\":true}]").getBytes(StandardCharsets.UTF_8));
                }
                // Static fields outlive a test, so without this getInstance would hand back the
                // previous test's CSMasterSDK.
                newProcess();
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions; a server that fails to start fails the
                // test when the application is created.
                throw new RuntimeException(e);
            }
            // The previous default handler is kept because super.onCreate replaces it; putting it
            // back lets an uncaught exception fail one test without ending the JVM.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            super.onCreate();
            Thread.setDefaultUncaughtExceptionHandler(handler);// CrashHandler ends the process with System.exit
        }
    }

    /** A new process has no CSMasterSDK yet. */
    private static void newProcess() throws Exception {
        // The field is found by its name "masterSDk"; renaming it in CSMasterSDK makes this throw
        // NoSuchFieldException.
        Field instance = CSMasterSDK.class.getDeclaredField("masterSDk");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Activity activity;
    private CSMasterSDK sdk;
    private final Result<CSMasterGotUserInfo> login = new Result<>();
    private final Result<CSMasterGotUserInfo> switches = new Result<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Shown dialogs are dismissed before onDestroy tears down their activity.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        idle();
        // sdk stays null in the float ball and test menu tests, which never call start().
        if (sdk != null) sdk.onDestroy(activity);
        idle();
        // loginThatTheCSMasterServerCannotVerifyFails has already stopped the server, and a second
        // stop throws IllegalStateException.
        try {
            master.stop();
        } catch (IllegalStateException stoppedByTheTest) {
        }
    }

    // ---- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (advancing the clock by stepMs each round) until cond holds, for at most 30 s. */
    private static void waitFor(BooleanSupplier cond, long stepMs) {
        // The limit is wall-clock time, not looper time. With stepMs 100 and a 10 ms sleep per
        // round there are at most about 3000 rounds, so up to about 300 s of looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // With stepMs 0 this runs only the tasks already due. Replies from the servers arrive
            // on other threads, which is why each round also sleeps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            if (cond.getAsBoolean()) return;
            // Checked after cond, so cond gets one last check even past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void waitFor(BooleanSupplier cond) {
        waitFor(cond, 0);
    }

    /** AppActivity.onCreate's calls. */
    private void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called in AppActivity.onCreate's order.
        sdk = CSMasterSDK.getInstance();
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
        // Without this listener the logout test would see no call on switches.
        sdk.setFloatViewSwitchAccountListener(activity, switches);
    }

    /** The 602 permission screen; its result comes back through CSMasterSDK.onActivityResult, init ends 2 s later. */
    private void permissionScreen() {
        ShadowActivity.IntentForResult permission;
        // Other screens started for a result are passed over until the permission screen. When
        // none is left, the entry is null and the test fails.
        do {
            permission = shadowOf(activity).getNextStartedActivityForResult();
        } while (!PermissionActivity.class.getName().equals(permission.intent.getComponent().getClassName()));
        // The screen is built from the intent the SDK sent, so the result code it sets is the one
        // fed back to the SDK.
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, permission.intent).setup().get();
        sdk.onActivityResult(activity, permission.requestCode, shadowOf(screen).getResultCode(), null);
        // Init ends 2 s of looper time after the permission result; idle then runs what became due
        // at that moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
    }

    private void startAndInit() {
        start();
        permissionScreen();
    }

    private Dialog loginDialog() {
        sdk.login(activity, login);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog may return an earlier dialog, so the login screen must be showing.
        assertTrue(d.isShowing());
        return d;
    }

    private static int id(String name) {
        // Ids are looked up by name in package org.cocos2dx.cpp. A name not found gives 0, so
        // findViewById returns null and the caller fails.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "org.cocos2dx.cpp");
    }

    private static EditText edit(Dialog d, String id) {
        // The login fields are CustomLinearlayout wrappers; text goes into their inner EditText.
        return ((CustomLinearlayout) d.findViewById(id(id))).getEditText();
    }

    private static void click(Dialog d, String id) {
        d.findViewById(id(id)).performClick();
    }

    private CSMasterGotUserInfo loggedIn(int calls) {
        // login.calls counts every answer in this test, so the second login of a test waits for 2.
        waitFor(() -> login.calls >= calls);
        assertNull(login.error);
        return login.data;
    }

    /** The 602 session that CSMasterSDK sent to the CSMaster server for verification. */
    private JSONObject verified(int index) throws Exception {
        // index is the order of the requests to login.php in this test. Their "data" parameter is
        // a JSON string.
        return new JSONObject(master.requests("/api/combine_sdk/login.php").get(index).params.get("data"));
    }

    private void passwordLogin(String name, String password) {
        Dialog d = loginDialog();
        click(d, "btn_password_register_layout_top");
        edit(d, "et_pass_login_name").setText(name);
        edit(d, "et_pass_login_password").setText(password);
        click(d, "btn_password_login_in");
    }

    private CSMasterGotUserInfo registerAndLogin() {
        Dialog d = loginDialog();
        // The login screen fills a random name and password after asking the 602 server; clicking
        // before both are filled would register with empty fields.
        waitFor(() -> edit(d, "et_register_name").length() > 0 && edit(d, "et_register_password").length() > 0);
        click(d, "btn_register_login_in");
        return loggedIn(1);
    }

    // ---- jobs

    /** A login asked before the 602 init ends waits for it: init's code 4 starts it, and it is answered once. */
    @Test
    public void initEndsWithTheLoginAskedBeforeIt() {
        start();
        sdk.login(activity, login);
        idle();
        // Before init has ended the login gets no answer.
        assertEquals(0, login.calls);
        permissionScreen();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(id("ral_login_base_layout")));
        waitFor(() -> s602.requests().contains("sdk/init"));
        waitFor(() -> edit(d, "et_register_name").length() > 0 && edit(d, "et_register_password").length() > 0);
        click(d, "btn_register_login_in");
        loggedIn(1);
        // Two more seconds of looper time show that no second answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, login.calls);
    }

    @Test
    public void registerLoginIsVerifiedByCSMasterWithTheAgeOfAnUnverifiedPlayer() throws Exception {
        startAndInit();
        CSMasterGotUserInfo user = registerAndLogin();
        S602Server.User account = s602.user(user.getUserName());
        assertEquals(14, user.getAge());
        JSONObject session = verified(0);
        assertEquals(account.name, session.getString("username"));
        assertEquals(String.valueOf(account.id), session.getString("user_id"));
        assertFalse(session.getString("session_token").isEmpty());
        assertEquals("602001", session.getString("gameId"));
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void passwordLoginOfAVerifiedPlayerGivesAge24() throws Exception {
        s602.addUser("player01", "secret123", true);
        startAndInit();
        passwordLogin("player01", "secret123");
        CSMasterGotUserInfo user = loggedIn(1);
        assertEquals("player01", user.getUserName());
        assertEquals(24, user.getAge());
        assertEquals("player01", verified(0).getString("username"));
    }

    @Test
    public void smsCodeLoginIsVerifiedByCSMaster() throws Exception {
        startAndInit();
        Dialog d = loginDialog();
        click(d, "btn_phone_register_layout_top");
        edit(d, "et_phone_num_name").setText("13800138000");
        click(d, "tv_login_get_code");
        waitFor(() -> s602.codeFor("13800138000") != null);
        ((EditText) d.findViewById(id("et_phone_num_password"))).setText(s602.codeFor("13800138000"));
        click(d, "btn_phone_num_login_in");
        assertEquals("13800138000", loggedIn(1).getUserName());
        assertEquals("13800138000", verified(0).getString("username"));
    }

    /** accountLogout: the 602 logout reaches the switch callback (AppActivity restarts the game on it). */
    @Test
    public void logoutReachesTheSwitchCallbackAndTheSavedAccountLogsInAgain() throws Exception {
        startAndInit();
        CSMasterGotUserInfo first = registerAndLogin();
        Result<String> logout = new Result<>();
        sdk.logout(activity, logout);
        waitFor(() -> switches.calls > 0);
        assertEquals(1, logout.calls);
        assertNull(logout.error);
        assertEquals(-1000103, switches.error.getErrorCode());

        // After logout the login screen comes back with the saved name filled. The password is not
        // typed, yet the account logs in again.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(first.getUserName(), edit(d, "et_pass_login_name").getText().toString());
        click(d, "btn_password_login_in");
        assertEquals(first.getUserName(), loggedIn(2).getUserName());
        assertEquals(first.getUserName(), verified(1).getString("username"));
    }

    /** The next start of the game logs the last account in without the login screen. */
    @Test
    public void autoLoginOnTheNextStart() throws Exception {
        startAndInit();
        CSMasterGotUserInfo first = registerAndLogin();
        // onDestroy, a dialog reset and a cleared singleton make a new start inside one test. The
        // CSMaster server keeps running, so the second verification is at index 1 and the login
        // count goes to 2.
        sdk.onDestroy(activity);
        ShadowDialog.reset();
        newProcess();
        startAndInit();
        sdk.login(activity, login);
        assertEquals(first.getUserName(), loggedIn(2).getUserName());
        assertEquals(first.getUserName(), verified(1).getString("username"));
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was shown after the reset.
        assertTrue(d == null || !d.isShowing());
    }

    @Test
    public void loginThatTheCSMasterServerCannotVerifyFails() {
        startAndInit();
        // Stopped before the login, so CSMaster verification of the 602 session cannot succeed.
        master.stop();
        Dialog d = loginDialog();
        waitFor(() -> edit(d, "et_register_name").length() > 0 && edit(d, "et_register_password").length() > 0);
        click(d, "btn_register_login_in");
        waitFor(() -> login.calls > 0);
        assertEquals(-100000, login.error.getErrorCode());
        assertNull(login.data);
    }

    /** onEnterGame: AppActivity's subUserInfo. */
    @Test
    public void roleReportReachesBothServers() throws Exception {
        s602.addUser("player01", "secret123", true);
        startAndInit();
        passwordLogin("player01", "secret123");
        loggedIn(1);
        CSMasterPlatformSubUserInfo.Builder role = new CSMasterPlatformSubUserInfo.Builder();
        role.setPower(0).setProfessionId(0).setProfession("无").setGuildName("无").setGuildId(0).setGender("男")
                .setUserName("player01").setRoleName("剑客").setRoleId("r-77").setGameLevel("12").setZoneId("3")
                .setZoneName("三服").setBalance("0").setRoleCTime(1000000000L).setVipLevel("1");
        sdk.submitUserInfo(activity, CSMasterGameAction.ENTER_SERVER, role.build());
        // The two servers answer on their own threads, so the wait covers both.
        waitFor(() -> s602.user("player01").role != null && enterData() != null);
        assertEquals("r-77", s602.user("player01").role.get("role_id"));
        assertEquals("12", s602.user("player01").role.get("role_level"));
        assertEquals("三服", s602.user("player01").role.get("server_name"));
        CSMasterServer.Request report = enterData();
        assertEquals("player01", report.params.get("username"));
        assertEquals("3", report.params.get("_server"));
    }

    private static CSMasterServer.Request enterData() {
        // tj.php also gets requests with other "do" values; the first enter_data one is used.
        for (CSMasterServer.Request r : master.requests("/api/tj.php")) {
            if ("enter_data".equals(r.params.get("do"))) return r;
        }
        return null;
    }

    // ---- the float ball and its test menu

    /** The float ball: a drag moves it and is no click; a tap is one. */
    @Test
    public void draggingTheFloatBallIsNoClick() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        List<View> clicks = new ArrayList<>();
        FloatView ball = FloatView.getInstance(activity);
        ball.createFloatView(clicks::add);
        ball.showFloat();
        idle();
        // mSprite is private and read by its name; renaming it in FloatView breaks this test.
        Field f = FloatView.class.getDeclaredField("mSprite");
        f.setAccessible(true);
        View sprite = (View) f.get(ball);
        touch(sprite, MotionEvent.ACTION_DOWN, 10);
        // There are 12 moves of 2 px each, from x 10 to 34, so the drag covers 24 px in all.
        for (int x = 12; x <= 34; x += 2) touch(sprite, MotionEvent.ACTION_MOVE, x);// the ball follows the finger
        touch(sprite, MotionEvent.ACTION_UP, 34);
        idle();
        assertTrue(clicks.isEmpty());
        touch(sprite, MotionEvent.ACTION_DOWN, 10);
        // Down and up at the same point count as a tap: exactly one click in all.
        touch(sprite, MotionEvent.ACTION_UP, 10);
        idle();
        assertEquals(1, clicks.size());
        ball.removeFloat();
    }

    private static void touch(View v, int action, float x) {
        // downTime and eventTime are 0, y is 10 and metaState is 0; only the action and x change.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** The test menu's log lists each recorded role report, not the last one each time. */
    @Test
    public void testLogListsEachRoleReport() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 1; i <= 2; i++) {
            CSMasterPlatformSubUserInfo.Builder role = new CSMasterPlatformSubUserInfo.Builder();
            role.setRoleName("角色" + i);
            SharedPreferencesUtil.saveData(activity, "submitUserInfo", i, CSMasterGameAction.ENTER_SERVER, role.build());
        }
        // Set to 2, the number of reports saved above, before the menu is made.
        CSMasterApplication.count = 2;
        TestDialog menu = TestDialog.createDialog(activity, null);
        menu.show();
        ((ViewGroup) shadowOf(menu).getView()).getChildAt(0).performClick();
        // Put back before the asserts, because count is static and a failing assert would leave 2
        // for later tests.
        CSMasterApplication.count = 0;
        ViewGroup log = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        String text = ((TextView) log.getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("roleName:角色1") && text.contains("roleName:角色2"));
        assertTrue(text, text.contains("当前环境：正式环境")); // debug 关: 正式地址
    }

    private final Result<Bundle> paid = new Result<>();

    /** rechargeMoney: AppActivity's pay info for a price of 6 yuan; returns the 602 pay screen. */
    private PayActivity pay() {
        s602.addUser("player01", "secret123", true);
        startAndInit();
        passwordLogin("player01", "secret123");
        loggedIn(1);
        CSMasterCpPayInfo data = new CSMasterCpPayInfo();
        data.setCpUserInfo(new CSMasterCpUserInfo.Builder().setRoleName("剑客").setRoleId("r-77")
                .setUserName("player01").setGameLevel("12").setVipLevel("1").setBalance("0").build());
        data.setDeveloperUrl("http://pay.example/api/payNotify.php");
        // Amount "6" goes to the CSMaster order as "6" and reaches the 602 pay screen as total_fee
        // "600".
        data.setAmount("6");
        data.setRatio(100);
        data.setProductName("60神龙币");
        data.setProductId("p60");
        data.setAppName("血饮之刃");
        data.setZoneId("3");
        data.setZoneName("三服");
        data.setTerminalId("biaozhifu");
        data.setExtraData("7001|so-1|r-77");
        data.setProductNameNoCount("神龙币");
        data.setCount(1);
        sdk.doPayBySDK(activity, data, paid);
        Intent[] screen = new Intent[1];
        waitFor(() -> {
            // Drains the started screens and keeps the first pay screen. The array lets the lambda
            // set it.
            for (Intent i; screen[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (PayActivity.class.getName().equals(i.getComponent().getClassName())) screen[0] = i;
            }
            return screen[0] != null;
        });
        assertEquals("6", master.requests("/api/combine_sdk/pay.php").get(0).params.get("amount"));
        assertEquals("600", ((java.util.HashMap<?, ?>) screen[0].getSerializableExtra("PAY_PARA")).get("total_fee"));
        return Robolectric.buildActivity(PayActivity.class, screen[0]).setup().get();
    }

    @Test
    public void payWithTheCSMasterOrderIsConfirmedByTheServer() {
        PayActivity screen = pay();
        // The 602 order id held by SDK602 is marked paid, so the server's order query finds it
        // paid.
        s602.markPaid(SDK602.getInstance().getPayInfo().getS6OrderId());
        WebView web = screen.findViewById(id("web_view"));
        ((JavaScriptObject) shadowOf(web).getJavascriptInterface("AndroidObject")).paySuccess_V2();
        // The looper clock moves 100 ms a round, so delayed order checks come due.
        waitFor(() -> paid.calls > 0, 100);
        assertNull(paid.error);
        String order = paid.data.getString("key_order_id");
        assertTrue(order, order.matches("\\d{15,}"));// the CSMaster order id (602's own starts with S6)
    }

    @Test
    public void closingThePayScreenFailsThePay() {
        PayActivity screen = pay();
        screen.findViewById(id("iv_public_back")).performClick();
        waitFor(() -> paid.calls > 0);
        assertEquals(-100201, paid.error.getErrorCode());
        assertNull(paid.data);
    }

    private final List<String> quits = new ArrayList<>();

    /** AppActivity.onBackPressed: the 602 exit screen. */
    private Dialog exitScreen() {
        startAndInit();
        sdk.quit(activity, new CSMasterQuitCallBack() {
            @Override
            public void quit() {
                quits.add("quit");
            }

            @Override
            public void cancel() {
                quits.add("cancel");
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitConfirmedTwiceQuits() {
        click(exitScreen(), "btn_exit_dia");
        // Confirming on the exit screen opens a second dialog. quit is called only after its
        // positive button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("quit"), quits);
    }

    @Test
    public void exitCancelledOnTheExitScreen() {
        Dialog d = exitScreen();
        click(d, "btn_exit_cancel");
        waitFor(() -> !quits.isEmpty());
        assertEquals(List.of("cancel"), quits);
        // Cancel closes the exit screen as well as calling cancel.
        assertFalse(d.isShowing());
    }
}
