/*
 * Builds the voice service URLs and the local voice cache path. An instance chooses test or
 * production when it is constructed. The server override is a static field shared by every
 * instance, filled by loadServer from manifest meta-data. Until loadServer runs, or when the key
 * is absent, the built-in URLs are used.
 */
package com.fenberix.extension.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prinodor.sdk.RTV;
import com.fenberix.extension.utils.UuidUtil;

import java.io.File;

/**
 * 语音缓存目录与语音文件服务地址 (上传, 分片上传, 识别, 文字转语音).
 * 清单 meta-data "fenberix.server" (host:port) 设置时, 代替内置的测试/正式地址.
 */
public class StoragePathProvider {

    public static final String SERVER_KEY = "fenberix.server";
    private static final String TEST_URL = "http://speech-service.example:8080";
    private static final String PRODUCT_URL = "https://voice-service.example";

    private static String server;
    /**
     * Fixed at construction; it picks the built-in URL only when no server override is set.
     */
    private boolean test;

    public StoragePathProvider(boolean test) {
        this.test = test;
    }

    /** 读取清单中设置的服务地址 */
    public static void loadServer(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or key leaves server null, which brings back the built-in
            // choice.
            server = meta == null ? null : meta.getString(SERVER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            server = null;
        }
    }

    private static String baseUrl(boolean test) {
        if (server != null) {
            return "http://" + server;
        }
        return test ? TEST_URL : PRODUCT_URL;
    }

    /** 语音缓存 (下载) 目录 */
    public String getPath(Context context) {
        // Appends a "voice" subdirectory to the base directory from UuidUtil.
        return UuidUtil.getBaseDir(context) + File.separator + "voice";
    }

    public String getUploadUrl() {
        return baseUrl(test) + "/voice/upload";
    }

    public String getPieceUploadUrl() {
        return baseUrl(test) + "/voice/piece";
    }

    public String getRecognizeUrl() {
        return baseUrl(test) + "/voice/discern";
    }

    public static String getTextVoiceUrl(RTV.Env env) {
        // A null env is treated the same as Test.
        return baseUrl(env == null || env == RTV.Env.Test) + "/voice/tts";
    }
}
