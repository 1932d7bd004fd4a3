/*
 * Downloads one byte range of a file over HTTP on its own thread and writes it at the same offset
 * in a shared local file, so several instances can fill separate parts of one file. After each
 * buffer it saves start plus the bytes written under "thread" + threadIndex in AppPreference,
 * which is the next offset to ask for. setFlag(false) stops the loop after the current buffer, and
 * getSum lets other threads read the progress.
 */
package com.cs.master.utils;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分段下载线程：下载 [start, end] 这一段写入文件同一位置，并记录已下到的位置(断点续传)
 */
public class MultiThread extends Thread {

    private Activity activity;
    private int threadIndex;
    private long start;
    private long end;
    private String url;
    private String filePath;
    /**
     * Written only by this thread; volatile so that getSum called from other threads sees the
     * current value.
     */
    private volatile long sum;// 本次已下载的字节数
    /**
     * Checked before each read, so a stop request takes effect within one buffer.
     */
    private volatile boolean flag = true;

    public MultiThread(Activity activity, int threadIndex, long start, long end, String url, String filePath) {
        this.activity = activity;
        this.threadIndex = threadIndex;
        this.start = start;
        this.end = end;
        this.url = url;
        this.filePath = filePath;
    }

    public long getSum() {
        return sum;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void run() {
        // A start past the end means a resumed range with nothing left to download.
        if (start > end) {
            return;// 这一段已下载完
        }
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30 * 1000);
            // The range is inclusive: bytes=0-1023 asks for 1024 bytes.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            // Any status other than 206 Partial Content means the server did not honour the range,
            // so nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                LogUtil.e("分段下载失败:" + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            file = new RandomAccessFile(filePath, "rw");
            // Seeking to start puts these bytes in their own place in the file, whatever order the
            // threads write in.
            file.seek(start);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while (flag && (len = in.read(buffer)) != -1) {
                file.write(buffer, 0, len);
                sum += len;
                // Example: start 1000 with 300 bytes written stores 1300 under "thread2" when
                // threadIndex is 2.
                AppPreference.getInstance(activity).putLong("thread" + threadIndex, start + sum);
            }
            in.close();
        } catch (IOException e) {
            // An error ends this range after logging; the last saved position stays as it was.
            LogUtil.e("下载出错:" + e.toString());
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
