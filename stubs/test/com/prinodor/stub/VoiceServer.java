// Stand-in for the team-voice servers (a game's servers, not rebuilt): the HTTP index server (phone-model check,
// get room), the CDN config server (AES + hex), HTTPDNS, and the TCP voice server (register, login, troops, mic, mode, text and voice relay), on 127.0.0.1.
// It speaks the project's own TLV codec and computes every answer from the request.
package com.prinodor.stub;

import com.prinodor.cdn.util.AesCipher;
import com.prinodor.cdn.util.HexUtil;
import com.prinodor.sdk.tlv.TlvUtil;
import com.prinodor.sdk.tlv.protocol.HeartbeatReq;
import com.prinodor.sdk.tlv.protocol.HeartbeatResp;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.LogoutReq;
import com.prinodor.sdk.tlv.protocol.LogoutResp;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.MicResp;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeSettingReq;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;
import com.prinodor.sdk.tlv.protocol.TroopsChangeNotify;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListReq;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListResp;
import com.prinodor.sdk.tlv.protocol.info.RegisterReq;
import com.prinodor.sdk.tlv.protocol.info.RegisterResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageResp;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yaya.tlv.signal.TlvSignal;

public class VoiceServer implements Closeable {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** 一个频道 */
    static class Troop {
        final List<Member> members = new CopyOnWriteArrayList<>();
        byte mode;
        byte leaderMode;
        long leaderId;
    }

    /** 一条已登录的连接 */
    static class Member {
        final Socket socket;
        long fenberixId;
        String userInfo;
        Troop troop;
        String troopsId;

        Member(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(TlvSignal signal) {
            try {
                TlvUtil.write(socket.getOutputStream(), signal);
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
    }

    private final ServerSocket tcp;
    private final HttpServer http;
    private final Map<String, Troop> troops = new ConcurrentHashMap<>();
    private final Map<String, Long> bindings = new ConcurrentHashMap<>();
    private final Map<Long, String> passwords = new ConcurrentHashMap<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(100000);
    /** 需要适配的机型 (厂商 + " " + 型号) */
    public final Set<String> modelsNeedingAdapter = ConcurrentHashMap.newKeySet();

    public VoiceServer() throws IOException {
        tcp = new ServerSocket(0, 50, LOOPBACK);
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/index", this::index);
        http.createContext("/query/local/config", this::cdnConfig);
        http.createContext("/", this::httpDns);
        http.start();
        Thread accept = new Thread(this::acceptLoop, "VoiceServerAccept");
        accept.setDaemon(true);
        accept.start();
    }

    /** 设置给 "prinodor.server" 的 host:port */
    public String httpAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** 断开所有客户端连接 (模拟断线) */
    public void dropConnections() {
        for (Socket s : connections) {
            closeQuietly(s);
        }
    }

    @Override
    public void close() {
        closeQuietly(tcp);
        dropConnections();
        http.stop(0);
    }

    static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP 索引服务 ----

    private void index(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject req = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            int msgCode = req.getInt("msgCode");
            if (msgCode == 1) { // 机型检查
                String model = req.optString("company") + " " + req.optString("model");
                answer.put("result", 0).put("msg", "ok").put("wrong", modelsNeedingAdapter.contains(model) ? 1 : 0);
            } else if (msgCode == 3) { // 取房间: 频道号由 appId 与 seq 得出
                answer.put("msgCode", 4).put("result", 0).put("msg", "ok")
                        .put("troopsId", req.getString("appId") + "_" + req.getString("seq"))
                        .put("ip", "127.0.0.1").put("port", tcp.getLocalPort());
            } else {
                answer.put("result", 1).put("msg", "unknown msgCode " + msgCode);
            }
        } catch (JSONException e) {
            try {
                answer.put("result", 1).put("msg", "bad json");
            } catch (JSONException ignored) {
            }
        }
        respond(exchange, 200, answer.toString());
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    // ---- CDN 配置: 每个请求的 kindName 都由本服务担当 ----

    private void cdnConfig(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject query = new JSONObject(new String(AesCipher.getInstance().decrypt(HexUtil.fromHex(body)), StandardCharsets.UTF_8));
            JSONArray kinds = query.getJSONArray("kindName");
            JSONArray cdn = new JSONArray();
            for (int i = 0; i < kinds.length(); i++) {
                cdn.put(new JSONObject().put(kinds.getString(i), "http://" + httpAddress()));
            }
            String answer = new JSONObject().put("result", 200).put("cdn", cdn).toString();
            respond(exchange, 200, HexUtil.toHex(AesCipher.getInstance().encrypt(answer)));
        } catch (Exception e) {
            respond(exchange, 400, "bad request");
        }
    }

    // ---- HTTPDNS: .../d?host=X, 只解析 IP 字面量与 localhost ----

    private void httpDns(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (!exchange.getRequestURI().getPath().endsWith("/d") || query == null || !query.startsWith("host=")) {
            respond(exchange, 404, "not found");
            return;
        }
        String host = query.substring(5);
        JSONArray ips = new JSONArray();
        // Unlike a real HTTPDNS service, any other host name gets an empty ips array instead of
        // its addresses.
        if (host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            ips.put(host);
        } else if (host.equals("localhost")) {
            ips.put("127.0.0.1");
        }
        try {
            respond(exchange, 200, new JSONObject().put("host", host).put("ips", ips).toString());
        } catch (JSONException e) {
            respond(exchange, 500, "error");
        }
    }

    static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- TCP 语音服务 ----

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                final Socket s = tcp.accept();
                connections.add(s);
                Thread t = new Thread(() -> serve(s), "VoiceServerConn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Member member = new Member(s);
        try {
            InputStream in = s.getInputStream();
            while (true) {
                TlvSignal req = TlvUtil.read(in);
                if (req != null) {
                    handle(member, req);
                }
            }
        } catch (IOException e) {
            leave(member); // 断线即离开频道
            connections.remove(s);
            closeQuietly(s);
        }
    }

    private static <T extends TlvSignal> T reply(TlvSignal req, T resp) {
        resp.setHeader(TlvUtil.buildHeader(resp, req.getHeader().getMessageId()));
        return resp;
    }

    private static <T extends TlvSignal> T notify(T notify) {
        notify.setHeader(TlvUtil.buildHeader(notify, 0));
        return notify;
    }

    private void toOthers(Member from, TlvSignal signal) {
        if (from.troop != null) {
            for (Member m : from.troop.members) {
                if (m != from) {
                    m.send(signal);
                }
            }
        }
    }

    private void handle(Member member, TlvSignal signal) throws IOException {
        if (signal instanceof HeartbeatReq) {
            member.send(reply(signal, new HeartbeatResp()));
        } else if (signal instanceof RegisterReq) {
            String tt = ((RegisterReq) signal).getTt();
            long id = tt == null ? nextId.incrementAndGet() : bindings.computeIfAbsent(tt, k -> nextId.incrementAndGet());
            String password = UUID.randomUUID().toString();
            passwords.put(id, password);
            RegisterResp resp = reply(signal, new RegisterResp());
            resp.setResult(0L);
            resp.setMsg("ok");
            resp.setFenberixId(id);
            resp.setPassword(password);
            member.send(resp);
        } else if (signal instanceof LoginReq) {
            login(member, (LoginReq) signal);
        } else if (member.troop == null) {
            throw new IOException("not logged in: " + signal); // 未登录的请求: 断开
        } else if (signal instanceof GetTroopsListReq) {
            List<String> users = new ArrayList<>();
            for (Member m : member.troop.members) {
                users.add(m.userInfo != null ? m.userInfo : String.valueOf(m.fenberixId));
            }
            GetTroopsListResp resp = reply(signal, new GetTroopsListResp());
            resp.setMsg("ok");
            resp.setThirdUsers(users);
            member.send(resp);
        } else if (signal instanceof MicReq) {
            MicReq req = (MicReq) signal;
            MicResp resp = reply(signal, new MicResp());
            resp.setResult(0L);
            resp.setMsg("ok");
            resp.setActionType(req.getActionType());
            member.send(resp);
            MicStateNotify n = notify(new MicStateNotify());
            n.setTroopsId(member.troopsId);
            n.setFenberixId(member.fenberixId);
            n.setUserInfo(member.userInfo);
            n.setActionType(req.getActionType());
            toOthers(member, n);
        } else if (signal instanceof ModeSettingReq) {
            ModeSettingReq req = (ModeSettingReq) signal;
            member.troop.mode = req.getMode();
            member.troop.leaderMode = req.getLeaderMode();
            member.troop.leaderId = req.getLeaderMode() == 1 ? member.fenberixId : 0;
            ModeSettingResp resp = reply(signal, new ModeSettingResp());
            resp.setResult(0L);
            resp.setMsg("ok");
            member.send(resp);
        } else if (signal instanceof TextMessageReq) {
            TextMessageReq req = (TextMessageReq) signal;
            TextMessageResp resp = reply(signal, new TextMessageResp());
            resp.setResult(0L);
            resp.setMsg("ok");
            member.send(resp);
            TextMessageNotify n = notify(new TextMessageNotify());
            n.setTroopsId(member.troopsId);
            n.setFenberixId(member.fenberixId);
            n.setText(req.getText());
            n.setRichText(req.getRichText());
            n.setTime(System.currentTimeMillis());
            n.setExpand(req.getExpand());
            toOthers(member, n);
        } else if (signal instanceof VoiceMessageReq) {
            VoiceMessageReq req = (VoiceMessageReq) signal;
            VoiceMessageResp resp = reply(signal, new VoiceMessageResp());
            resp.setResult(0L);
            resp.setMsg("ok");
            member.send(resp);
            VoiceMessageNotify n = notify(new VoiceMessageNotify());
            n.setTroopsId(member.troopsId);
            n.setFenberixId(member.fenberixId);
            n.setMsg(req.getMsg());
            n.setExpand(req.getExpand());
            toOthers(member, n);
        } else if (signal instanceof LogoutReq) {
            leave(member);
            LogoutResp resp = reply(signal, new LogoutResp());
            resp.setResult(0L);
            resp.setMsg("ok");
            member.send(resp);
        }
    }

    private void login(Member member, LoginReq req) {
        LoginResp resp = reply(req, new LoginResp());
        String password = req.getFenberixId() == null ? null : passwords.get(req.getFenberixId());
        if (password == null || !password.equals(req.getToken()) || req.getTroopsId() == null) {
            resp.setResult(1L);
            resp.setMsg("bad account or token");
            member.send(resp);
            return;
        }
        leave(member);
        Troop troop = troops.computeIfAbsent(req.getTroopsId(), k -> new Troop());
        member.fenberixId = req.getFenberixId();
        member.userInfo = req.getUserInfo();
        member.troopsId = req.getTroopsId();
        member.troop = troop;
        troop.members.add(member);
        resp.setResult(0L);
        resp.setMsg("ok");
        resp.setMode(troop.mode);
        resp.setLeaderMode(troop.leaderMode);
        resp.setLeaderId(troop.leaderId);
        member.send(resp);
        toOthers(member, change(member, 1));
    }

    private static TroopsChangeNotify change(Member member, int type) {
        TroopsChangeNotify n = notify(new TroopsChangeNotify());
        n.setTroopsId(member.troopsId);
        n.setFenberixId(member.fenberixId);
        n.setUserInfo(member.userInfo);
        n.setChangeType(type);
        return n;
    }

    private void leave(Member member) {
        if (member.troop != null && member.troop.members.remove(member)) {
            toOthers(member, change(member, 0));
        }
        member.troop = null;
    }
}
