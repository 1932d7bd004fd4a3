package com.prinodor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.amr.PcmToAmrEncoder;
import com.prinodor.sdk.audio.playback.AudioPlayTask;
import com.prinodor.sdk.audio.playback.PlayManager;
import com.prinodor.sdk.audio.voice.AbstractPlayManager;
import com.prinodor.sdk.audio.voice.PlayListener;
import com.prinodor.sdk.config.UrlProvider;
import com.prinodor.sdk.config.UrlProviderFactory;
import com.prinodor.sdk.g.request.PendingSignal;
import com.prinodor.sdk.g.request.RequestBuilder;
import com.prinodor.sdk.g.request.ThreadManagerHolder;
import com.prinodor.sdk.http.HttpClientHolder;
import com.prinodor.sdk.modeladapter.ModelAdapterManager;
import com.prinodor.sdk.modeladapter.ModelAdapterManagerImpl;
import com.prinodor.sdk.modeladapter.PhoneModelCallback;
import com.prinodor.sdk.net.ErrorHandler;
import com.prinodor.sdk.net.ResponseHandler;
import com.prinodor.sdk.notify.TextMessageDispatcher;
import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.tlv.TlvUtil;
import com.prinodor.sdk.tlv.protocol.HeartbeatReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.LogoutResp;
import com.prinodor.sdk.tlv.protocol.MicResp;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;
import com.prinodor.sdk.tlv.protocol.TroopsChangeNotify;
import com.prinodor.sdk.tlv.protocol.TroopsModeChangeNotify;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListResp;
import com.prinodor.sdk.tlv.protocol.info.RegisterReq;
import com.prinodor.sdk.tlv.protocol.info.RegisterResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageResp;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;
import com.prinodor.sdk.util.ByteUtils;
import com.prinodor.sdk.util.VolumeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import yaya.tlv.signal.TlvSignal;

/**
 * 实时语音引擎. 房间地址由索引服务 (HTTP, json) 给出; 之后一条 TCP 连接承载所有 TLV 信令与语音包.
 * 所有信令的收发与回调都在 YayaThread 上; 服务器主动下发的通知消息序号为 0.
 */
public class YayaRTV extends RTV {
    private static final String TAG = "YayaRTV";
    /** AMR 模式 7 (12.2kbit/s), 每包 5 帧 */
    private static final int AMR_MODE = 7;
    public static final String MIC_UP = "1";
    public static final String MIC_DOWN = "0";
    /** 获取房间的 json 消息码 */
    private static final int MSG_GET_ROOM = 3;
    /**
     * Local error codes are negative so they stay apart from server results, where 0 means
     * success.
     */
    private static final int ERROR_NOT_CONNECTED = -1;
    private static final int ERROR_TIMEOUT = -2;
    private static final int ERROR_CONNECTION_LOST = -3;

    /**
     * All in milliseconds: 10 s per request, a heartbeat every 30 s, 2 s between reconnect tries,
     * at most 5 tries.
     */
    static long requestTimeout = 10000;
    static long heartbeatInterval = 30000;
    static long reconnectInterval = 2000;
    static int reconnectTimes = 5;

    private static YayaRTV instance;

    private Context context;
    private String appId;
    private Mode mode = Mode.Free;
    private UrlProvider urlProvider;
    private RequestBuilder requestBuilder;
    private Handler handler;
    private VideoTroopsRespondListener listener;
    private OnLoginSuccessListener loginSuccessListener;
    private OnTextMessageNotifyListener textMessageNotifyListener;

    private Socket socket;
    private OutputStream out;
    /**
     * Requests awaiting a reply, keyed by message id. Whichever of reply, timeout or connection
     * loss removes an entry first handles it; the others find nothing.
     */
    private final Map<Long, PendingSignal> pending = new ConcurrentHashMap<>();
    private String troopsId;
    private String lastSeq;
    private String userInfo;
    private long fenberixId;
    private String token;
    private boolean loggedIn;
    /**
     * Written by cancelReconnect from any thread and read on the handler thread.
     */
    private volatile boolean reconnectCancelled;

    private AbstractPlayManager playManager;
    private volatile boolean recording;
    /**
     * Only the thread stored here keeps recording; storing a newer one makes the older loop exit.
     */
    private volatile Thread recordThread;
    private int voiceLevel;
    private boolean backgroundLimit;
    private int startedActivities;
    private boolean pausedInBackground;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private YayaRTV() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized RTV getInstance() {
        if (instance == null) {
            instance = new YayaRTV();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public VideoTroopsRespondListener getVideoTroopsRespondListener() {
        return listener;
    }

    public OnTextMessageNotifyListener getTextMessageNotifyListener() {
        return textMessageNotifyListener;
    }

    /** pcm 的音量: [0..1 的比例, 分贝] */
    public static float[] level(short[] pcm) {
        double sum = 0;
        for (short s : pcm) {
            sum += (double) s * s;
        }
        // Empty input gives rms 0 instead of 0/0, which would be NaN.
        double rms = pcm.length == 0 ? 0 : Math.sqrt(sum / pcm.length);
        // Example: rms 3276.7 gives 0.1 and about 70.3 dB. Below rms 1 it reports 0 dB, so log10
        // never returns -Infinity or a negative value.
        return new float[]{(float) (rms / 32767), rms < 1 ? 0f : (float) (20 * Math.log10(rms))};
    }

    @Override
    public void init(Context context, String appId, VideoTroopsRespondListener listener, Env env, Mode mode) {
        // Application context, so the singleton keeps no Activity alive; registerLifecycle only
        // registers when this is an Application.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.listener = listener;
        // A null mode falls back to Free.
        this.mode = mode == null ? Mode.Free : mode;
        urlProvider = UrlProviderFactory.create(this.context, env, false);
        requestBuilder = RequestBuilder.create(appId, urlProvider);
        ThreadManagerHolder threads = ThreadManagerHolder.getInstance();
        threads.start();
        // All signal handling, timeouts, reconnects and callbacks run on this looper.
        handler = new Handler(threads.getLooper());
        threads.addListener(TextMessageNotify.class, TextMessageDispatcher.create());
        threads.addListener(TroopsChangeNotify.class, new SignalListener() {
            @Override
            public void handleSignal(TlvSignal signal) {
                TroopsChangeNotify n = (TroopsChangeNotify) signal;
                callback().onTroopsListChangeNotify(n.getTroopsId(), n.getFenberixId(), n.getUserInfo(), n.getChangeType());
            }
        });
        threads.addListener(MicStateNotify.class, new SignalListener() {
            @Override
            public void handleSignal(TlvSignal signal) {
                MicStateNotify n = (MicStateNotify) signal;
                callback().onMicStateChangeNotify(n.getTroopsId(), n.getFenberixId(), n.getUserInfo(),
                        MIC_UP.equals(n.getActionType()) ? 1 : 0);
            }
        });
        // 音量作用于播放所用的音频流
        VolumeHelper.streamLevel = AudioPlayTask.streamType;
        // Maps stream volume to 0..10. Volume 7 of max 15 gives round(4.67) = 5. max(1, ...)
        // avoids dividing by zero.
        voiceLevel = Math.round(10f * VolumeHelper.getVolume(this.context) / Math.max(1, VolumeHelper.getMaxVolume(this.context)));
        registerLifecycle();
        ModelAdapterManagerImpl.create(TAG, urlProvider, env == Env.Test).checkPhoneModel(new PhoneModelCallback() {
            @Override
            public void onResult(int result, String tip) {
                MLog.d(TAG, "checkPhoneModel " + result + " " + tip);
                // The echo cancellation flag is set before initComplete, so playback started
                // afterwards sees the final value.
                AudioPlayTask.aecEnabled = result == ModelAdapterManager.RESULT_NEED_ADAPTER;
                callback().initComplete();
            }
        });
    }

    private VideoTroopsRespondListener callback() {
        return listener;
    }

    /**
     * After destroy has cleared handler, tasks are dropped silently.
     */
    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }

    // ---- 登录 ----

    @Override
    public void login(final String seq) {
        // Same as loginBinding with no tt.
        loginBinding(null, seq);
    }

    @Override
    public void loginBinding(final String tt, final String seq) {
        post(new Runnable() {
            @Override
            public void run() {
                // Saved because reconnect reuses seq and userInfo.
                userInfo = tt;
                lastSeq = seq;
                // connectRoom blocks the handler thread during HTTP and TCP connect, so other
                // queued signals wait.
                if (connectRoom(seq, false)) {
                    register(tt, seq);
                }
            }
        });
    }

    /** 向索引服务取房间, 并连上房间的 TCP 地址 */
    private boolean connectRoom(String seq, boolean reconnect) {
        // With reconnect set, failures are not reported through onLoginResp; onGetRoomResp is
        // reported either way.
        String host;
        int port;
        try {
            JSONObject req = new JSONObject().put("msgCode", MSG_GET_ROOM).put("appId", appId).put("seq", seq);
            Request request = new Request.Builder().url(urlProvider.getUrl(true))
                    .post(RequestBody.create(MediaType.parse("application/json"), req.toString())).build();
            Response response = HttpClientHolder.getInstance().getHttpClient().newCall(request).execute();
            JSONObject room = new JSONObject(response.body().string());
            // Closed only after the body has been read into room.
            response.close();
            int result = room.getInt("result");
            callback().onGetRoomResp(result, room.optString("msg"));
            if (result != 0) {
                if (!reconnect) {
                    callback().onLoginResp(result, room.optString("msg"), 0, (byte) 0, false, 0);
                }
                return false;
            }
            troopsId = room.getString("troopsId");
            host = room.getString("ip");
            port = room.getInt("port");
        } catch (IOException | JSONException | RuntimeException e) {
            MLog.w(TAG, "get room: " + e);
            callback().onGetRoomResp(ERROR_NOT_CONNECTED, String.valueOf(e.getMessage()));
            if (!reconnect) {
                callback().onLoginResp(ERROR_NOT_CONNECTED, "get room fail", 0, (byte) 0, false, 0);
            }
            return false;
        }
        if (!connect(host, port)) {
            if (!reconnect) {
                callback().onLoginResp(ERROR_NOT_CONNECTED, "connect fail", 0, (byte) 0, false, 0);
            }
            return false;
        }
        return true;
    }

    private boolean connect(String host, int port) {
        // Closing first means socket no longer matches the old reader's s, so that reader's loss
        // notice is ignored.
        closeSocket();
        final Socket s = new Socket();
        try {
            // 5 s connect timeout, spent on the handler thread.
            s.connect(new InetSocketAddress(host, port), 5000);
            // Nagle is disabled so small signal and voice packets go out without waiting.
            s.setTcpNoDelay(true);
            out = s.getOutputStream();
        } catch (IOException e) {
            MLog.w(TAG, "connect " + host + ":" + port + " " + e.getMessage());
            return false;
        }
        // Assigned only after a successful connect; a failed attempt leaves socket null.
        socket = s;
        callback().onProxyQueryNotification(host, s.getLocalPort(), port);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = s.getInputStream();
                    // The loop ends only through an IOException, which closing the socket causes;
                    // loss is then reported once.
                    while (true) {
                        final TlvSignal signal = TlvUtil.read(in);
                        if (signal != null) {
                            // Handled on the handler thread like every other callback.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onSignal(signal);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    MLog.w(TAG, "connection closed: " + e.getMessage());
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes its own socket so a stale reader cannot tear down a newer
                        // connection.
                        onConnectionLost(s);
                    }
                });
            }
        }, "YayaRTVReader").start();
        return true;
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                MLog.w(TAG, "close: " + e.getMessage());
            }
        }
        // Cleared even if close fails, so a later send reports "not connected".
        socket = null;
        out = null;
    }

    private void register(String tt, final String seq) {
        RegisterReq req = new RegisterReq();
        req.setAppId(appId);
        req.setTt(tt);
        RequestBuilder.attachHeader(req);
        send(req, new ResponseHandler() {
            @Override
            public void onResponse(TlvSignal request, TlvSignal response) {
                RegisterResp resp = (RegisterResp) response;
                callback().onAuthResp(resp.getResult(), resp.getMsg());
                if (resp.getResult() != 0) {
                    callback().onLoginResp(resp.getResult().intValue(), resp.getMsg(), 0, (byte) 0, false, 0);
                    // closeSocket nulls socket first, so the reader's loss notice is ignored and
                    // no reconnect starts.
                    closeSocket();
                    return;
                }
                fenberixId = resp.getFenberixId();
                // Kept for later requests, relogin after reconnect and loginSuccessListener.
                token = resp.getPassword();
                sendLogin(seq, false);
            }
        }, new ErrorHandler() {
            @Override
            public void onError(TlvSignal request, int code, String msg) {
                callback().onAuthResp(code, msg);
                callback().onLoginResp(code, msg, 0, (byte) 0, false, 0);
            }
        });
    }

    /**
     * With reconnect set, results go to onReconnectSuccess or onReconnectFail instead of
     * onLoginResp, and first-login steps are skipped.
     */
    private void sendLogin(final String seq, final boolean reconnect) {
        send(requestBuilder.buildLoginReq(fenberixId, token, troopsId, seq, userInfo), new ResponseHandler() {
            @Override
            public void onResponse(TlvSignal request, TlvSignal response) {
                LoginResp resp = (LoginResp) response;
                int result = resp.getResult().intValue();
                if (result != 0) {
                    closeSocket();
                    if (reconnect) {
                        callback().onReconnectFail(result, resp.getMsg());
                    } else {
                        callback().onLoginResp(result, resp.getMsg(), fenberixId, (byte) 0, false, 0);
                    }
                    return;
                }
                long leaderId = resp.getLeaderId() == null ? 0 : resp.getLeaderId();
                TroopsModeChangeNotify modeChange = new TroopsModeChangeNotify();
                // leaderMode 1 forces Leader; otherwise the server mode is used, or 0 if absent.
                // The value must be a valid Mode ordinal for the lookup below.
                modeChange.setModeType(resp.getLeaderMode() != null && resp.getLeaderMode() == 1
                        ? Mode.Leader.ordinal() : resp.getMode() == null ? 0 : resp.getMode());
                modeChange.setLeader(leaderId == fenberixId);
                mode = Mode.values()[modeChange.getModeType()];
                // Set before scheduleHeartbeat, whose task returns at once while loggedIn is
                // false.
                loggedIn = true;
                scheduleHeartbeat(socket);
                // Playback and account data from the first login stay in place, so reconnect does
                // not redo them.
                if (reconnect) {
                    callback().onReconnectSuccess();
                    return;
                }
                AccountManager.getInstance().setAccountId(String.valueOf(fenberixId));
                AccountManager.getInstance().setAccountName(userInfo);
                startPlay();
                callback().onLoginResp(result, resp.getMsg(), fenberixId, (byte) modeChange.getModeType(),
                        modeChange.isLeader(), (int) leaderId);
                callback().onTroopsModeChangeNotify(mode, modeChange.isLeader());
                if (loginSuccessListener != null) {
                    loginSuccessListener.onLoginSuccess(fenberixId, token);
                }
            }
        }, new ErrorHandler() {
            @Override
            public void onError(TlvSignal request, int code, String msg) {
                if (reconnect) {
                    callback().onReconnectFail(code, msg);
                } else {
                    callback().onLoginResp(code, msg, fenberixId, (byte) 0, false, 0);
                }
            }
        });
    }

    // ---- 收发 ----

    private void send(TlvSignal request, ResponseHandler onResponse, ErrorHandler onError) {
        // Must run on the handler thread. The error handler runs synchronously when there is no
        // connection or the write fails; otherwise a reply, timeout or loss follows.
        final PendingSignal p = new PendingSignal(request);
        if (onResponse != null) {
            p.setResponseHandler(onResponse);
        }
        if (onError != null) {
            p.setErrorHandler(onError);
        }
        if (out == null) {
            p.getErrorHandler().onError(request, ERROR_NOT_CONNECTED, "not connected");
            return;
        }
        pending.put(p.getMessageId(), p);
        try {
            TlvUtil.write(out, request);
        } catch (IOException e) {
            // Removed again because the write failed; no timeout is scheduled in that case.
            pending.remove(p.getMessageId());
            p.getErrorHandler().onError(request, ERROR_NOT_CONNECTED, e.getMessage());
            return;
        }
        // Counted from the write. A reply arriving later finds no entry and is dispatched as
        // unmatched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(p.getMessageId()) != null) {
                    p.getErrorHandler().onError(p.getTlvSignal(), ERROR_TIMEOUT, "timeout");
                }
            }
        }, requestTimeout);
    }

    private void onSignal(TlvSignal signal) {
        long id = signal.getHeader().getMessageId();
        // Id 0 marks a server notification and never matches a request.
        PendingSignal p = id == 0 ? null : pending.remove(id);
        if (p != null) {
            p.getResponseHandler().onResponse(p.getTlvSignal(), signal);
        } else if (!ThreadManagerHolder.getInstance().dispatch(signal)) {
            MLog.d(TAG, "unhandled " + signal);
        }
    }

    private void failPending(int code, String msg) {
        // ConcurrentHashMap allows removal while iterating; the null check skips entries claimed
        // meanwhile.
        for (Long id : pending.keySet()) {
            PendingSignal p = pending.remove(id);
            if (p != null) {
                p.getErrorHandler().onError(p.getTlvSignal(), code, msg);
            }
        }
    }

    /**
     * One heartbeat chain per socket. It stops once socket changes or loggedIn is cleared, and the
     * next login starts a new chain.
     */
    private void scheduleHeartbeat(final Socket s) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (s != socket || !loggedIn) {
                    return;
                }
                HeartbeatReq req = new HeartbeatReq();
                RequestBuilder.attachHeader(req);
                send(req, null, new ErrorHandler() {
                    @Override
                    public void onError(TlvSignal request, int code, String msg) {
                        MLog.w(TAG, "heartbeat " + code + " " + msg);
                        if (s == socket) {
                            try {
                                s.close(); // 读线程随之结束, 进入重连
                            } catch (IOException e) {
                                MLog.w(TAG, "close: " + e.getMessage());
                            }
                        }
                    }
                });
                // Rescheduled without waiting for the reply. A heartbeat timeout after 10 s closes
                // the socket.
                scheduleHeartbeat(s);
            }
        }, heartbeatInterval);
    }

    // ---- 断线重连 ----

    private void onConnectionLost(Socket s) {
        if (s != socket) {
            return; // 已主动关闭或已换新连接
        }
        closeSocket();
        // Fails waiting requests even when not logged in, so register and login callers still get
        // an answer.
        failPending(ERROR_CONNECTION_LOST, "connection lost");
        if (!loggedIn) {
            return;
        }
        // The mic is released, and nothing here restarts it after reconnect.
        stopRecording();
        reconnectCancelled = false;
        callback().onReconnectStart();
        reconnect(0);
    }

    /**
     * attempt counts from 0. With 5 tries 2 s apart, the last try starts about 10 s after the
     * loss, plus connect time. Once the room connects, sendLogin alone decides the outcome.
     */
    private void reconnect(final int attempt) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked at the start of each try, so a cancel stops the next try, not the one
                // running.
                if (reconnectCancelled || !loggedIn) {
                    return;
                }
                if (connectRoom(lastSeq, true)) {
                    sendLogin(lastSeq, true);
                } else if (attempt + 1 < reconnectTimes) {
                    reconnect(attempt + 1);
                } else {
                    loggedIn = false;
                    callback().onReconnectFail(ERROR_NOT_CONNECTED, "reconnect fail");
                }
            }
        }, reconnectInterval);
    }

    @Override
    public void cancelReconnect() {
        // Reset by the next connection loss.
        reconnectCancelled = true;
    }

    // ---- 退出 ----

    @Override
    public void logout() {
        post(new Runnable() {
            @Override
            public void run() {
                send(requestBuilder.buildLogoutReq(troopsId, fenberixId), new ResponseHandler() {
                    @Override
                    public void onResponse(TlvSignal request, TlvSignal response) {
                        LogoutResp resp = (LogoutResp) response;
                        // Local state is cleared on both outcomes, before the callback.
                        leave();
                        callback().onLogoutResp(resp.getResult(), resp.getMsg());
                    }
                }, new ErrorHandler() {
                    @Override
                    public void onError(TlvSignal request, int code, String msg) {
                        leave();
                        callback().onLogoutResp(code, msg);
                    }
                });
            }
        });
    }

    /** 退出频道: 停止录音播放与心跳, 关闭连接 */
    private void leave() {
        // loggedIn is cleared first so heartbeat and reconnect tasks stop; closeSocket nulls
        // socket so the reader's loss notice is ignored.
        loggedIn = false;
        reconnectCancelled = true;
        stopRecording();
        stopPlay();
        closeSocket();
        AccountManager.getInstance().setAccountId(null);
        AccountManager.getInstance().setAccountName(null);
    }

    @Override
    public void destroy() {
        Handler h = handler;
        if (h == null) {
            return;
        }
        // Cleared first: later posts become no-ops, and a second destroy returns early.
        handler = null;
        // Drops queued timeouts, heartbeats and reconnects; failPending below then answers each
        // waiting request once.
        h.removeCallbacksAndMessages(null);
        leave();
        failPending(ERROR_CONNECTION_LOST, "destroyed");
        ThreadManagerHolder.getInstance().stop();
        // Non-null only when registerLifecycle saw an Application, so the cast holds.
        if (lifecycleCallbacks != null) {
            ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    // ---- 频道操作 ----

    @Override
    public void requestTroopsList(final RequestTroopsListCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                send(requestBuilder.buildGetTroopsListReq(fenberixId, troopsId), new ResponseHandler() {
                    @Override
                    public void onResponse(TlvSignal request, TlvSignal response) {
                        GetTroopsListResp resp = (GetTroopsListResp) response;
                        callback.onTroopsListResp(resp.getResult().intValue(), resp.getMsg(), resp.getThirdUsers());
                    }
                }, new ErrorHandler() {
                    @Override
                    public void onError(TlvSignal request, int code, String msg) {
                        callback.onTroopsListResp(code, msg, null);
                    }
                });
            }
        });
    }

    @Override
    public void modeSettingReq(final Mode newMode) {
        post(new Runnable() {
            @Override
            public void run() {
                // The mode is sent as its ordinal in a byte.
                send(requestBuilder.buildModeSettingReq((byte) newMode.ordinal(), (byte) 0, fenberixId, userInfo),
                        new ResponseHandler() {
                            @Override
                            public void onResponse(TlvSignal request, TlvSignal response) {
                                ModeSettingResp resp = (ModeSettingResp) response;
                                callback().onModeSettingResp(resp.getResult(), resp.getMsg(), newMode);
                                // Local mode changes only on success; the leader flag is taken as
                                // newMode == Leader.
                                if (resp.getResult() == 0) {
                                    mode = newMode;
                                    callback().onTroopsModeChangeNotify(newMode, newMode == Mode.Leader);
                                }
                            }
                        }, new ErrorHandler() {
                            @Override
                            public void onError(TlvSignal request, int code, String msg) {
                                callback().onModeSettingResp(code, msg, newMode);
                            }
                        });
            }
        });
    }

    @Override
    public void micUp() {
        sendMic(MIC_UP);
    }

    @Override
    public void micDown() {
        // Stopped at once on the caller's thread, before the request is sent, so no further voice
        // goes out.
        stopRecording();
        sendMic(MIC_DOWN);
    }

    private void sendMic(final String actionType) {
        post(new Runnable() {
            @Override
            public void run() {
                send(requestBuilder.buildMicReq(fenberixId, troopsId, actionType), new ResponseHandler() {
                    @Override
                    public void onResponse(TlvSignal request, TlvSignal response) {
                        MicResp resp = (MicResp) response;
                        // Recording starts only after the server accepts mic up.
                        if (resp.getResult() == 0 && MIC_UP.equals(actionType)) {
                            startRecording();
                        }
                        // Success reports the server's actionType; failure reports the requested
                        // one.
                        callback().onMicResp(resp.getResult(), resp.getMsg(), resp.getActionType());
                    }
                }, new ErrorHandler() {
                    @Override
                    public void onError(TlvSignal request, int code, String msg) {
                        callback().onMicResp(code, msg, actionType);
                    }
                });
            }
        });
    }

    // ---- 文本消息 ----

    @Override
    public void sendTextMessage(String text, String expand) {
        // Built on the caller's thread with troopsId and fenberixId as they are at this call.
        sendText(requestBuilder.buildTextMessageReq(troopsId, fenberixId, text, expand));
    }

    @Override
    public void sendRichMessage(String text, String richText, String expand) {
        sendText(requestBuilder.buildTextAndRichMessageReq(troopsId, fenberixId, text, richText, expand));
    }

    @Override
    public void sendVoiceMessage(String richText, String expand) {
        sendText(requestBuilder.buildRichTextMessageReq(troopsId, fenberixId, richText, expand));
    }

    private void sendText(final TextMessageReq req) {
        post(new Runnable() {
            @Override
            public void run() {
                send(req, new ResponseHandler() {
                    @Override
                    public void onResponse(TlvSignal request, TlvSignal response) {
                        TextMessageResp resp = (TextMessageResp) response;
                        // Copies expand from the request so the callback can be matched to what
                        // was sent.
                        resp.setExpand(((TextMessageReq) request).getExpand());
                        callback().onSendTextMessageResp(resp.getResult(), resp.getMsg(), resp.getExpand());
                    }
                }, new ErrorHandler() {
                    @Override
                    public void onError(TlvSignal request, int code, String msg) {
                        callback().onSendTextMessageResp(code, msg, ((TextMessageReq) request).getExpand());
                    }
                });
            }
        });
    }

    // ---- 录音 ----

    private synchronized void startRecording() {
        // A second call while recording is ignored.
        if (recording) {
            return;
        }
        recording = true;
        final Thread previous = recordThread;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 刚下麦又上麦: 等上一个录音线程放开麦克风
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                record();
            }
        }, "YayaRTVRecord");
        recordThread.start();
    }

    private synchronized void stopRecording() {
        recording = false;
    }

    private void record() {
        // 8 kHz 16-bit mono is 16000 bytes per second.
        int minSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 3200));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            // Type 1 means open or start failed; type 2 below means a read failed.
            recordUnavailable(1, "audio record unavailable: " + e.getMessage());
            return;
        }
        PcmToAmrEncoder encoder = new PcmToAmrEncoder(new PcmToAmrEncoder.Listener() {
            @Override
            public void onEncoded(final byte[] amr) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when sending, so packets encoded just before mic down are
                        // dropped.
                        if (recording) {
                            sendVoice(amr);
                        }
                    }
                });
            }
        }, AMR_MODE);
        // 160 samples are 20 ms at 8 kHz, one AMR frame.
        short[] pcm = new short[160];
        int frames = 0;
        // Exits when stopped or when a newer record thread has replaced this one.
        while (recording && recordThread == Thread.currentThread()) {
            int read = audioRecord.read(pcm, 0, pcm.length);
            if (read < 0) {
                recordUnavailable(2, "audio record read " + read);
                break;
            }
            // Short reads are dropped so the encoder always gets whole frames.
            if (read < pcm.length) {
                continue;
            }
            encoder.encode(ByteUtils.shortsToByteArray(pcm));
            // Volume is reported every 5 frames, which is every 100 ms.
            if (++frames % 5 == 0) {
                final float[] level = level(pcm);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback().onRecordVolumeNotify(level[0], level[1]);
                    }
                });
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    private void recordUnavailable(final int type, final String msg) {
        recording = false;
        post(new Runnable() {
            @Override
            public void run() {
                callback().audioRecordUnavailableNotify(type, msg);
            }
        });
    }

    private void sendVoice(byte[] amr) {
        send(requestBuilder.buildVoiceMessageReq(amr, fenberixId, troopsId, null), new ResponseHandler() {
            @Override
            public void onResponse(TlvSignal request, TlvSignal response) {
                VoiceMessageResp resp = (VoiceMessageResp) response;
                callback().onSendRealTimeVoiceMessageResp(resp.getResult(), resp.getMsg());
            }
        }, new ErrorHandler() {
            @Override
            public void onError(TlvSignal request, int code, String msg) {
                callback().onSendRealTimeVoiceMessageResp(code, msg);
            }
        });
    }

    // ---- 播放 ----

    private void startPlay() {
        // Reused across calls; stopPlay nulls it so the next login creates a new one.
        if (playManager == null) {
            playManager = PlayManager.create(AMR_MODE);
        }
        playManager.startListenAndPlay(new PlayListener() {
            @Override
            public void onVoiceMessage(Long id, String accountName, String expand) {
                callback().onRealTimeVoiceMessageNotify(troopsId, id, expand);
            }
        });
    }

    private void stopPlay() {
        if (playManager != null) {
            playManager.stopListenAndPlay();
            playManager = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // Local copy, because playManager may be nulled on the handler thread between the check
        // and the call.
        AbstractPlayManager p = playManager;
        return p != null && p.isPlaying();
    }

    @Override
    public void pausePlay() {
        AbstractPlayManager p = playManager;
        if (p != null) {
            p.mute();
        }
    }

    @Override
    public void resumePlay() {
        AbstractPlayManager p = playManager;
        if (p != null) {
            p.resume();
        }
    }

    // ---- 音量, 后台, 日志, 监听 ----

    @Override
    public void setVoiceVolume(int level) {
        // Clamped to 0..10; for example, 12 becomes 10.
        voiceLevel = Math.max(0, Math.min(10, level));
        VolumeHelper.setVolumeLevel(context, voiceLevel);
    }

    @Override
    public int getVoiceVolume() {
        return voiceLevel;
    }

    @Override
    public void setBackgroundVoiceLimitEnable(boolean enable) {
        backgroundLimit = enable;
    }

    /** 开启后台限制时: 进入后台下麦并静音, 回到前台恢复播放 */
    private void registerLifecycle() {
        // Registers only once, and only when the stored context is an Application.
        if (lifecycleCallbacks != null || !(context instanceof Application)) {
            return;
        }
        startedActivities = 0;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // A count of 1 means the app came to the foreground. Only playback this code
                // paused is resumed.
                if (++startedActivities == 1 && pausedInBackground) {
                    pausedInBackground = false;
                    resumePlay();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A count of 0 means background. Acts only when the limit is on and the user is
                // logged in.
                if (--startedActivities == 0 && backgroundLimit && loggedIn) {
                    pausedInBackground = true;
                    pausePlay();
                    if (recording) {
                        micDown();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void setLogEnable(boolean enable) {
        MLog.setLogEnable(enable);
    }

    @Override
    public void setLogLevel(int level) {
        MLog.setLogLevel(level);
    }

    @Override
    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.loginSuccessListener = listener;
    }

    @Override
    public void setOnTextMessageNotifyListener(OnTextMessageNotifyListener listener) {
        this.textMessageNotifyListener = listener;
    }
}
