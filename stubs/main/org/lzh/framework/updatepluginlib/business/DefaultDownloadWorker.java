// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib, not served by a registry): downloads the apk of an update into the
// app's cache folder, reporting start, progress, completion or error through the callback on the main thread.
package org.lzh.framework.updatepluginlib.business;

import android.os.Handler;
import android.os.Looper;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDownloadWorker {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Runs on the caller's (worker) thread; returns the apk, or null after onDownloadError. */
    public File download(String url, File apk, final UpdateDownloadCB cb) {
        try {
            post(new Runnable() { public void run() { cb.onDownloadStart(); } });
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            final long total = conn.getContentLengthLong();
            long current = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long cur = current;
                    post(new Runnable() { public void run() { cb.onDownloadProgress(cur, total); } });
                }
            }
            final File file = apk;
            post(new Runnable() { public void run() { cb.onDownloadComplete(file); } });
            return apk;
        } catch (final Exception e) {
            post(new Runnable() { public void run() { cb.onDownloadError(e); } });
            return null;
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
