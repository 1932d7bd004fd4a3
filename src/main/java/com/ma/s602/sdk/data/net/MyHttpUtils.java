package com.ma.s602.sdk.data.net;

import android.os.Handler;
import android.os.Looper;

import com.ma.s602.sdk.data.net.bean.CommCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 聚合服务器的网络请求，结果回到主线程
 */
public class MyHttpUtils {

    /**
     * Results are posted to the main looper, so CommCallback code may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Params accumulate and are never cleared, so one instance keeps earlier keys. A repeated key
     * keeps the last value.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Milliseconds, used for both the connect and read timeouts.
     */
    private int connTimeOut = 10000;
    private String url;

    public MyHttpUtils setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public MyHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public MyHttpUtils addParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public MyHttpUtils addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    //表单POST
    public void onExecuteByPost(CommCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values are stringified, so a null value is sent as the text "null".
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        execute(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    //GET，参数拼在地址后
    public void onExecute(CommCallback<String> callback) {
        // HttpUrl.get throws on a malformed url, on the calling thread, before any request is
        // queued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        execute(new Request.Builder().url(builder.build()).build(), callback);
    }

    private void execute(Request request, final CommCallback<String> callback) {
        // A fresh client is built per request, carrying this instance's timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body is read on OkHttp's background thread, never on the main thread.
                    body = response.body().string();
                } catch (IOException e) {
                    //读取中断也回到失败
                    onFailure(call, e);
                    return;
                }
                // Non-2xx responses still read the body and go to onFailed with it in the message.
                // Example: body "denied" gives "HTTP denied".
                final boolean ok = response.isSuccessful();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSucceed(body);
                        } else {
                            callback.onFailed(new IOException("HTTP " + body));
                        }
                    }
                });
            }
        });
    }
}
