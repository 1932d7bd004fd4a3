package com.cs.master.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cs.master.entity.CSMasterGotFloatMsg;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterGotFloatMsgTask;
import com.cs.master.utils.CSMasterTestBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each test shares the base class's sdk, activity and server, and uses waitUntil to wait for
 * results that arrive asynchronously.
 */
public class CSFloatViewTest extends CSMasterTestBase {

    /**
     * Fetches user info for "tom" with session token "s-1" and returns it once the callback has
     * filled result.data.
     */
    private CSMasterGotUserInfo login() throws Exception {
        Map<String, String> session = new HashMap<>();
        session.put("username", "tom");
        session.put("session_token", "s-1");
        Result<CSMasterGotUserInfo> result = new Result<>();
        sdk.onGotUserInfo(activity, "602rh", session, result);
        waitUntil(() -> result.data != null);
        return result.data;
    }

    /**
     * The float icon is looked for among the views the shadow window manager holds for the
     * activity.
     */
    private List<android.view.View> windowViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        return wm.getViews();
    }

    @Test
    public void floatIconOpensTheUserCentreAndTakesItsFileChoice() throws Exception {
        CSFloatViewManager.getInstance().setCSMasterGotUserInfo(login());
        CSFloatViewManager.getInstance().showFloatView(activity);
        waitUntil(() -> windowViews().stream().anyMatch(v -> v instanceof CSFloatView));
        // Showing the icon must fetch its image from the server exactly once.
        assertEquals(1, server.requests("/icon/float.png").size());

        CSFloatView floatView = (CSFloatView) windowViews().stream().filter(v -> v instanceof CSFloatView).findFirst().get();
        floatView.performClick();
        Dialog userCentre = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) userCentre.findViewById(android.R.id.content)).getChildAt(0);
        // Only the prefix is compared: the URL must carry the logged-in username, but the token
        // value is not checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "h5/nav.php?username=tom&token="));

        // A one-element array lets the lambda store the URIs the chooser hands back.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The chooser must start with request code 10001, and the result must come back through
        // sdk.onActivityResult with that same code before the callback receives the URI.
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        sdk.onActivityResult(activity, 10001, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);

        sdk.destroySDK(activity);
        // destroySDK must take the icon off the window.
        assertFalse(windowViews().contains(floatView));
    }

    @Test
    public void floatInfoThatCannotBeFetchedIsReportedAsFailed() throws Exception {
        // With the server stopped the request cannot connect, yet the task must still call back,
        // with error code -100000.
        server.stop();
        Result<CSMasterGotFloatMsg> result = new Result<>();
        CSMasterGotFloatMsgTask.newInstance(activity).doRequest(new HashMap<>(), result);
        waitUntil(() -> result.calls > 0);
        assertEquals(-100000, result.error.getErrorCode());
    }
}
