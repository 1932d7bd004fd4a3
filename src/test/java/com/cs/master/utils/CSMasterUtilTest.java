package com.cs.master.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.server.CSMasterServer;
import com.cs.master.widget.CSMasterWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class CSMasterUtilTest extends CSMasterTestBase {

    private final List<Integer> actions = new ArrayList<>();

    private int trigger() throws Exception {
        actions.clear();
        CSMasterCpPayInfo pay = new CSMasterCpPayInfo();
        pay.setCpUserInfo(new CSMasterCpUserInfo.Builder().setUserName("tom").build());
        pay.setAmount("6");
        pay.setZoneId("3");
        pay.setExtraData("mch|biz|r1");
        // The registration time is one hour before now, in seconds.
        CSMasterUtil.trigger(activity, "602rh", "tom", System.currentTimeMillis() / 1000 - 3600, 0, pay, actions::add);
        waitUntil(() -> !actions.isEmpty());
        // 1 means the web pay page was opened, and 2 means it stayed off.
        return actions.get(0);
    }

    private void payer(int money, int payTimes) {
        // Sets the total paid and the number of payments the server reports for tom.
        CSMasterServer.Account tom = new CSMasterServer.Account();
        tom.money = money;
        tom.payTimes = payTimes;
        server.accounts.put("tom", tom);
    }

    @Test
    public void tradeSwitchOpensTheWebPayPage() throws Exception {
        setConfig("SWP", "1");
        payer(100, 3);
        // tom has paid 100, over the minimum of 50, with three payments, so the web pay page
        // opens.
        server.unionMinMoney = "50";

        assertEquals(1, trigger());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSMasterWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("602rh", intent.getStringExtra("channel"));
        CSMasterWebviewActivity page = Robolectric.buildActivity(CSMasterWebviewActivity.class, intent).setup().get();
        String url = shadowOf(findWebView(page)).getLastLoadedUrl();
        // The page URL carries the user, amount, game id and zone.
        assertTrue(url, url.startsWith(server.url() + "pay.php?username=tom&amount=6&gid=1001&_server=3"));
    }

    @Test
    public void tradeSwitchStaysOffBelowTheThresholds() throws Exception {
        assertEquals(2, trigger());// SWP=0 in sdk.properties
        setConfig("SWP", "1");
        payer(10, 3);
        server.unionMinMoney = "50";
        assertEquals(2, trigger());// paid less than the minimum
        payer(100, 1);
        server.unionTimes = "2";
        assertEquals(2, trigger());// fewer payments than required
        server.unionSeconds = "7200";
        server.unionTimes = "";
        assertEquals(2, trigger());// registered an hour ago, two needed
    }

    private static WebView findWebView(CSMasterWebviewActivity page) {
        // The WebView is the first child of the content view.
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }
}
