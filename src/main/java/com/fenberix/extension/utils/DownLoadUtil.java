/*
 * Downloads a URL with OkHttp, either blocking the caller or through an asynchronous enqueue, and
 * can save the result to a file. downLoadVoiceToFile runs the blocking download on a shared thread
 * pool. It copies the response body to the given path, then posts success or failure to a
 * main-thread Handler. Each request builds a new client with 10-second read, connect and write
 * timeouts that retries on connection failure.
 */
package com.fenberix.extension.utils;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 下载工具包
 */

public class DownLoadUtil {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so several file downloads can
     * run at the same time instead of queueing.
     */
    private static Executor mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every DownLoadVoiceFileCallBack method runs on the UI thread
     * rather than on the worker thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "DownLoadUtil";

    /**
     * 下载文件
     *
     * @return
     */
    public static Response downLoadFile(String url) {
        // Stays null when url is null or the request throws IOException, so callers must
        // null-check. A non-2xx response is still returned as is.
        Response response = null;
        if (url == null)
            MLog.d(TAG, "url is null");
        else {
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Call call = new OkHttpClient.Builder()
                    .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build().newCall(request);
            try {
                // execute blocks the calling thread until the response headers arrive, which is
                // why downLoadVoiceToFile calls this overload from mExecutor.
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                MLog.i(TAG, e.toString());
            }
        }
        return response;
    }

    /**
     * 下载文件
     */
    public static void downLoadFile(String url, Callback callBack) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = new OkHttpClient.Builder()
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build().newCall(request);
        // enqueue returns immediately, and OkHttp invokes callBack on its own dispatcher thread,
        // not on the main thread.
        call.enqueue(callBack);
    }

    /**
     * 下载文件到指定路径，在后台线程执行，结果在主线程回调
     *
     * @param filePath
     */

    public static void downLoadVoiceToFile(final String url, final String filePath, final DownLoadVoiceFileCallBack callBack) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = downLoadFile(url);
                // A response outside 200–299 is closed and handled like a failed request, so a
                // 404, for example, reports "response is null" to the callback.
                if (response != null && !response.isSuccessful()) {
                    MLog.i(TAG, "http code " + response.code());
                    response.close();
                    response = null;
                }
                if (response != null) {
                    InputStream fis = response.body().byteStream();
                    FileOutputStream fos = null;
                    try {
                        // Opening the path creates the file or truncates an existing one before
                        // any bytes are copied.
                        fos = new FileOutputStream(filePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        MLog.i(TAG, "FileNotFoundException");
                        if (callBack != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.DownLoadFail(filePath, "FileNotFoundException");
                                }
                            });
                        }
                        return;
                    }
                    try {
                        // Copies the body in 128-byte chunks until read returns -1 at end of
                        // stream, writing only the len bytes actually read each time.
                        byte[] data = new byte[128];
                        int len = 0;
                        while ((len = fis.read(data)) != -1) {
                            fos.write(data, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        MLog.i(TAG, e.getClass().getSimpleName() + ":" + e.getMessage());
                        if (callBack != null) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.DownLoadFail(filePath, "io exception");
                                }
                            });
                        }
                        return;
                    } finally {
                        // The finally block runs even when the catch returns early, so both
                        // streams are closed on the failure path as well.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                MLog.i(TAG, e.getClass().getSimpleName() + ":" + e.getMessage());
                            }
                        }
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                MLog.i(TAG, e.getClass().getSimpleName() + ":" + e.getMessage());
                            }
                        }
                    }
                    // Reached only after the copy loop finished without an exception, so success
                    // is reported only for a fully written and flushed file.
                    response.close();
                    if (callBack != null) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.DownLoadSuccess(filePath);
                            }
                        });
                    }

                } else {
                    MLog.i(TAG, "response is null");
                    if (callBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.DownLoadFail(filePath, "response is null");
                            }
                        });
                    }
                }

            }
        });
    }


    /**
     * 下载录音文件回调接口
     */
    public interface DownLoadVoiceFileCallBack {

        /**
         * Called on the main thread with the same path that was passed in, after the file has been
         * closed.
         */
        void DownLoadSuccess(String filePath);

        /**
         * The error is a short reason string: "FileNotFoundException", "io exception" or "response
         * is null".
         */
        void DownLoadFail(String filePath, String error);

    }

}
