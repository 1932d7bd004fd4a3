package com.prinodor.sdk.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prinodor.sdk.config.BaseUrlProvider;
import com.prinodor.stub.VoiceServer;

import com.prinodor.sdk.util.JsonUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsResolverTest {

    @Test
    public void resolvesThroughTheConfiguredServerAndFallsBackToTheNextHost() throws Exception {
        try (VoiceServer server = new VoiceServer()) {
            Application app = RuntimeEnvironment.getApplication();
            // The server key goes into the manifest metadata before init, so the resolver is set
            // up against the stub server.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString(BaseUrlProvider.SERVER_KEY, server.httpAddress());
            HttpDnsResolver resolver = HttpDnsResolver.getInstance();
            resolver.init(app);
            assertEquals(Collections.singletonList("127.0.0.1"), resolver.resolve("localhost"));
            assertNull(resolver.resolve("unknown.invalid")); // 无地址

            // 第一个地址回错误码: 换下一个
            HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            AtomicInteger busyHits = new AtomicInteger();
            busy.createContext("/", exchange -> {
                busyHits.incrementAndGet();
                if (exchange.getRequestURI().getPath().startsWith("/page")) { // 错误页带正文
                    // A 503 that carries a 4-byte body must still trigger the fallback, not be
                    // passed through.
                    exchange.sendResponseHeaders(503, 4);
                    exchange.getResponseBody().write("busy".getBytes());
                } else {
                    // A length of -1 sends the 503 with no body at all.
                    exchange.sendResponseHeaders(503, -1);
                }
                exchange.close();
            });
            busy.start();
            // Hosts are tried in order: the busy one, then the stub twice. The .invalid host never
            // resolves, so any answer proves the request went to a listed host.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new FallbackInterceptor(
                    "127.0.0.1:" + busy.getAddress().getPort(), server.httpAddress(), server.httpAddress())).build();
            try (Response r = client.newCall(new Request.Builder().url("http://httpdns.invalid/acc/d?host=localhost").build()).execute()) {
                // One hit means the busy host was tried once and the next host answered.
                assertEquals(1, busyHits.get());
                assertEquals(Collections.singletonList("127.0.0.1"), JsonUtil.parseHostInfo(r.body().string()).getIps());
            }
            try (Response r = client.newCall(new Request.Builder().url("http://httpdns.invalid/page/d?host=localhost").build()).execute()) {
                // The counter is cumulative, so 2 means the /page request also hit the busy host
                // exactly once.
                assertEquals(2, busyHits.get());
                assertEquals(Collections.singletonList("127.0.0.1"), JsonUtil.parseHostInfo(r.body().string()).getIps());
            }
            // Stopped inside the try, before the stub server is closed.
            busy.stop(0);
        }
    }
}
