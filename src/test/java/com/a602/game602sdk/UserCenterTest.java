package com.a602.game602sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a602.game602sdk.activity.CusServersActivity;
import com.a602.game602sdk.activity.PayActivity;
import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.activity.PersonCenterActivity;
import com.a602.game602sdk.activity.SetPasswordActivity;
import com.a602.game602sdk.activity.SetPhoneNumActivity;
import com.a602.game602sdk.activity.SetRealNameActivity;
import com.a602.game602sdk.activity.WebViewActivity;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.a602.server.S602Server;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The 602 user centre (float ball and menu, person centre, password, phone, real name, web pages, real-name timer),
 *  through the screens as the SDK opens them after a password login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Passes the ID check; the same number with its last digit changed is used as the failing case
     * below.
     */
    private static final String REAL_ID = "110101199003074477";

    private S602Server server;
    private Activity activity;
    /**
     * Callback results are collected here so that waitFor can poll them from the test thread.
     */
    private final List<Integer> initCodes = new ArrayList<>();
    private final List<S6User> logins = new ArrayList<>();
    private final List<Integer> realNames = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is reset for every test, so each test starts from the same server state.
        server = S602Server.start();
        server.reset();
        // Both permissions are granted before the SDK asks for them; login() then passes the
        // permission screen's result back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Dialogs and the real-name timer are torn down before onDestroy. The looper is idled
        // after each step, so posted work runs now rather than in the next test.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        RealNameTimeHandler.getIntence().destoryHandler();
        idle();
        SDK602.getInstance().onDestroy(activity);
        idle();
    }

    // ---- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (advancing the clock by stepMs each round) until cond holds, for at most 30 s. */
    private static void waitFor(BooleanSupplier cond, long stepMs) {
        // The deadline uses the wall clock, because idleFor only advances the looper's simulated
        // clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // With stepMs > 0 the simulated clock moves on, so delayed posts such as animations
            // fire. With 0, only work already due runs.
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)); else idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // Gives other threads time to run between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void waitFor(BooleanSupplier cond) {
        waitFor(cond, 0);
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then returns null.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "org.cocos2dx.cpp");
    }

    private static View view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    private static EditText edit(Activity a, String name) {
        return ((CustomLinearlayout) view(a, name)).getEditText();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(id("tv_toast"))).getText().toString();
    }

    private static boolean latestStarted(Class<?> cls) {
        // Peeks without consuming, so started() can still take this same intent after the wait.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
    }

    /** Waits until the SDK starts the screen cls, and takes its intent. */
    private static Intent started(Class<?> cls) {
        waitFor(() -> latestStarted(cls));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // The screen is built from the intent the SDK started, so it sees the SDK's extras.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** A server account, then init and password login as CSMasterSDK drives SDK602. */
    private S602Server.User login(String name, boolean realName) {
        S602Server.User user = server.addUser(name, "secret123", realName);
        SDK602.getInstance().onCreate(activity, false, (S6Result r) -> initCodes.add(r.getCode()));
        SDK602.getInstance().setUserListener(activity, new IUserListener() {
            @Override
            public void onLogin(int code, S6User u) {
                if (code == 0) logins.add(u);
            }

            @Override
            public void onLogout(int code, String msg) {
            }
        });
        // The SDK requests permissions through PermissionActivity for a result. The test runs that
        // screen and hands its result code to the SDK, as the system would.
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, permission.intent).setup().get();
        SDK602.getInstance().onActivityResult(activity, permission.requestCode, shadowOf(screen).getResultCode(), null);
        // Runs anything the SDK posted with a delay of up to 2 s after the permission result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !initCodes.isEmpty());
        SDK602.getInstance().login(activity);
        waitFor(() -> shownDialog("ral_login_base_layout") != null);
        Dialog d = shownDialog("ral_login_base_layout");
        // Chosen first so the password form is the one filled in and submitted.
        d.findViewById(id("btn_password_register_layout_top")).performClick();
        ((CustomLinearlayout) d.findViewById(id("et_pass_login_name"))).getEditText().setText(name);
        ((CustomLinearlayout) d.findViewById(id("et_pass_login_password"))).getEditText().setText("secret123");
        d.findViewById(id("btn_password_login_in")).performClick();
        // Only code 0 is recorded, so this waits for a successful login.
        waitFor(() -> !logins.isEmpty());
        // realNames receives every code this callback reports, including ones that arrive later in
        // a test.
        SDK602.getInstance().openRealNameVerCertified(activity, r -> realNames.add(r.getCode()));
        return user;
    }

    private View floatBall() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The ball is a window added through WindowManager, not a dialog; it is recognised by its
        // iv_show child.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id("iv_show")) != null) return v;
        }
        return null;
    }

    private static Dialog shownDialog(String viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were shown and later dismissed, hence the
            // isShowing check.
            if (d.isShowing() && d.findViewById(id(viewId)) != null) return d;
        }
        return null;
    }

    /** The float ball once it has come to rest at its edge. */
    private View restingBall() {
        waitFor(() -> floatBall() != null);
        // Advances 100 ms per round until the ball is enabled again.
        waitFor(() -> floatBall().isEnabled(), 100);
        return floatBall();
    }

    /** Taps the float ball; returns the menu dialog. */
    private Dialog openMenu() {
        View ball = restingBall();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and spot make a tap rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> shownDialog("ral_dia_flow_massage_layout") != null);
        // The ball window is removed while the menu is open.
        assertNull(floatBall());
        return shownDialog("ral_dia_flow_massage_layout");
    }

    /** Menu entry 账号 → the person centre, once it shows the server's answer. */
    private PersonCenterActivity personCentre() {
        openMenu().findViewById(id("iv_dia_flow_massage_zh")).performClick();
        PersonCenterActivity centre = open(PersonCenterActivity.class);
        // The username stays empty until the server's answer is displayed.
        waitFor(() -> !text(centre, "text_username_num").isEmpty());
        return centre;
    }

    // ---- jobs

    @Test
    public void floatBallShowsAfterLoginAndItsMenuOpensEachEntry() {
        S602Server.User user = login("float01", true);
        // float_location 1 of SDK_INIT: left top, half hidden at the edge
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) restingBall().getLayoutParams();
        // A negative x puts the ball partly off the left edge.
        assertTrue(at.x < 0 && at.y < restingBall().getHeight());
        assertEquals(0.5f, at.alpha, 0);
        Dialog menu = openMenu();
        // Expected URLs are built from this base, which must end in '/' because "page/..." is
        // appended directly.
        String base = System.getProperty("s602.host");

        menu.findViewById(id("iv_dia_flow_massage_gg")).performClick();
        Intent notice = started(WebViewActivity.class);
        assertEquals(base + "page/notice?game_id=1001", notice.getStringExtra("url"));
        assertEquals("公告", notice.getStringExtra("title"));

        menu.findViewById(id("iv_dia_flow_massage_lb")).performClick();
        Intent gift = started(WebViewActivity.class);
        assertEquals(base + "page/gift?login_token=" + user.loginToken + "&game_id=1001", gift.getStringExtra("url"));

        menu.findViewById(id("iv_dia_flow_massage_kf")).performClick();
        CusServersActivity service = open(CusServersActivity.class);
        waitFor(() -> text(service, "tv_cus_servers").contains("800602602"));
        assertEquals("客服", text(service, "tv_public_title"));

        menu.findViewById(id("iv_dia_flow_massage_zh")).performClick();
        // Only the intent and its title are checked here; the screen itself is opened in other
        // tests.
        assertEquals("账号", started(PersonCenterActivity.class).getStringExtra("title"));

        menu.findViewById(id("ral_dia_flow_colose")).performClick();
        // Closing the menu brings the ball window back.
        waitFor(() -> floatBall() != null);
    }

    /** Dragged into the right half, the ball snaps to the right edge, half hidden. */
    @Test
    public void floatBallDraggedRightSnapsToTheRightEdge() {
        login("drag01", true);
        View ball = restingBall();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving to width - 60 puts the finger in the right half. While dragged, the ball is fully
        // opaque.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, width - 60, 200, 0));
        assertEquals(1f, at.alpha, 0);
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, width - 60, 200, 0));
        // After release, alpha 0.5 marks that the ball has come to rest.
        waitFor(() -> at.alpha == 0.5f, 100);
        assertTrue(at.x > width / 2 && at.x < width);
        assertNull(shownDialog("ral_dia_flow_massage_layout"));
    }

    /** Dragged straight across, the ball follows the finger. */
    @Test
    public void floatBallDraggedStraightAcrossFollowsTheFinger() {
        login("drag02", true);
        View ball = restingBall();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 10, 0));
        // x follows the finger minus the down offset: 300 - 10 = 290, whatever x was at rest
        // (below 0 at the left edge).
        assertEquals(290, at.x);
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    @Test
    public void noticeOfTheGameShowsAfterLoginThenTheFloatBall() {
        // Registers a notice for game 1001, which login() then shows before the ball.
        server.addNotice("1001");
        login("notice01", true);
        waitFor(() -> shownDialog("web_notice_dia") != null);
        Dialog notice = shownDialog("web_notice_dia");
        assertEquals(System.getProperty("s602.host") + "page/notice?game_id=1001",
                shadowOf((WebView) notice.findViewById(id("web_notice_dia"))).getLastLoadedUrl());
        notice.findViewById(id("ral_dia_notice_colose")).performClick();
        assertFalse(notice.isShowing());
        assertNotNull(restingBall());
    }

    @Test
    public void personCentreShowsTheServersData() {
        S602Server.User user = login("center01", true);
        // Changed after login but before the person centre asks, so the centre shows the new
        // number.
        user.mobile = "13800138000";
        PersonCenterActivity centre = personCentre();
        assertEquals("center01", text(centre, "text_username_num"));
        assertEquals("修改", text(centre, "text_password_val"));
        // The middle four digits are masked: 13800138000 → 138****8000.
        assertEquals("138****8000   解绑", text(centre, "text_phone_bd"));
        assertEquals("张三  " + user.idcard, text(centre, "text_user_real_name_result"));
        assertFalse(view(centre, "lin_set_smrz").isEnabled());
    }

    @Test
    public void setPasswordOfAnAccountWithoutOne() {
        S602Server.User user = login("nopass01", true);
        // Set after login so that only the person centre's query sees it.
        user.passwordSet = false;
        PersonCenterActivity centre = personCentre();
        assertEquals("未设置", text(centre, "text_password_val"));
        view(centre, "lin_set_password").performClick();
        SetPasswordActivity screen = open(SetPasswordActivity.class);
        assertEquals("设置密码", text(screen, "tv_public_title"));
        edit(screen, "clt_set_password").setText("newpass88");
        view(screen, "tv_set_password_set").performClick();
        waitFor(() -> "设置密码完成".equals(toastText()));
        assertTrue(screen.isFinishing());
        assertTrue(user.passwordSet);
        assertEquals("newpass88", user.password);
        waitFor(() -> "修改".equals(text(centre, "text_password_val")));
    }

    @Test
    public void changePasswordThenLogsInWithTheNewOne() {
        S602Server.User user = login("change01", true);
        view(personCentre(), "lin_set_password").performClick();
        SetPasswordActivity screen = open(SetPasswordActivity.class);
        assertEquals("修改密码", text(screen, "tv_public_title"));
        edit(screen, "cul_set_password_old").setText("secret123");
        edit(screen, "cul_set_password_new_pass").setText("newpass88");
        view(screen, "tv_set_password_xg").performClick();
        waitFor(() -> "修改密码完成".equals(toastText()));
        assertTrue(screen.isFinishing());
        assertEquals("newpass88", user.password);
        List<String> asked = server.requests();
        // After reset_password the SDK logs in again, so a user/login request follows it.
        assertTrue(asked.lastIndexOf("user/login") > asked.indexOf("user/reset_password"));
    }

    @Test
    public void bindPhoneThenUnbindIt() {
        S602Server.User user = login("phone01", true);
        PersonCenterActivity centre = personCentre();
        assertEquals("用于找回密码  可解绑", text(centre, "text_phone_bd"));
        view(centre, "lin_set_phone_number").performClick();
        SetPhoneNumActivity bind = open(SetPhoneNumActivity.class);
        assertEquals("绑定手机", text(bind, "tv_public_title"));
        edit(bind, "edt_user_mobile").setText("13900139000");
        View getCode = view(bind, "btn_get_code");
        assertEquals(View.VISIBLE, getCode.getVisibility());
        getCode.performClick();
        // Waits for both the code to be issued and the button to stop being clickable.
        waitFor(() -> server.codeFor("13900139000") != null && !getCode.isClickable());
        ((EditText) view(bind, "edt_auth_code")).setText(server.codeFor("13900139000"));
        view(bind, "submit").performClick();
        waitFor(() -> "绑定成功".equals(toastText()));
        assertEquals("13900139000", user.mobile);
        waitFor(() -> "139****9000   解绑".equals(text(centre, "text_phone_bd")));

        view(centre, "lin_set_phone_number").performClick();
        SetPhoneNumActivity unbind = open(SetPhoneNumActivity.class);
        assertEquals("已绑定手机号 139****9000", text(unbind, "tv_sent_show_msg"));
        view(unbind, "btn_get_unsset_code").performClick();
        waitFor(() -> server.codeFor("13900139000") != null);
        ((EditText) view(unbind, "edt_unset_code")).setText(server.codeFor("13900139000"));
        view(unbind, "unboudle").performClick();
        waitFor(() -> "解绑成功".equals(toastText()));
        // After unbinding, the mobile is the empty string, not null.
        assertEquals("", user.mobile);
        waitFor(() -> "用于找回密码  可解绑".equals(text(centre, "text_phone_bd")));
    }

    /** A saved account's row is updated only where every condition holds. */
    @Test
    public void savedAccountUpdatedWhereEveryConditionHolds() {
        // Two rows share the name and differ only in user id.
        for (String id : new String[]{"7", "8"}) {
            ContentValues row = new ContentValues();
            row.put(DbTableNameUtils.USER_NAME, "saved01");
            row.put(DbTableNameUtils.USER_ID, id);
            SqlLiteUtils.getIntence().insert(activity, row);
        }
        ContentValues phone = new ContentValues();
        phone.put(DbTableNameUtils.USER_TELE_NUMBER, "13900139000");
        HashMap<String, String> where = new HashMap<>();
        where.put(DbTableNameUtils.USER_NAME, "saved01");
        where.put(DbTableNameUtils.USER_ID, "8");
        // Both where entries must match, so only the row with id 8 gets the phone; row 7 keeps
        // null.
        SqlLiteUtils.getIntence().upData(activity, phone, where);
        StringBuilder phones = new StringBuilder();
        SqlLiteUtils.getIntence().query(activity, DbTableNameUtils.USER_NAME, "saved01")
                .forEach(b -> phones.append(b.getUser_id()).append('=').append(b.getTelephone_number()).append(' '));
        assertEquals("8=13900139000 7=null ", phones.toString());
    }

    /** Person centre → 实名认证: the notice first, then name and ID number. */
    private SetRealNameActivity realNameScreen() {
        view(personCentre(), "lin_set_smrz").performClick();
        SetRealNameActivity screen = open(SetRealNameActivity.class);
        // The notice dialog shows over the screen and must be closed before the form.
        Dialog notice = shownDialog("ral_dia_notice_colose");
        notice.findViewById(id("ral_dia_notice_colose")).performClick();
        assertFalse(notice.isShowing());
        return screen;
    }

    @Test
    public void realNameVerificationSucceeds() {
        S602Server.User user = login("real01", false);
        SetRealNameActivity screen = realNameScreen();
        edit(screen, "edit_user_real_name").setText("李四");
        edit(screen, "edt_user_real_name_id").setText(REAL_ID);
        view(screen, "submit").performClick();
        waitFor(() -> "认证成功".equals(toastText()));
        assertTrue(screen.isFinishing());
        assertEquals("李四", user.truename);
        assertEquals(REAL_ID, user.idcard);
        waitFor(() -> realNames.size() == 2);
        // Two codes in this order: 3, and then 1 once verification succeeds.
        assertEquals(List.of(3, 1), realNames);
        assertTrue(RealNameTimeHandler.getIntence().isRealName());
    }

    @Test
    public void realNameRejectsANonChineseNameAndAWrongIdChecksum() {
        login("real02", false);
        SetRealNameActivity screen = realNameScreen();
        edit(screen, "edit_user_real_name").setText("Tom");
        edit(screen, "edt_user_real_name_id").setText(REAL_ID);
        view(screen, "submit").performClick();
        // Checked at once with no waiting: the rejection happens on the device, before any
        // request.
        assertEquals("请输入真实姓名", toastText());
        edit(screen, "edit_user_real_name").setText("李四");
        edit(screen, "edt_user_real_name_id").setText("110101199003074478");
        view(screen, "submit").performClick();
        assertEquals("请输入正确身份证号码", toastText());
        idle();
        assertFalse(screen.isFinishing());
        // Neither rejected submission reached the server.
        assertFalse(server.requests().contains("user/true_name"));
    }

    @Test
    public void orderListPageWithABridgeCall() {
        S602Server.User user = login("web01", true);
        view(personCentre(), "lin_order_list").performClick();
        WebViewActivity screen = open(WebViewActivity.class);
        WebView web = (WebView) view(screen, "web_view");
        assertEquals(System.getProperty("s602.host") + "page/order_list?login_token=" + user.loginToken + "&game_id=1001",
                shadowOf(web).getLastLoadedUrl());
        JavaScriptObject bridge = (JavaScriptObject) shadowOf(web).getJavascriptInterface("AndroidObject");
        // Called directly, as the page's JavaScript would call the bridge.
        bridge.copyOrder("S6-20240101-7");
        idle();
        assertEquals("订单信息已复制", toastText());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("S6-20240101-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.closeView();
        idle();
        assertTrue(screen.isFinishing());
    }

    /** 1 min after the login of an unverified player the prompt comes; left, it comes back forced within 180 min. */
    @Test
    public void realNameTimerForcesThePrompt() {
        login("timer01", false);
        // After 59 s nothing has started; one more second reaches the 1 min mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(latestStarted(SetRealNameActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SetRealNameActivity first = open(SetRealNameActivity.class);
        // The first prompt can be left with the back button.
        assertEquals(View.VISIBLE, view(first, "iv_public_back").getVisibility());
        view(first, "iv_public_back").performClick();
        assertTrue(first.isFinishing());

        // Advancing 180 min brings the prompt back, now without the back button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(180));
        SetRealNameActivity forced = open(SetRealNameActivity.class);
        assertEquals(View.GONE, view(forced, "iv_public_back").getVisibility());
        // Back is ignored on the forced prompt.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }

    /** Pay of an unverified player opens real-name verification instead of the pay screen. */
    @Test
    public void payBeforeRealNameOpensVerificationInstead() {
        login("gate01", false);
        List<PayResult> results = new ArrayList<>();
        S6PayInfo info = new S6PayInfo();
        info.setProductName("60元宝");
        info.setProductId("p60");
        info.setProductPrice(6);
        info.setProductCount(1);
        info.setS6OrderId("cp-order-9");
        info.setPayCallback(results::add);
        SDK602.getInstance().pay(activity, info);
        started(SetRealNameActivity.class);
        // Drains every started intent, so a PayActivity anywhere after the prompt fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        }
        assertTrue(results.isEmpty());
    }
}
