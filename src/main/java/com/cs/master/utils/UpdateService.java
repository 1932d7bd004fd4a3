/*
 * Downloads an APK from the URL in the start intent through the system DownloadManager and, when a
 * download completes, opens the package installer on the downloaded file. onStartCommand reads the
 * "url" extra and calls initDownManager, which enqueues the request and registers the completion
 * receiver. That receiver launches the install intent and stops the service, and onDestroy
 * unregisters it. The manager and receiver fields are shared by these steps, so the receiver works
 * only after initDownManager has run.
 */
package com.cs.master.utils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;

public class UpdateService extends Service {

    String apkName;

    DownloadManager manager;

    DownloadCompleteReceiver receiver;

    private void initDownManager(String url) {
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        //设置下载地址
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        request.setVisibleInDownloadsUi(true);
        //自定义apk文件名字
        try {
            if (url.contains("php")) {
                apkName = new Random().nextInt(100) + "9377.apk";// 没有 url 参数时用的名字
                String[] split = url.split("&");
                for (String s : split) {
                    if (s.contains("url")) {
                        apkName = s.split("/")[s.split("/").length - 1];
                    }
                }
            } else {
                apkName = url.split("/")[url.split("/").length - 1];
            }
        } catch (Exception e) {
            // Any exception while deriving the name falls back to a random 0–99 prefix plus the
            // fixed suffix.
            apkName = new Random().nextInt(100) + "9377.apk";
        }
        //设置下载的路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                apkName);
        // 将下载请求加入下载队列
        manager.enqueue(request);
        // 注册广播接收者，监听下载状态
        registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查下载状态
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long myDwonloadID = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    installApkNew(manager.getUriForDownloadedFile(myDwonloadID));
                }
                // Stopping after the first completion broadcast ends the service, and onDestroy
                // then unregisters this receiver.
                stopSelf();
            }
        }

        //按下载管理器给的 content uri 安装下载好的apk
        protected void installApkNew(Uri uri) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is required to start an activity from a service context, and the read grant
            // lets the installer open the DownloadManager content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {// 进程被杀后系统重启服务，没有下载链接
            return super.onStartCommand(intent, flags, startId);
        }
        Log.e("tag", "下载链接：" + intent.getStringExtra("url"));
        // A missing or empty url starts no download, so receiver stays null and onDestroy skips
        // the unregister call.
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            initDownManager(intent.getStringExtra("url"));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
