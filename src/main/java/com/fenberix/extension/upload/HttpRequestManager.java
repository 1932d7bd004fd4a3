/*
 * Sends voice-file HTTP requests through one OkHttpClient: a whole-file multipart upload, uploads
 * in pieces handed to SpeechUploader, and speech recognition as a form post. The constructor
 * builds the client and gives the same instance to SpeechUploader, so both paths share its
 * timeouts and connection pool. uploadPiece and startUploading pass straight through to the
 * SpeechUploader. Requests go out through post and are enqueued, so callbacks run on OkHttp's
 * worker threads, not on the caller's thread.
 */
package com.fenberix.extension.upload;

import android.content.Context;
import android.util.Base64;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.extension.model.SpeechDiscernReq;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 语音文件服务的请求: 整个文件上传, 分片上传 (SpeechUploader), 语音识别, 以及翻译与文字转语音共用的 client
 */
public class HttpRequestManager {

    private static final String TAG = "HttpRequestManager";

    private OkHttpClient client;
    private SpeechUploader speechUploader;
    private StoragePathProvider config;
    private String appId;
    private String fenberixId;
    private boolean proxy;

    public HttpRequestManager(StoragePathProvider config, String appId, String fenberixId, Context context, boolean proxy) {
        this.config = config;
        this.appId = appId;
        this.fenberixId = fenberixId;
        this.proxy = proxy;
        StoragePathProvider.loadServer(context);
        // These timeouts apply to every call made through this client, including calls from
        // SpeechUploader and from any caller of getClient.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        speechUploader = new SpeechUploader(config, appId, fenberixId, context);
        speechUploader.setHttpClient(client);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Builds a POST to url and returns the Call without starting it, so the caller chooses enqueue
     * or execute.
     */
    public Call post(String url, RequestBody body) {
        return client.newCall(new Request.Builder().url(url).post(body).build());
    }

    /** 上传整个语音文件; 服务器返回错误码时按失败回调 */
    public void uploadFile(String path, final Callback callback) {
        File file = new File(path);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appId", appId)
                .addFormDataPart("fenberixId", String.valueOf(fenberixId))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        post(config.getUploadUrl(), body).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed here and turned into an IOException that carries
                // the status code. The caller's onResponse therefore sees only successful
                // responses and never has to close a failed one.
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    MLog.w(TAG, "upload http code " + response.code());
                    response.close();
                    callback.onFailure(call, new IOException("upload fail, http code " + response.code()));
                }
            }
        });
    }

    public void uploadPiece(byte[] data, int len, int needDiscern, int finishFlag, String fileId) {
        speechUploader.addPiece(data, len, needDiscern, finishFlag, fileId);
    }

    public void startUploading(SpeechUploader.UploadListener listener) {
        speechUploader.startUploading(listener);
    }

    /** 语音识别: 有 url 时识别该地址的语音, 否则上传本地文件 (base64) */
    public void discern(SpeechDiscernReq req, Callback callback) {
        FormBody.Builder form = new FormBody.Builder()
                .add("appId", req.getAppId())
                .add("fenberixId", String.valueOf(req.getFenberixId()))
                .add("textType", req.getTextType())
                .add("format", req.getFormat())
                .add("rate", String.valueOf(req.getRate()))
                .add("channel", req.getChannel())
                .add("cuid", String.valueOf(req.getCuid()))
                .add("lan", req.getLan())
                .add("expires", req.getExpires());
        // When a url is present, the local file is not read and the speech and len fields are not
        // sent.
        if (req.getUrl() != null) {
            form.add("url", req.getUrl());
        } else {
            byte[] speech;
            try {
                // If the read fails, onFailure gets a null Call and no request is sent, so the
                // callback must cope with call being null.
                speech = readFile(req.getVoiceFilePath());
            } catch (IOException e) {
                callback.onFailure(null, e);
                return;
            }
            // speech is the raw file in Base64 without line breaks, and len is the byte count
            // before encoding. For example, a 3-byte file gives a 4-character speech value and len
            // "3".
            form.add("speech", Base64.encodeToString(speech, Base64.NO_WRAP))
                    .add("len", String.valueOf(speech.length));
        }
        post(config.getRecognizeUrl(), form.build()).enqueue(callback);
    }

    /**
     * Reads the whole file into an array sized from File.length(). The loop repeats because one
     * read may return fewer bytes than asked. If the stream ends before the array is full, the
     * unread tail stays zero. The stream is closed in finally on every path.
     */
    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /** 是否走代理; 未设置代理地址时沿用系统的代理设置 */
    public void setProxy(boolean proxy) {
        // Only the flag is stored; this call does not change the client built in the constructor.
        this.proxy = proxy;
    }
}
