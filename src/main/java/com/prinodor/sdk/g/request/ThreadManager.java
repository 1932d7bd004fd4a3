/*
 * Keeps one background HandlerThread whose Looper other code uses to post work. start makes a new
 * thread only when none exists or the old one has died. stop asks it to quit and drops the
 * reference, so the next start builds a fresh one. Every method locks the instance, so all calls
 * see the same thread.
 */
package com.prinodor.sdk.g.request;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

import com.prinodor.sdk.MLog;

class ThreadManager {
    private HandlerThread thread;

    public synchronized void start() {
        MLog.d("YayaThreadManager", "start");
        if (null == thread || !thread.isAlive()) {
            thread = new HandlerThread("YayaThread");
            thread.start();
        }
    }

    public synchronized boolean isRunning() {
        return null != thread ? thread.isAlive() : false;
    }

    public synchronized Looper getLooper() {
        // Returns null before start and after stop, so callers must check for null.
        return null != thread ? thread.getLooper() : null;
    }

    public synchronized void stop() {
        MLog.d("YayaThreadManager", "stop");
        if (null != thread) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely first runs messages that are already due but exists only from API 18,
                // so older devices use quit, which drops pending messages.
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }
        thread = null;
    }
}
