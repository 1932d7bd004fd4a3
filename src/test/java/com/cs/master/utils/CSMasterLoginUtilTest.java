package com.cs.master.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cs.master.callback.CSMasterBroadcastCallBack;
import com.cs.master.server.CSMasterServer;
import com.cs.master.widget.CSMasterLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests the switch-login web dialog by calling its JavaScript bridge the way the page would.
 */
public class CSMasterLoginUtilTest extends CSMasterTestBase {

    /**
     * Each entry is "code:msg" from the SDK's broadcast.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** opens the switch-login dialog and returns its JS bridge */
    private CSMasterJSUtils openDialog() throws Exception {
        setConfig("SWITCH_TIP", "true");
        List<Integer> codes = new ArrayList<>();
        CSMasterLoginUtil.switchLogin(activity, codes::add);
        waitUntil(() -> !codes.isEmpty());
        // Code 1 means the dialog was opened. It must be open before its WebView is looked up
        // below.
        assertEquals(Integer.valueOf(1), codes.get(0));
        BroadCastUtils.register(activity, new CSMasterBroadcastCallBack() {
            @Override
            public void onReceiver(Context context, Intent intent) {
            }

            @Override
            public void onReceiver(Context context, String msg, int code) {
                broadcasts.add(code + ":" + msg);
            }
        });
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "webview"));
        // The page address must carry game id 1001 and sy=1.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/assets/login.html?gid=1001&sy=1"));
        return (CSMasterJSUtils) shadowOf(page).getJavascriptInterface("CSMasterJSUtils");
    }

    /** the page calls the bridge on the WebView's JavaBridge thread */
    private static void fromPage(Runnable call) throws Exception {
        // The bridge methods run off the main thread here. Anything they hand to the UI only runs
        // once waitUntil idles the main looper.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }

    @Test
    public void pageLoginSwitchesTheAccountAndClosesTheDialog() throws Exception {
        CSMasterServer.Account amy = new CSMasterServer.Account();
        amy.password = "pw1";
        server.accounts.put("amy", amy);
        CSMasterJSUtils js = openDialog();
        CSMasterLoginDialog dialog = (CSMasterLoginDialog) ShadowDialog.getLatestDialog();

        fromPage(() -> js.switchLoginCallBack("{\"username\":\"amy\",\"password\":\"pw1\"}"));
        waitUntil(() -> !broadcasts.isEmpty());
        assertTrue(broadcasts.get(0).startsWith("1:{") && broadcasts.get(0).contains("amy"));
        assertFalse(dialog.isShowing());
        // The saved account keeps the user name but never the password.
        assertTrue(((String) SharedPreferenceUtil.getPreference(app, "switchUserInfo", "")).contains("\"jusername\":\"amy\""));
        assertFalse(((String) SharedPreferenceUtil.getPreference(app, "switchUserInfo", "")).contains("pw1"));
    }

    @Test
    public void pageRegisterGoesFullScreenThenLogsIn() throws Exception {
        CSMasterJSUtils js = openDialog();
        CSMasterLoginDialog dialog = (CSMasterLoginDialog) ShadowDialog.getLatestDialog();

        fromPage(() -> js.switchRegisterCallBack("{\"username\":\"bob\",\"password\":\"p\",\"PASSWORD1\":\"x\"}"));
        waitUntil(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        // A register attempt widens the dialog to full width, even when it fails the password
        // check.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);

        fromPage(() -> js.switchRegisterCallBack("{\"username\":\"bob\",\"password\":\"p\",\"PASSWORD1\":\"p\"}"));
        waitUntil(() -> !broadcasts.isEmpty());
        // Registration stores the password given, then logs in once through /login.php.
        assertEquals("p", server.accounts.get("bob").password);
        assertEquals(1, server.requests("/login.php").size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageAddressAndSavedAccountReachThePage() throws Exception {
        SharedPreferenceUtil.savePreference(activity, "switchUserInfo", "{\"jusername\":\"amy\",\"jpassword\":\"pw1\"}");
        openDialog();
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "webview"));
        Uri address = Uri.parse(shadowOf(page).getLastLoadedUrl());// the page loads first, the account after it
        // With a saved account, the address carries qlogin=1 and a time value.
        assertEquals("1", address.getQueryParameter("qlogin"));
        assertNotNull(address.getQueryParameter("time"));

        // The account is handed to the page only after it has finished loading, through a
        // javascript: call to GetUserInfo.
        shadowOf(page).getWebViewClient().onPageFinished(page, address.toString());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:(window.GetUserInfo"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"amy\""));
    }

    @Test
    public void pageRegisterReportsLteAs3G4G() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        CSMasterJSUtils js = openDialog();
        fromPage(() -> js.switchRegisterCallBack("{\"username\":\"bob\",\"password\":\"p\",\"PASSWORD1\":\"p\"}"));
        waitUntil(() -> !server.requests("/h5/register.php").isEmpty());
        // An LTE mobile connection is reported as "3G/4G".
        assertEquals("3G/4G", server.requests("/h5/register.php").get(0).params.get("device_network"));
    }

    @Test
    public void pageCallsThatToastRunOnTheUiThread() throws Exception {
        CSMasterJSUtils js = openDialog();
        fromPage(() -> js.switchLoginCallBack("{\"username\":\"amy\",\"password\":\"\"}"));
        // An empty password is refused with a toast before any request is made. The toast must
        // reach the UI thread even though the call came from another thread.
        waitUntil(() -> "用户名或密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("/login.php").isEmpty());
    }

    @Test
    public void qqGroupOfTheGameIsOpened() throws Exception {
        server.qqGroups.put("xycq", "k123");
        CSMasterJSUtils js = openDialog();
        fromPage(() -> js.addQQGroup(""));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String uri = shadowOf(activity).getNextStartedActivity().getDataString();
        // The group key from the server ends the QQ open URI, URL-encoded as k%3Dk123.
        assertTrue(uri.startsWith("mqqopensdkapi://") && uri.endsWith("k%3Dk123"));
    }

    @Test
    public void switchLoginIsOffUnlessGatewayAndServerAllow() throws Exception {
        List<Integer> codes = new ArrayList<>();
        CSMasterLoginUtil.switchLogin(activity, codes::add);// SWITCH_TIP=false in sdk.properties
        setConfig("SWITCH_TIP", "true");
        server.loginSwitch = "";
        // SWITCH_TIP is on but the server sends an empty switch value, so the result is still 2.
        // Only this call reaches /h5/api/sdk.php.
        CSMasterLoginUtil.switchLogin(activity, codes::add);
        waitUntil(() -> codes.size() == 2);
        assertEquals("[2, 2]", codes.toString());
        assertEquals(1, server.requests("/h5/api/sdk.php").size());
    }

    @Test
    public void switchLoginFailsWhenTheGatewayRefusesOrIsDown() throws Exception {
        setConfig("SWITCH_TIP", "true");
        List<Integer> codes = new ArrayList<>();
        server.loginSwitch = null;// no log_swi row: code 0
        CSMasterLoginUtil.switchLogin(activity, codes::add);
        waitUntil(() -> codes.size() == 1);
        // A stopped server gives the same code 2 as a refusal.
        server.stop();
        CSMasterLoginUtil.switchLogin(activity, codes::add);
        waitUntil(() -> codes.size() == 2);
        assertEquals("[2, 2]", codes.toString());
    }
}
