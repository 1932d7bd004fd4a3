/*
 * Receives text-message signals and passes each one to two optional listeners held by the YayaRTV
 * singleton. Delivery runs on the shared background thread's Looper. The handler is built lazily
 * from ThreadManagerHolder's looper, both at construction and on each signal. A dispatcher created
 * before that thread starts therefore picks the looper up later.
 */
package com.prinodor.sdk.notify;

import android.os.Handler;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.g.request.ThreadManagerHolder;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

import yaya.tlv.signal.TlvSignal;

public class TextMessageDispatcher implements SignalListener {
    private Handler handler;

    private TextMessageDispatcher(){
        ensureHandler();
    }

    public static SignalListener create(){
        return new TextMessageDispatcher();
    }

    /**
     * 初始化 handler
     */
    private void ensureHandler() {
        if (null == handler) {
            // The looper is null until the managed thread starts; in that case handler stays null
            // and is tried again on the next signal.
            if (null != ThreadManagerHolder.getInstance().getLooper()) {
                handler = new Handler(ThreadManagerHolder.getInstance().getLooper());
            }
        }
    }

    @Override
    public void handleSignal(final TlvSignal signal) {
        ensureHandler();
        // The cast assumes every signal routed here is a TextMessageNotify; any other type throws
        // ClassCastException before anything is posted.
        final TextMessageNotify notify = (TextMessageNotify) signal;
        //将信令下发的任务投递到handler线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both listeners are looked up when the runnable runs, not when it is posted, so a
                // listener set or cleared in between still counts; a null listener is simply
                // skipped.
                VideoTroopsRespondListener tmpListener = ((YayaRTV) YayaRTV.getInstance()).getVideoTroopsRespondListener();
                if ( tmpListener != null ) {
                    tmpListener.onTextMessageNotify(notify);
                }
                RTV.OnTextMessageNotifyListener notifyListener = ((YayaRTV) YayaRTV.getInstance()).getTextMessageNotifyListener();
                if ( notifyListener != null ) {
                    notifyListener.onTextMessageNotify(notify);
                }
            }
        });
    }
}
