/*
 * Plays one file with MediaPlayer and keeps the running thread blocked until the sound ends, fails
 * or is stopped. run sets the source, waits on a latch for asynchronous preparation, starts
 * playback and posts onPlayStart. It then waits on lock until playing turns false, and finally
 * stops and releases the player. Errors set failed and are posted to the listener on the main
 * thread.
 */
package com.fenberix.extension.audio.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class MediaPlayerTask implements Runnable {
    private String tag = "PlayerTask";
    private String path;
    private PlayListener listener;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private boolean playing;

    // 已回调播放异常, 不再回调播放完成
    boolean failed;

    /**
     * The method is synchronized on the task, and clearing the flag also takes lock, because
     * notifyAll needs that monitor and this is what wakes the wait loop in run.
     */
    synchronized void setPlaying(boolean playing) {
        this.playing = playing;
        if (!this.playing) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Built together with the task object, so it is created on the thread that constructs the
     * task, not on the thread that runs it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Object lock = new Object();

    public MediaPlayerTask(String path, PlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {

        MLog.d(tag, "run:" + Thread.currentThread().getId());

        setPlaying(true);

        try {
            mediaPlayer.setDataSource(path);
        } catch (final IOException e) {
            e.printStackTrace();
            MLog.w(tag, "media player set data source exception:" + e.getMessage());
            failed = true;
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayException(PlayListener.IO_EXCEPTION,
                                "media player set data source exception");
                    }
                }
            });
            return;
        }

        // Either onPrepared or onError releases the latch, so await returns whether preparation
        // succeeds or fails.
        final CountDownLatch prepared = new CountDownLatch(1);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared.countDown();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, int extra) {
                // failed is set before the latch and the flag are released, so run sees it when
                // deciding whether to start, and AudioPlayer sees it when deciding whether to skip
                // onPlayComplete.
                failed = true;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlayException(PlayListener.PLAY_EXCEPTION, "media player error:" + what);
                        }
                    }
                });
                prepared.countDown();
                setPlaying(false);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.prepareAsync();

        try {
            prepared.await();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        // After a failed preparation the player is released here, because the stop-and-release
        // steps at the end of run are skipped.
        if (failed) {
            mediaPlayer.release();
            return;
        }

        mediaPlayer.start();
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStart();
                }
            }
        });

        synchronized (lock) {
            try {
                while (playing) {
                    lock.wait();
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

        mediaPlayer.stop();
        mediaPlayer.release();

        MLog.d(tag, "play complete:" + Thread.currentThread().getId());
    }
}
