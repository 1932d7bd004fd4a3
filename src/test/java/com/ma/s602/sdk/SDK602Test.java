package com.ma.s602.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.servers.OkhttpServer;
import com.a602.game602sdk.utils.FileUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.a602.server.S602Server;
import com.a602.game602sdk.activity.PayActivity;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.common.S6SubmitType;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IExitSdk;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.S6User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The 602 SDK's jobs, driven through SDK602 the way CSMasterSDK calls it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SDK602Test {

    private S602Server server;
    private Activity activity;
    private final List<Integer> initCodes = new ArrayList<>();
    private final List<S6User> logins = new ArrayList<>();
    private final List<Integer> loginFails = new ArrayList<>();
    private final List<Integer> logouts = new ArrayList<>();

    private final IUserListener userListener = new IUserListener() {
        @Override
        public void onLogin(int code, S6User user) {
            if (code == 0) logins.add(user); else loginFails.add(code);
        }

        @Override
        public void onLogout(int code, String msg) {
            logouts.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test starts the server and resets it, so every test begins from the same server
        // state.
        server = S602Server.start();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        idle();
        // Runs even in tests that never called init. It comes after the dialogs are dismissed and
        // their tasks have run.
        SDK602.getInstance().onDestroy(activity);
        idle();
    }

    // ---- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (advancing the clock by stepMs each round) until cond holds, for at most 15 s. */
    private static void waitFor(BooleanSupplier cond, long stepMs) {
        // Wall-clock limit of 15 s, checked only after cond has been tried.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // With stepMs 0 the clock does not move: only tasks already due run. Server replies
            // come from other threads, so each round also sleeps 10 ms.
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)); else idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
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

    /** SDK602.onCreate as CSMasterSDK.init602SDK calls it, the permission screen, then AppActivity.onActivityResult. */
    private void init() {
        // Called with the same arguments as CSMasterSDK.init602SDK.
        SDK602.getInstance().onCreate(activity, false, (S6Result r) -> initCodes.add(r.getCode()));
        // The listener is set before any login, so every login and logout in a test is recorded.
        SDK602.getInstance().setUserListener(activity, userListener);
        // Unlike the CSMasterSDK helper, this expects the permission screen to be the first screen
        // started for a result.
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), permission.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, permission.intent).setup().get();
        // With both permissions granted in setUp, the screen finishes as soon as it is set up.
        assertTrue(screen.isFinishing());
        SDK602.getInstance().onActivityResult(activity, permission.requestCode, shadowOf(screen).getResultCode(), null);
        // Init reports 2 s of looper time after the permission result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !initCodes.isEmpty());
    }

    private Dialog loginDialog() {
        SDK602.getInstance().login(activity);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks that the latest dialog is the login screen and not some other dialog.
        assertNotNull(d.findViewById(id("ral_login_base_layout")));
        assertTrue(d.isShowing());
        return d;
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "org.cocos2dx.cpp");
    }

    private static EditText edit(Dialog d, int id) {
        return ((CustomLinearlayout) d.findViewById(id)).getEditText();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses its own view, so its text is read from tv_toast. Null when no toast was
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(id("tv_toast"))).getText().toString();
    }

    /** Registers the random account the login screen offers, and waits for the login callback. */
    private S6User registerAndLogin() {
        Dialog d = loginDialog();
        EditText name = edit(d, id("et_register_name"));
        waitFor(() -> name.length() > 0 && edit(d, id("et_register_password")).length() > 0);
        click(d, id("btn_register_login_in"));
        waitFor(() -> !logins.isEmpty());
        // A successful login closes the login screen.
        assertFalse(d.isShowing());
        return logins.get(0);
    }

    // ---- jobs

    @Test
    public void initShowsThePermissionScreenThenReportsSuccessAndPostsStartup() {
        init();
        // Exactly one init callback, with code 4.
        assertEquals(List.of(4), initCodes);
        waitFor(() -> server.requests().contains("sdk/init"));
    }

    @Test
    public void registerOnTheLoginScreenLogsInWithTheNewAccount() {
        init();
        S6User user = registerAndLogin();
        S602Server.User account = server.user(user.getUserName());
        assertNotNull(account);
        assertEquals(String.valueOf(account.id), user.getUserId());
        assertNotNull(user.getToken());
        assertEquals(3, realNameCode());
    }

    /** What CSMasterSDK asks on each login to set the player's age: 1 verified, 3 not. */
    private int realNameCode() {
        List<Integer> codes = new ArrayList<>();
        // The code is read right after the call, so the callback must run before
        // openRealNameVerCertified returns; otherwise get(0) throws IndexOutOfBoundsException.
        SDK602.getInstance().openRealNameVerCertified(activity, r -> codes.add(r.getCode()));
        return codes.get(0);
    }

    @Test
    public void passwordLoginWithAnAccountOfTheServer() {
        server.addUser("player01", "secret123", true);
        init();
        Dialog d = loginDialog();
        click(d, id("btn_password_register_layout_top"));
        edit(d, id("et_pass_login_name")).setText("player01");
        edit(d, id("et_pass_login_password")).setText("secret123");
        click(d, id("btn_password_login_in"));
        waitFor(() -> !logins.isEmpty());
        assertEquals("player01", logins.get(0).getUserName());
        assertEquals(String.valueOf(server.user("player01").id), logins.get(0).getUserId());
        assertEquals(1, realNameCode());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysOnTheLoginScreen() {
        server.addUser("player01", "secret123", true);
        init();
        Dialog d = loginDialog();
        click(d, id("btn_password_register_layout_top"));
        edit(d, id("et_pass_login_name")).setText("player01");
        edit(d, id("et_pass_login_password")).setText("wrong-pass");
        click(d, id("btn_password_login_in"));
        waitFor(() -> "账号或密码错误".equals(toastText()));
        assertTrue(d.isShowing());
        // A wrong password reaches neither list: onLogin is not called at all.
        assertTrue(logins.isEmpty() && loginFails.isEmpty());
    }

    @Test
    public void smsCodeLoginCreatesTheAccountOfThePhone() {
        init();
        Dialog d = loginDialog();
        click(d, id("btn_phone_register_layout_top"));
        edit(d, id("et_phone_num_name")).setText("13800138000");
        View getCode = d.findViewById(id("tv_login_get_code"));
        assertEquals(View.VISIBLE, getCode.getVisibility());
        getCode.performClick();
        // The wait covers both the code on the server and the button becoming unclickable, so the
        // code request has completed.
        waitFor(() -> server.codeFor("13800138000") != null && !getCode.isClickable());
        ((EditText) d.findViewById(id("et_phone_num_password"))).setText(server.codeFor("13800138000"));
        click(d, id("btn_phone_num_login_in"));
        waitFor(() -> !logins.isEmpty());
        assertEquals("13800138000", logins.get(0).getUserName());
        assertEquals("13800138000", server.user("13800138000").mobile);
    }

    @Test
    public void invalidPhoneNumberGetsNoCodeAndNoLogin() {
        init();
        Dialog d = loginDialog();
        click(d, id("btn_phone_register_layout_top"));
        edit(d, id("et_phone_num_name")).setText("12345678901");
        // For this number the get-code button stays hidden.
        assertEquals(View.GONE, d.findViewById(id("tv_login_get_code")).getVisibility());
        ((EditText) d.findViewById(id("et_phone_num_password"))).setText("123456");
        click(d, id("btn_phone_num_login_in"));
        idle();
        assertEquals("电话号输入有误", toastText());
        // The login button sends nothing to the server for it.
        assertFalse(server.requests().contains("user/mobile_login"));
    }

    @Test
    public void takenNameOnRegisterFetchesANewRandomAccount() {
        server.addUser("taken01", "secret123", false);
        init();
        Dialog d = loginDialog();
        EditText name = edit(d, id("et_register_name"));
        waitFor(() -> name.length() > 0);
        // Overwritten only after the random fill, so the fill cannot replace the taken name later.
        name.setText("taken01");
        edit(d, id("et_register_password")).setText("secret123");
        click(d, id("btn_register_login_in"));
        // The new name comes back from the server, so the test waits for it to change rather than
        // for a fixed time.
        waitFor(() -> name.length() > 0 && !"taken01".equals(name.getText().toString()));
        assertTrue(d.isShowing());
        assertTrue(logins.isEmpty());
        assertEquals(2, server.requests().stream().filter("user/fast_register"::equals).count());
    }

    @Test
    public void logoutReachesTheListenerAndTheSavedAccountLogsInAgain() {
        init();
        S6User first = registerAndLogin();
        SDK602.getInstance().logout(activity);
        waitFor(() -> !logouts.isEmpty());
        // One logout callback, with code 16.
        assertEquals(List.of(16), logouts);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(first.getUserName(), edit(d, id("et_pass_login_name")).getText().toString());
        click(d, id("btn_password_login_in"));
        waitFor(() -> logins.size() == 2);
        assertEquals(first.getUserId(), logins.get(1).getUserId());
        // The saved account logs in again by token, not by password.
        assertTrue(server.requests().contains("user/token_login"));
    }

    /** A second start of the game: the account of the last login logs in without the login screen. */
    @Test
    public void autoLoginOnTheNextStart() {
        init();
        S6User first = registerAndLogin();
        restart();
        SDK602.getInstance().login(activity);
        waitFor(() -> logins.size() == 2);
        assertEquals(first.getUserId(), logins.get(1).getUserId());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing());
    }

    @Test
    public void autoLoginWithTheServerUnreachableFallsBackToTheLoginScreen() {
        init();
        S6User first = registerAndLogin();
        restart();
        // Down only after restart's init, so init succeeds and only the automatic login fails.
        server.setDown(true);
        SDK602.getInstance().login(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(first.getUserName(), edit(d, id("et_pass_login_name")).getText().toString());
        // The failed automatic login adds no login.
        assertEquals(1, logins.size());
    }

    /**
     * Like a new start of the game. The server and the logins list are kept, so the account still
     * exists and login counts go on from 1.
     */
    private void restart() {
        SDK602.getInstance().onDestroy(activity);
        ShadowDialog.reset();
        initCodes.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
    }

    /** A host that starts the SDK with onCreate(activity, callback) has that activity as the SDK's. */
    @Test
    public void initWithTheShortOnCreateKeepsTheActivity() {
        SDK602.getInstance().onCreate(activity, (S6Result r) -> initCodes.add(r.getCode()));
        assertSame(activity, SDK602.getInstance().getActivity());
    }

    /** Closing a request that the SDK does not hold is no crash. */
    @Test
    public void closingAnUnknownRequestDoesNothing() {
        OkhttpServer.getIntence().close("no such request");
    }

    /** The device token file is found but cannot be read: a kept token stays, else a new one is made. */
    @Test
    public void deviceTokenWhenItsFileCannotBeRead() throws Exception {
        // rootDataPathOne is private and static and read by its name.
        Field path = FileUtils.class.getDeclaredField("rootDataPathOne");
        path.setAccessible(true);
        File folder = new File((String) path.get(null));
        folder.mkdirs();
        // Earlier .finfor files are removed, so no token file from another test is found.
        for (File f : folder.listFiles()) if (f.getName().endsWith(".finfor")) f.delete();
        // A folder with the token file's name is found by its name but cannot be read as a file.
        assertTrue(new File(folder, "token.finfor").mkdir());
        // With no kept token, a new non-empty one is made.
        SharedPreferencesUtils.setString(activity, "deviceToken", "");
        assertFalse(FileUtils.readMyOnlyDeviceId(activity).isEmpty());
        SharedPreferencesUtils.setString(activity, "deviceToken", "token-1");
        assertEquals("token-1", FileUtils.readMyOnlyDeviceId(activity));
        // The kept token is returned, and the stored value stays as it was.
        assertEquals("token-1", SharedPreferencesUtils.getString(activity, "deviceToken"));
    }

    /** CSMasterSDK.login before init has finished runs init602SDK again: still one receiver, so one callback. */
    @Test
    public void secondInitBeforeTheFirstFinishesKeepsOneReceiver() {
        // This first onCreate's permission screen is never answered; init() then starts the SDK a
        // second time.
        SDK602.getInstance().onCreate(activity, false, (S6Result r) -> initCodes.add(r.getCode()));
        init();
        // Two onCreate calls, yet only one init callback.
        assertEquals(List.of(4), initCodes);
    }

    /** Password login of a real-name verified account of the server. */
    private S6User loginVerified() {
        // The third argument true adds the account as real-name verified.
        server.addUser("payer01", "secret123", true);
        init();
        Dialog d = loginDialog();
        click(d, id("btn_password_register_layout_top"));
        edit(d, id("et_pass_login_name")).setText("payer01");
        edit(d, id("et_pass_login_password")).setText("secret123");
        click(d, id("btn_password_login_in"));
        waitFor(() -> !logins.isEmpty());
        return logins.get(0);
    }

    @Test
    public void roleReportReachesTheServer() {
        loginVerified();
        S6RoleInfo role = new S6RoleInfo();
        role.setRoleId("r-77");
        role.setRoleLevel("12");
        role.setRoleName("剑客");
        role.setCreateTime("1700000000");
        role.setZoneId("s3");
        role.setZoneName("三服");
        role.setSubmitType(S6SubmitType.CREATE_ROLE);
        SDK602.getInstance().submitRoleInfo(activity, role);
        waitFor(() -> server.user("payer01").role != null);
        Map<String, String> sent = server.user("payer01").role;
        assertEquals("r-77", sent.get("role_id"));
        assertEquals("12", sent.get("role_level"));
        assertEquals("剑客", sent.get("role_name"));
        // The zone id is sent as server_id and the zone name as server_name.
        assertEquals("s3", sent.get("server_id"));
        assertEquals("三服", sent.get("server_name"));
    }

    private final List<PayResult> payResults = new ArrayList<>();

    /** CSMasterSDK.doPayBySDK: order on the aggregation server, then the pay screen that pay() opens. */
    private PayActivity pay(S6PayInfo info) {
        info.setProductName("60元宝");
        info.setProductId("p60");
        info.setProductPrice(6);
        info.setProductCount(1);
        // pay replaces this id (payOrderPaidOnTheServerReportsSuccess checks it), so game_sn is
        // compared with the id read after the call.
        info.setS6OrderId("cp-order-1");
        info.setExtParams("1001");
        info.setPayCallback(payResults::add);
        SDK602.getInstance().pay(activity, info);
        Intent intent = started(activity, PayActivity.class);
        HashMap<String, String> para = (HashMap<String, String>) intent.getSerializableExtra("PAY_PARA");
        assertEquals(info.getS6OrderId(), para.get("game_sn"));
        // Price 6 with count 1 reaches the pay screen as total_fee "600".
        assertEquals("600", para.get("total_fee"));
        assertEquals("60元宝", para.get("subject"));
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** The next screen of that class started from the activity; other screens started before it are passed over. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents without a component are skipped, not dereferenced.
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static JavaScriptObject bridge(PayActivity screen) {
        WebView web = screen.findViewById(id("web_view"));
        return (JavaScriptObject) shadowOf(web).getJavascriptInterface("AndroidObject");
    }

    @Test
    public void payOrderPaidOnTheServerReportsSuccess() {
        loginVerified();
        S6PayInfo info = new S6PayInfo();
        PayActivity screen = pay(info);
        // After pay the order id is the one the SDK set, no longer the caller's.
        assertNotEquals("cp-order-1", info.getS6OrderId());
        server.markPaid(info.getS6OrderId());
        bridge(screen).paySuccess_V2();
        // The looper clock moves 100 ms a round, so delayed order checks come due.
        waitFor(() -> !payResults.isEmpty(), 100);
        assertTrue(screen.isFinishing());
        assertEquals(5, payResults.get(0).getCode());
    }

    @Test
    public void payReportedByThePageButUnpaidOnTheServerFails() {
        loginVerified();
        PayActivity screen = pay(new S6PayInfo());
        // paySuccess, not paySuccess_V2, for an order the server never marked paid.
        bridge(screen).paySuccess();
        waitFor(() -> !payResults.isEmpty(), 100);
        assertEquals(6, payResults.get(0).getCode());
        // The order is queried twice before the pay fails.
        assertEquals(2, server.requests().stream().filter("queryOrder"::equals).count());
    }

    @Test
    public void payResultUnreachableFailsThePay() {
        loginVerified();
        PayActivity screen = pay(new S6PayInfo());
        // Down only after the pay screen has opened, so only the result query fails.
        server.setDown(true);
        bridge(screen).paySuccess_V2();
        waitFor(() -> !payResults.isEmpty(), 100);
        assertEquals(6, payResults.get(0).getCode());
    }

    @Test
    public void payResultBrokenOffFailsThePay() {
        loginVerified();
        PayActivity screen = pay(new S6PayInfo());
        // Here the server is reachable but the connection is cut off.
        server.setCut(true);
        bridge(screen).paySuccess_V2();
        waitFor(() -> !payResults.isEmpty(), 100);
        assertEquals(6, payResults.get(0).getCode());
    }

    @Test
    public void payPageThatCannotLoadFailsThePay() {
        loginVerified();
        PayActivity screen = pay(new S6PayInfo());
        WebView web = screen.findViewById(id("web_view"));
        // The page load error is sent straight to the screen's WebViewClient.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "page/pay");
        waitFor(() -> !payResults.isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(6, payResults.get(0).getCode());
    }

    @Test
    public void closingThePayScreenCancelsThePay() {
        loginVerified();
        PayActivity screen = pay(new S6PayInfo());
        screen.findViewById(id("iv_public_back")).performClick();
        waitFor(() -> !payResults.isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(7, payResults.get(0).getCode());
        // Closing the screen sends no order query.
        assertFalse(server.requests().contains("queryOrder"));
    }

    private final List<Boolean> exits = new ArrayList<>();

    private Dialog exitDialog() {
        init();
        SDK602.getInstance().onExit(activity, new IExitCallback() {
            @Override
            public void onExit(boolean clickOk) {
                exits.add(clickOk);
            }

            @Override
            public void onNoExiterProvide(IExitSdk exitSdk) {
                fail("the 602 SDK has its own exit screen");
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitConfirmedOnTheExitScreen() {
        Dialog d = exitDialog();
        click(d, id("btn_exit_dia"));
        waitFor(() -> !exits.isEmpty());
        assertEquals(List.of(true), exits);
        // Confirming finishes the host activity; cancelling does not.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCancelledOnTheExitScreen() {
        Dialog d = exitDialog();
        click(d, id("btn_exit_cancel"));
        waitFor(() -> !exits.isEmpty());
        assertEquals(List.of(false), exits);
        assertFalse(d.isShowing());
        assertFalse(activity.isFinishing());
    }
}
