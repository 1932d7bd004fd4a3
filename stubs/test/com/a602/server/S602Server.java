// Stand-in for the 602 account server and the 602 aggregation (sdk-server) server, the game's sign-in/pay servers:
// 127.0.0.1 on a free port, set as the s602.host / s602.sdk.host settings; every answer is computed from the request
// and the accounts, codes, orders and game notices it keeps. Orders stay unpaid unless a test calls markPaid.
package com.a602.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public class S602Server {

    /** An account of the 602 server. */
    public static class User {
        public int id;
        public String name, password = "", mobile = "", loginToken, sessionToken, truename = "", idcard = "";
        public boolean passwordSet;
        public Map<String, String> role;
    }

    private static S602Server instance;

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> notices = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean down, cut;
    private int nextId = 10000;

    /** Starts the server once per class loader and points the SDK's settings at it. */
    public static synchronized S602Server start() throws IOException {
        if (instance == null) {
            instance = new S602Server();
        }
        System.setProperty("s602.host", instance.base);
        System.setProperty("s602.sdk.host", instance.base);
        return instance;
    }

    private S602Server() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "s602-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public synchronized void reset() {
        users.clear();
        codes.clear();
        orders.clear();
        notices.clear();
        requests.clear();
        down = false;
        cut = false;
    }

    /** While down, every connection is dropped without an answer. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** While cut, every answer breaks off halfway through its body and the connection drops. */
    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public synchronized User addUser(String name, String password, boolean realName) {
        User u = newUser(name);
        u.password = password;
        u.passwordSet = true;
        if (realName) {
            u.truename = "张三";
            u.idcard = "110101199003070016";
        }
        return u;
    }

    public User user(String name) {
        return users.get(name);
    }

    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** The game has a notice: its page is shown after each login. */
    public void addNotice(String gameId) {
        notices.put(gameId, true);
    }

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    /** Paths asked so far, in order. */
    public List<String> requests() {
        return requests;
    }

    private User newUser(String name) {
        User u = new User();
        u.id = ++nextId;
        u.name = name;
        u.loginToken = token();
        u.sessionToken = token();
        users.put(name, u);
        return u;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private User byToken(String loginToken) {
        for (User u : users.values()) {
            if (u.loginToken.equals(loginToken)) return u;
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        requests.add(path);
        if (path.startsWith("page/")) {
            send(ex, "text/html", ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
                    + (path.equals("page/pay") ? "<p>" + p.get("subject") + " " + p.get("total_fee") + "</p>"
                    + "<button onclick=\"AndroidObject.paySuccess_V2()\">pay</button>" : path)
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("img/exit.png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
            send(ex, "image/png", png.toByteArray());
            return;
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path, p);
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // non-ASCII as \\uXXXX, so the bytes read the same in any charset
        StringBuilder json = new StringBuilder();
        for (char c : new Gson().toJson(answer).toCharArray()) {
            json.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        send(ex, "application/json", json.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        User u;
        switch (path) {
            // ---- 602 account server: {errno, msg, data}
            case "sdk/init":
                if (p.getOrDefault("gameid", "").isEmpty()) return fail(1001, "游戏不存在");
                return ok(map("is_float", 1, "float_location", 1));
            case "sdk/crash":
                return ok("");
            case "sdk/exit":
                return ok(map("key", base + "img/exit.png", "value", base + "page/more_games"));
            case "user/get_code": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1[3-9]\\d{9}")) return fail(1002, "手机号有误");
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                System.out.println("= sms " + mobile + " " + codes.get(mobile)); // 验证码短信到玩家的手机
                return ok("");
            }
            case "user/fast_register": {
                String name;
                do {
                    name = "s6" + (100000 + random.nextInt(900000));
                } while (users.containsKey(name));
                return ok(map("username", name, "password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8)));
            }
            case "user/register": {
                String name = p.getOrDefault("user_name", "");
                if (users.containsKey(name)) return fail(2044, "该账号已被注册");
                if (name.isEmpty() || p.getOrDefault("password", "").length() < 6) return fail(1003, "账号或密码格式有误");
                u = newUser(name);
                u.password = p.get("password");
                u.passwordSet = true;
                return ok(map("user_id", String.valueOf(u.id), "login_token", u.loginToken, "user_name", u.name,
                        "mobile", u.mobile, "session_token", u.sessionToken));
            }
            case "user/login": {
                u = users.get(p.getOrDefault("mobile", ""));
                if (u == null) u = byMobile(p.getOrDefault("mobile", ""));
                if (u == null || !u.passwordSet || !u.password.equals(p.get("password"))) return fail(1004, "账号或密码错误");
                return login(u, true);
            }
            case "user/mobile_login": {
                String mobile = p.getOrDefault("mobile", "");
                String code = codes.get(mobile);
                if (code == null || !code.equals(p.get("code"))) return fail(1005, "验证码错误");
                codes.remove(mobile);
                u = byMobile(mobile);
                boolean reg = u == null;
                if (reg) {
                    u = newUser(mobile);
                    u.mobile = mobile;
                }
                Map<String, Object> m = login(u, false);
                ((Map<String, Object>) m.get("data")).put("opt_type", reg ? "reg" : "login");
                return m;
            }
            case "user/token_login":
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null || !String.valueOf(u.id).equals(p.get("user_id"))) return fail(1006, "登录已失效，请重新登录");
                return login(u, true);
            case "user/info":
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null) return fail(1006, "登录已失效，请重新登录");
                return ok(map("is_set_password", u.passwordSet ? 1 : 0, "user_name", u.name, "mobile", u.mobile,
                        "fcm", u.idcard.isEmpty() ? "1" : "0", "idcard", u.idcard, "truename", u.truename));
            case "user/reset_password":
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null) return fail(1006, "登录已失效，请重新登录");
                if (!u.password.equals(p.get("old_password"))) return fail(1007, "旧密码错误");
                u.password = p.getOrDefault("new_password", "");
                return ok("");
            case "user/set_password":
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null) return fail(1006, "登录已失效，请重新登录");
                u.password = p.getOrDefault("password", "");
                u.passwordSet = true;
                return map("errno", 0, "msg", "");   // nothing to give back: no data field
            case "user/bind_mobile":
            case "user/unbind_mobile": {
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null) return fail(1006, "登录已失效，请重新登录");
                String mobile = p.getOrDefault("mobile", "");
                String code = codes.get(mobile);
                if (code == null || !code.equals(p.get("code"))) return fail(1005, "验证码错误");
                codes.remove(mobile);
                u.mobile = path.equals("user/bind_mobile") ? mobile : "";
                return ok("");
            }
            case "user/true_name":
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null) return fail(1006, "登录已失效，请重新登录");
                u.truename = p.getOrDefault("truename", "");
                u.idcard = p.getOrDefault("idcard", "");
                return ok("");
            case "msg/new":
                u = byToken(p.getOrDefault("login_token", ""));
                if (u == null) return fail(1006, "登录已失效，请重新登录");
                return ok(Arrays.asList(map("key", "libao", "count", 0),
                        map("key", "xiaoxi", "count", notices.containsKey(p.getOrDefault("game_id", "")) ? 1 : 0)));
            case "float/icons": {
                List<Object> list = new ArrayList<>();
                list.add(map("title", "公告", "icon", "", "data", map("uri", base + "page/notice?{game_id}")));
                list.add(map("title", "礼包", "icon", "", "data", map("uri", base + "page/gift?{login_token}&{game_id}")));
                list.add(map("title", "客服", "icon", "", "data", map("uri", "")));
                list.add(map("title", "账号", "icon", "", "data", map("uri", "")));
                return ok(map("list", list));
            }
            case "role/up": {
                u = null;
                for (User x : users.values()) if (String.valueOf(x.id).equals(p.get("user_id"))) u = x;
                if (u == null) return fail(1008, "用户不存在");
                u.role = p;
                return ok("");
            }
            case "service/info":
                return ok(map("QQ", "800602602", "电话", "4006026020"));
            case "notice/show": {
                String gameId = p.getOrDefault("game_id", "");
                return map("errno", 0, "msg", notices.containsKey(gameId) ? base + "page/notice?game_id=" + gameId : "", "data", "");
            }
            // ---- aggregation server: {err, msg, data}
            case "checkUid": {
                String token = p.getOrDefault("params", "");
                u = null;
                for (User x : users.values()) if (token.contains("\"" + x.sessionToken + "\"")) u = x;
                if (u == null) return map("err", 1, "msg", "token无效");
                return map("err", 0, "data", map("uid", String.valueOf(u.id), "token", token(), "isAdult",
                        u.idcard.isEmpty() ? 0 : 1, "channelUid", p.get("channelId") + "_" + u.id));
            }
            case "createOrder": {
                if (p.getOrDefault("gameOrder", "").isEmpty()) return map("err", 1, "msg", "订单号为空");
                String orderId = "S6" + System.nanoTime();
                orders.put(orderId, false);
                return map("err", 0, "data", map("orderId", orderId, "channelOrderId", p.get("gameOrder"), "ext", 0,
                        "callbackUrl", base + "notify", "clientParams", p.getOrDefault("extrasParams", "")));
            }
            case "queryOrder":
                return Boolean.TRUE.equals(orders.get(p.getOrDefault("orderId", ""))) ? map("err", 0) : map("err", 1, "msg", "未支付");
            case "log":
                return map("err", 0);
            default:
                return null;
        }
    }

    private Map<String, Object> login(User u, boolean withSetPassword) {
        u.sessionToken = token();
        Map<String, Object> data = map("user_id", u.id, "login_token", u.loginToken, "user_name", u.name, "mobile", u.mobile,
                "session_token", u.sessionToken, "fcm", u.idcard.isEmpty() ? 1 : 0);
        if (withSetPassword) data.put("is_set_password", u.passwordSet ? 1 : 0);
        return ok(data);
    }

    private static Map<String, Object> ok(Object data) {
        return map("errno", 0, "msg", "", "data", data);
    }

    private static Map<String, Object> fail(int errno, String msg) {
        return map("errno", errno, "msg", msg, "data", "");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] b = in.readAllBytes();
        in.close();
        return b;
    }

    private void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        if (cut) {
            ex.getResponseBody().write(body, 0, body.length / 2);
            ex.getResponseBody().flush();
            ex.close();
            return;
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
