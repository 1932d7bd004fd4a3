/*
 * Plays voice URLs one at a time on a background thread. play() stores the requested URL as the
 * single pending one, overwriting any earlier pending URL, and then either wakes the loop or stops
 * the current playback. The player's start, completion and error callbacks update the playing flag
 * and notify the listener. Completion and error also clear currentUrl and wake the loop, which
 * then takes the pending URL and starts it. Nothing is played until start() has launched the loop,
 * and stop() ends it.
 */
package com.fenberix.extension;

import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;

/**
 * 语音队列播放器
 */
public class VoicePlayQueue implements PlayListener
{
    public interface PlayStateListener
    {
        public void onPlayBegin(String url);

        public void onPlayEnd(String url);

        public void onPlayError(int what, String msg,String url);
    }

    /**
     * Set true in onPlayStart and false on completion or error; isPlaying() returns it.
     */
    public boolean playing;

    /**
     * Volatile so that the loop thread sees the false written by stop().
     */
    private volatile boolean running;

    private Thread playThread;

    private AudioPlayer player;

    /**
     * Used only to let the loop wait and be woken; the URL fields are guarded separately by
     * urlLock.
     */
    private final Object queueLock = new Object();

    private final Object urlLock = new Object();

    private String nextUrl;

    private String currentUrl;

    private PlayStateListener callback;

    public VoicePlayQueue(AudioPlayer player)
    {
        this.player = player;
    }

    /**
     * 设置下一个播放url
     * 
     * @param url
     *            下一个播放url，null表示清空
     */
    private void setNextUrl(String url)
    {
        synchronized (urlLock)
        {
            // 加入下一个播放url
            nextUrl = url;
        }
    }

    private void setCurrentUrl(String url)
    {
        synchronized (urlLock)
        {
            currentUrl = url;
        }
    }

    private boolean hasCurrentUrl()
    {
        synchronized (urlLock)
        {
            return currentUrl != null;
        }
    }

    private boolean hasNextUrl()
    {
        synchronized (urlLock)
        {
            return nextUrl != null;
        }
    }

    /**
     * 启动播放线程
     */
    public void start()
    {
        running = true;
        // stop() sets playThread back to null, so start() after stop() builds a fresh thread; a
        // Thread can be started only once, so start() must not be called twice without a stop()
        // between.
        if (playThread == null)
        {
            playThread = new Thread(new PlayLoop());
        }
        playThread.start();
    }

    public void setCallback(PlayStateListener callback)
    {
        this.callback = callback;
    }

    public boolean play(String url)
    {
        boolean acceptable;
        // Asking for the URL that is already current stops it rather than restarting it, and the
        // call returns false.
        if (currentUrl != null && currentUrl.equals(url) && player != null)
        {
            player.stop();
            acceptable = false;
        }
        else
        {
            // 覆盖等待的url
            setNextUrl(url);
            // 如果当前没有播放的url，通知play线程播放.否则停止当前播放
            if (!hasCurrentUrl())
            {
                // Nothing is playing, so the loop is woken to take the new pending URL at once.
                synchronized (queueLock)
                {
                    queueLock.notifyAll();
                }
            }
            else
            {
                if (player != null)
                {
                    // The pending URL then starts once the player reports completion or an error,
                    // which clears currentUrl and wakes the loop.
                    player.stop();
                }
            }
            acceptable = true;
        }
        return acceptable;
    }

    public void stop()
    {
        running = false;
        // 清空等待的url并中断play线程
        setNextUrl(null);
        if (playThread != null)
        {
            // Interrupting breaks the loop out of wait(). currentUrl is left as it is.
            playThread.interrupt();
            playThread = null;
        }
    }

    public boolean stopPlaying()
    {
        if (player != null)
        {
            return player.stop();
        }
        return false;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    @Override
    public void onPlayComplete()
    {
        playing = false;
        if (callback != null)
        {
            // The listener gets currentUrl before it is cleared, so these two steps must stay in
            // this order.
            callback.onPlayEnd(currentUrl);
        }
        setCurrentUrl(null);
        synchronized (queueLock)
        {
            // 通知Play线程
            queueLock.notifyAll();
        }
    }

    @Override
    public void onPlayException(int what, String errorMessage)
    {
        playing = false;
        if (callback != null)
        {
            callback.onPlayError(what, errorMessage,currentUrl);
        }
        setCurrentUrl(null);
        synchronized (queueLock)
        {
            // 通知Play线程
            queueLock.notifyAll();
        }
    }

    @Override
    public void onPlayStart()
    {
        playing = true;
        if (callback != null)
        {
            callback.onPlayBegin(currentUrl);
        }
    }

    /**
     * 播放线程
     */
    private class PlayLoop implements Runnable
    {
        @Override
        public void run()
        {
            while (running)
            {
                // 等待事件
                synchronized (queueLock)
                {
                    try
                    {
                        // 有等待播放的url且当前没有播放时不再等待 (通知可能已先到)
                        if (!hasNextUrl() || hasCurrentUrl())
                        {
                            // A wakeup that leaves no pending URL just loops back here to wait
                            // again.
                            queueLock.wait();
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        // Restores the interrupt flag that wait() cleared, so the check below ends
                        // the loop.
                        Thread.currentThread().interrupt();
                    }
                }
                if (!running || Thread.currentThread().isInterrupted())
                {
                    // 停止播放 (stop()中断了本线程)
                    break;
                }
                // 刚从等待中醒过来，如果下一个播放url已经设置
                if (hasNextUrl())
                {
                    // 取走nextUrl并开始播放 (与play设置nextUrl互斥)
                    String url;
                    synchronized (urlLock)
                    {
                        // nextUrl is taken and currentUrl set inside one urlLock block, so play()
                        // never sees the URL in neither field; the nested setters take the same
                        // reentrant lock again.
                        url = nextUrl;
                        setNextUrl(null);
                        setCurrentUrl(url);
                    }
                    if (player != null)
                    {
                        // Passes this queue as the listener, so the player's callbacks drive the
                        // next loop pass.
                        player.play(url, VoicePlayQueue.this);
                    }
                }
            }
        }
    }
}
