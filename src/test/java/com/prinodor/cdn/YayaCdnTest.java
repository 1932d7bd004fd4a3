package com.prinodor.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prinodor.cdn.util.PrefCdnStore;
import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.stub.VoiceServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YayaCdnTest {
    /**
     * Entries are appended from whatever thread delivers the callbacks while the test thread polls
     * size().
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    final CdnCallback callback = new CdnCallback() {
        @Override
        public void onAllHostsFailure() {
            events.add("all failed");
        }

        @Override
        public void onFailure(Call call, IOException e) {
            events.add("failure " + call.request().url().port());
        }

        @Override
        public void onResponse(Call call, Response response) {
            events.add("response " + call.request().url().port());
        }
    };

    /**
     * Polls for up to 200 × 50 ms = 10 s, then requires exactly count events. The message lists
     * what arrived.
     */
    void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void selfUpdateFailsOverToTheNextHostAndSavesTheAnsweredHosts() throws Exception {
        VoiceServer server = new VoiceServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(BaseUrlProvider.SERVER_KEY, server.httpAddress());
        int deadPort;
        // Binding port 0 gets a free port. Closing it at once leaves a port that refuses
        // connections.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        CdnHostStore store = PrefCdnStore.create(app);
        store.saveHosts(Collections.singletonList("http://127.0.0.1:" + deadPort)); // 已保存的主机不可用
        // server.httpAddress() is "host:port", so index 1 of the split is the port.
        int livePort = Integer.parseInt(server.httpAddress().split(":")[1]);

        YayaCdn cdn = YayaCdn.getInstance(app);
        cdn.updateSelfAsync(null, callback);
        waitForEvents(2);
        // The saved host is tried first and fails, then the configured server answers.
        assertEquals(java.util.Arrays.asList("failure " + deadPort, "response " + livePort), events);
        // The stored list is replaced by the hosts that answered, so the dead host is gone.
        assertEquals(Collections.singletonList("http://" + server.httpAddress()), store.getHosts());

        events.clear();
        cdn.reqCdnHosts(null, "app1", "sdk1", Collections.singletonList("app2"), callback);
        waitForEvents(1);
        // Hosts fetched for another app are kept under that app's id.
        assertEquals(Collections.singletonList("http://" + server.httpAddress()), cdn.getCdnHosts("app2"));

        server.close();
        events.clear();
        cdn.updateSelfAsync(null, callback);
        waitForEvents(2);
        // With every host down, one event is expected besides "all failed".
        assertTrue(events.toString(), events.contains("all failed"));
    }
}
