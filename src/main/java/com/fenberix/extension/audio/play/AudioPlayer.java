/*
 * Plays one audio file at a time on a dedicated thread and reports start, errors and completion to
 * a PlayListener on the main thread. play checks the path, starts a MediaPlayerTask on a new
 * thread, and starts a second watcher thread that joins it. When the task ends without having
 * reported an error, the watcher posts onPlayComplete. stop clears the task's playing flag and
 * interrupts its thread, and isPlaying is true only while that thread is alive.
 */
package com.fenberix.extension.audio.play;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.util.concurrent.Executor;

public class AudioPlayer {

    private Thread playerThread;

    private MediaPlayerTask playerTask;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts each command to the main looper, so listener calls made through it run on the main
     * thread.
     */
    private Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    public boolean stop() {
        // Returns false when no player thread is alive, so calling stop after playback has ended
        // does nothing.
        if (isPlaying()) {
            if (playerTask != null) {
                playerTask.setPlaying(false);
            }

            if (playerThread != null) {
                playerThread.interrupt();
            }
            return true;
        }
        return false;
    }

    public boolean play(String path, final PlayListener listener) {

        if (isPlaying()) {
            MLog.e("YayaPlayer", "is playing!");
            return false;
        }

        // A null listener is replaced with one that only logs, so later callbacks need no null
        // checks.
        PlayListener tempCallback = listener;
        if (tempCallback == null) {
            tempCallback = new DefaultPlayListener();
        }
        final PlayListener callback = tempCallback;

        // Each rejection reports its error later on the main thread but returns false at once.
        if (path == null) {
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayException(PlayListener.PLAY_FILE_PATH_NOT_FOUND_EXCEPTION, "file path is null exception");
                }
            });
            return false;
        }

        final File file = new File(path);
        if (!file.exists()) {
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayException(PlayListener.PLAY_FILE_PATH_NOT_FOUND_EXCEPTION, "file not found exception");
                }
            });
            return false;
        }

        // An empty file of length 0 is rejected with FILE_SIZE_EXCEPTION before any player is
        // created.
        if (file.length() <= 0) {
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayException(PlayListener.FILE_SIZE_EXCEPTION, "file length error:" + file.length());
                }
            });
            return false;
        }

        playerTask = new MediaPlayerTask(path, callback);
        playerThread = new Thread(playerTask, "YayaPlayer");
        playerThread.start();
        final MediaPlayerTask task = playerTask;

        // The watcher also posts onPlayComplete after a stop, because a stopped task ends without
        // setting failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    playerThread.join();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                if (task.failed) {
                    return;
                }
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPlayComplete();
                    }
                });
            }
        }).start();

        return true;
    }

    public boolean isPlaying() {
        return playerThread != null && playerThread.isAlive();
    }

    private class DefaultPlayListener implements PlayListener {
        @Override
        public void onPlayException(final int code, final String msg) {
            MLog.e("YayaPlayer", "play exception");

        }

        @Override
        public void onPlayStart() {
            MLog.d("YayaPlayer", "start play");
        }

        @Override
        public void onPlayComplete() {
            MLog.d("YayaPlayer", "play complete");

        }
    }
}
