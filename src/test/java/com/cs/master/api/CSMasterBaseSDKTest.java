package com.cs.master.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.server.CSMasterServer;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSMasterTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the base SDK end to end against the local server. Each test starts from the host list and
 * SDK start-up done in the base class.
 */
public class CSMasterBaseSDKTest extends CSMasterTestBase {

    /** what CSMasterSDK hands on after the 602 login */
    private static Map<String, String> session(String username, String token) {
        Map<String, String> extras = new HashMap<>();
        // The user id and game id are fixed here. Only the name and token vary between calls, and
        // an empty token makes the server refuse the login.
        extras.put("user_id", "60210");
        extras.put("session_token", token);
        extras.put("username", username);
        extras.put("gameId", "602");
        return extras;
    }

    private static CSMasterCpPayInfo order(String username, String amount) {
        CSMasterCpPayInfo pay = new CSMasterCpPayInfo();
        pay.setCpUserInfo(new CSMasterCpUserInfo.Builder().setUserName(username).setRoleId("r1").build());
        pay.setAmount(amount);
        pay.setZoneId("3");
        pay.setZoneName("三区");
        // The extra data comes back unchanged as the pay answer's ext, so tests compare against
        // this exact string.
        pay.setExtraData("mch|biz|r1");
        return pay;
    }

    /**
     * Returns after the callback has fired once, whether it succeeded or failed. The caller checks
     * data or error.
     */
    private Result<CSMasterGotUserInfo> login(String username, String token) throws Exception {
        Result<CSMasterGotUserInfo> result = new Result<>();
        sdk.onGotUserInfo(activity, "602rh", session(username, token), result);
        waitUntil(() -> result.calls > 0);
        return result;
    }

    private Result<CSMasterGotPayInfo> pay(String username, String amount) throws Exception {
        Result<CSMasterGotPayInfo> result = new Result<>();
        Map<String, Object> extras = new HashMap<>();
        extras.put("gameId", "602");
        sdk.onGotOrderInfo(activity, "602rh", order(username, amount), extras, result);
        waitUntil(() -> result.calls > 0);
        return result;
    }

    /**
     * The activation sign is the md5 of the activation key followed by game, device_imei, referer
     * and time, exactly as sent and with no separators.
     */
    private String activationSign(CSMasterServer.Request r) {
        return CSMasterServer.md5(CSMasterServer.ACTIVATION_KEY + r.params.get("game") + r.params.get("device_imei")
                + r.params.get("referer") + r.params.get("time"));
    }

    @Test
    public void loginVerifiesTheSessionAndReportsActivationOnce() throws Exception {
        Result<CSMasterGotUserInfo> result = login("tom", "s-1");

        assertNull(result.error);
        CSMasterGotUserInfo user = result.data;
        assertEquals("tom", user.getUserName());
        assertEquals(18, user.getAge());
        assertEquals(String.valueOf(server.accounts.get("tom").registerTime), user.getRegister_time());
        CSMasterServer.Request request = server.requests("/api/combine_sdk/login.php").get(0);
        assertEquals("1001", request.params.get("game_id"));
        assertEquals("7001", request.params.get("referer"));
        // The verified token is kept in the login_verify preference.
        assertTrue(AppPreference.getInstance(app).getString("login_verify", "").contains(user.getToken()));
        // The progress dialog shown during the request must be closed once the answer arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());

        // Activation is reported in the background, and the flag clears once the server has
        // accepted it.
        waitUntil(() -> !AppPreference.getInstance(app).isNeedActivation());
        CSMasterServer.Request activation = server.requests("/api/tj.php").get(0);
        assertEquals("device_data", activation.params.get("do"));
        assertEquals(activationSign(activation), activation.params.get("sign"));
        // A second login must not report activation again, so there is still only one tj.php
        // request.
        login("tom", "s-2");
        assertEquals(1, server.requests("/api/tj.php").size());
    }

    @Test
    public void payCreatesAnOrderForTheAmount() throws Exception {
        Result<CSMasterGotPayInfo> result = pay("tom", "6");

        assertNull(result.error);
        assertFalse(result.data.getOrderId().isEmpty());
        assertEquals("6", result.data.getAmount());
        assertEquals("mch|biz|r1", result.data.getExt());
        assertEquals("三区", server.requests("/api/combine_sdk/pay.php").get(0).params.get("_server_name"));
        // Each order gets its own id, even for the same user and amount.
        assertNotEquals(result.data.getOrderId(), pay("tom", "6").data.getOrderId());
    }

    @Test
    public void releaseBuildWithDebugOffLogsInAndPays() throws Exception {
        // isDebug is static and outlives the test, so it is saved here and put back in finally.
        boolean debug = CSMasterHttp.isDebug;
        new CSMasterConfig().setDebug(false);
        try {
            assertEquals("tom", login("tom", "s-1").data.getUserName());
            assertEquals("6", pay("tom", "6").data.getAmount());
        } finally {
            CSMasterHttp.isDebug = debug;
        }
    }

    @Test
    public void parametersReachTheServerWhole() throws Exception {
        CSMasterCpPayInfo info = order("tom", "6");
        // "&", "+" and space must be encoded on the way out. The server hands ext back, so any
        // loss shows up as a changed string.
        info.setExtraData("r=1&n=a+b c");
        Result<CSMasterGotPayInfo> result = new Result<>();
        sdk.onGotOrderInfo(activity, "602rh", info, new HashMap<>(), result);
        waitUntil(() -> result.calls > 0);
        assertEquals("r=1&n=a+b c", result.data.getExt());

        String[] body = new String[1];
        Map<String, Object> query = new HashMap<>();
        query.put("prefix", "cs&1+ ");
        CSMasterAsyTask.newInstance().doGET(CSMasterHttp.BASE_URL + "api/get_unique_id.php", query, new CSMasterHttpCallBack() {
            public void onResponse(String response) { body[0] = response; }
            public void onCancel() { body[0] = ""; }
        });
        waitUntil(() -> body[0] != null);
        // The server echoes the prefix at the start of its answer, so this also checks the
        // encoding of the GET query.
        assertTrue(body[0], body[0].startsWith("cs&1+ "));
    }

    @Test
    public void roleReportIsSignedAndSent() throws Exception {
        CSMasterPlatformSubUserInfo.Builder builder = new CSMasterPlatformSubUserInfo.Builder();
        builder.setPower(0).setUserName("tom").setRoleName("剑客").setRoleId("r1").setGameLevel("12").setZoneId("3");
        sdk.submitUserInfo(activity, CSMasterGameAction.ENTER_SERVER, builder.build());

        waitUntil(() -> !server.requests("/api/tj.php").isEmpty());
        CSMasterServer.Request r = server.requests("/api/tj.php").get(0);
        assertEquals("enter_data", r.params.get("do"));
        assertEquals("tom", r.params.get("username"));
        assertEquals("3", r.params.get("_server"));
        assertEquals(CSMasterServer.md5(CSMasterServer.ENTER_DATA_KEY + "1001" + r.params.get("device_imei") + "7001"
                + r.params.get("time")), r.params.get("sign"));
    }

    @Test
    public void gatewayFormsCarryLoginActivationAndPay() throws Exception {
        // With SWITCH_TIP on, login and pay go through the gateway path, and pay uses the ysdk pay
        // endpoint.
        setConfig("SWITCH_TIP", "true");

        assertEquals("tom", login("tom", "s-1").data.getUserName());
        assertEquals("7", pay("tom", "7").data.getAmount());
        waitUntil(() -> !AppPreference.getInstance(app).isNeedActivation());// gateway checks data.msg == "success"
        assertEquals(1, server.requests(CSMasterServer.GATEWAY + "/api/combine_sdk/login.php").size());
        assertEquals(1, server.requests(CSMasterServer.GATEWAY + "/api/combine_sdk/ysdk/pay.php").size());
        assertTrue(server.requests("/api/combine_sdk/login.php").get(0).path.startsWith(CSMasterServer.GATEWAY));
    }

    @Test
    public void uniqueIdIsIssuedByTheServerAtStartAndKept() throws Exception {
        // The id is fetched at start-up, before any login, and is sent later as device_imei.
        waitUntil(() -> !AppPreference.getInstance(app).getString("CSUNIQUEID", "").isEmpty());
        String id = AppPreference.getInstance(app).getString("CSUNIQUEID", "");
        assertTrue(id.startsWith("csgame_"));
        assertEquals(1, server.requests("/api/get_unique_id.php").size());

        login("tom", "s-1");
        assertEquals(id, server.requests("/api/combine_sdk/login.php").get(0).params.get("device_imei"));
    }

    @Test
    public void gameActivityAsksForPhoneAndStorageUnlessTurnedOff() throws Exception {
        sdk.initGameActivity(activity);
        // Phone state and storage are asked for, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Turning accredit off takes effect through a fresh initApplication. A new activity then
        // shows that nothing is requested.
        CSMasterConfig config = new CSMasterConfig();
        config.setOpenAccredit(false);
        sdk.initApplication(app, config);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initGameActivity(second);
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void withoutNetworkLoginAndPayFailAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both calls fail with -100000 and no request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals(-100000, login("tom", "s-1").error.getErrorCode());
        assertEquals(-100000, pay("tom", "6").error.getErrorCode());
        assertTrue(server.requests("/api/combine_sdk/login.php").isEmpty());
    }

    @Test
    public void unreachableServerFailsLoginAndPay() throws Exception {
        hosts(deadHost());

        assertEquals(-100000, login("tom", "s-1").error.getErrorCode());
        assertEquals(-100000, pay("tom", "6").error.getErrorCode());
        // The progress dialog is closed on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverRefusalFailsLoginAndPay() throws Exception {
        // An empty session token gives -100103, and an amount of 0 gives -100204.
        assertEquals(-100103, login("tom", "").error.getErrorCode());
        assertEquals(-100204, pay("tom", "0").error.getErrorCode());
    }

    @Test
    public void malformedAnswerFailsPayAndGatewayLogin() throws Exception {
        // In maintenance mode the server answers with something that is not JSON.
        server.maintenance = true;
        assertEquals(-100000, pay("tom", "6").error.getErrorCode());
        setConfig("SWITCH_TIP", "true");
        assertEquals(-100000, login("tom", "s-1").error.getErrorCode());
    }

    @Test
    public void failedHostIsLeftForTheNextInTheList() throws Exception {
        String dead = deadHost();
        // When the list is written, its first host is the active one.
        hosts(dead, server.url());
        assertEquals(dead, CSMasterHttp.urlMap.get(CSMasterHttp.NEW_URL));

        assertEquals("tom", login("tom", "s-1").data.getUserName());
        // After the failed call, the next host in the list becomes active.
        assertEquals(server.url(), CSMasterHttp.urlMap.get(CSMasterHttp.NEW_URL));
        File hostFile = new File(app.getFilesDir(), "cshostfile.json");
        // The host file is rewritten in the background, so this waits for the dead host to be
        // marked false. The JSON form escapes the slashes in the live URL.
        waitUntil(() -> new String(Files.readAllBytes(hostFile.toPath())).contains("\"state\":false}"));
        assertTrue(new String(Files.readAllBytes(hostFile.toPath())).contains(server.url().replace("/", "\\/") + "\",\"state\":true"));
    }

    private static String deadHost() throws Exception {
        // Port 0 gets a free port. The socket is closed on return, so nothing listens there and
        // connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
