package com.cs.master.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the CSMaster game server (api host) and its gateway (中转服, paths under {@link #GATEWAY}),
 * for tests. Binds 127.0.0.1 on a free port and answers every request of the CSMaster SDK from the
 * request and its own state (accounts, orders); the operator data (update row, float row, union_config,
 * log_swi, QQ groups, apk file) is set by the test as an operator would set it in the admin panel.
 */
public class CSMasterServer {

    public static final String GATEWAY = "/api/gateway/android/cgi";
    public static final String ACTIVATION_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final String ENTER_DATA_KEY = "YOUR_SIGN_KEY";

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String range;

        Request(String method, String path, Map<String, String> params, String range) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.range = range;
        }
    }

    public static class Account {
        public String password = "";
        public long registerTime = System.currentTimeMillis() / 1000;
        public int money;
        public int payTimes;
        public int age = 18;
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> qqGroups = new ConcurrentHashMap<>();
    // 更新(android_sdk_update)：versionCode 为 null 时没有更新记录
    public volatile String updateVersionCode;
    public volatile String updateType = "";
    public volatile String updateWhitelist = "";
    public volatile String apkName = "xycq.apk";
    public volatile byte[] apk = new byte[0];
    public volatile boolean ranges = true;// false: the download server ignores Range and sends the whole file
    // 浮标(sdk_icon)
    public volatile String floatOpen = "1";
    public volatile String floatVersion = "";
    public volatile String floatLimits = "0|0|0";
    // 交易开关(union_config)
    public volatile String unionSwitch = "click";
    public volatile String unionMinMoney = "0";
    public volatile String unionSeconds = "";
    public volatile String unionVersion = "";
    public volatile String unionTimes = "";
    // 切换登录(log_swi)
    public volatile String loginSwitch = "click";// null: no log_swi row (the gateway answers code 0)
    // 维护中：所有接口返回网页而不是json
    public volatile boolean maintenance;

    private final AtomicLong seq = new AtomicLong();
    private final HttpServer server;

    private CSMasterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static CSMasterServer start() throws IOException {
        return new CSMasterServer();
    }

    /** base url in the form of CSMasterHttp.BASE_URL (with the trailing '/') */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** the requests whose path (gateway prefix removed) is {@code path} */
    public List<Request> requests(String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path) || r.path.equals(GATEWAY + path)) {
                found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add(new Request(ex.getRequestMethod(), path, params, range));
            boolean gateway = path.startsWith(GATEWAY);
            String origin = gateway ? path.substring(GATEWAY.length()) : path;
            if (origin.startsWith("/download/")) {
                sendFile(ex, apk, range);
                return;
            }
            if (origin.endsWith(".png")) {
                send(ex, 200, icon(), "image/png");
                return;
            }
            if (maintenance) {
                send(ex, 200, "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
                return;
            }
            String body;
            boolean wrap = gateway;
            switch (origin) {
                case "/api/combine_sdk/login.php":
                    body = verifyLogin(ex, params);
                    break;
                case "/api/combine_sdk/pay.php":
                case "/api/combine_sdk/ysdk/pay.php":
                    body = pay(params);
                    break;
                case "/api/tj.php":
                    body = statistics(params);
                    break;
                case "/api/sdk.php":
                case "/h5/api/sdk.php":
                    body = filterData(params).toString();
                    if ("log_swi".equals(params.get("postfix"))) {
                        body = new JSONObject().put("code", body.equals("[]") ? 0 : 1).put("msg", "").put("data", new JSONArray(body)).toString();
                        wrap = false;
                    }
                    break;
                case "/api/get_unique_id.php":
                    body = params.get("prefix") + Long.toHexString(System.currentTimeMillis() * 1000 + seq.incrementAndGet());
                    break;
                case "/form/submit.php":
                    body = new JSONObject().put("status", 0).put("id", seq.incrementAndGet()).toString();
                    break;
                case "/login.php":
                    body = accountLogin(params);
                    wrap = false;
                    break;
                case "/h5/register.php":
                    body = register(params);
                    wrap = false;
                    break;
                case "/api/qq_group.php":
                    String key = qqGroups.get(String.valueOf(params.get("game")));
                    body = new JSONObject().put("code", 1).put("msg", "").put("data", key == null ? "" : key).toString();
                    wrap = false;
                    break;
                default:
                    // 网页(用户中心、支付页、登录页)
                    send(ex, 200, ("<html><body>" + path + "?" + ex.getRequestURI().getRawQuery() + "</body></html>")
                            .getBytes(StandardCharsets.UTF_8), "text/html");
                    return;
            }
            if (wrap) {
                body = new JSONObject().put("code", 1).put("msg", "").put("data", body).toString();
            }
            send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** #1 login verify: the 602 session sent in data */
    private String verifyLogin(HttpExchange ex, Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject(params.containsKey("data") ? params.get("data") : "{}");
        String username = data.optString("username");
        if (username.isEmpty() || data.optString("session_token").isEmpty() || blank(params.get("game_id"))) {
            return new JSONObject().put("status", "1").put("msg", "登录验证失败").toString();
        }
        boolean register = !accounts.containsKey(username);
        Account account = accounts.computeIfAbsent(username, k -> new Account());
        String token = md5(username + data.optString("session_token") + seq.incrementAndGet());
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + token + "; Path=/");
        return new JSONObject().put("status", "0").put("token", token).put("age", account.age)
                .put("username", username).put("money", account.money)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("register_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(account.registerTime * 1000)))
                .put("pay_times", account.payTimes).put("register", register).put("session_id", token)
                .put("extra", String.valueOf(params.get("cp"))).toString();
    }

    /** #2 pay order, #7b pay check (with checksum) */
    private String pay(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        if (params.containsKey("checksum")) {
            Account account = accounts.get(String.valueOf(username));
            return new JSONObject().put("status", "0").put("checksum", String.valueOf(account == null ? 0 : account.money))
                    .put("times", account == null ? 0 : account.payTimes).toString();
        }
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(params.get("amount")));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (blank(username) || amount <= 0) {
            return new JSONObject().put("status", "1").put("msg", blank(username) ? "用户名为空" : "金额错误").toString();
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq.incrementAndGet();
        return new JSONObject().put("status", "0").put("order_id", orderId).put("amount", params.get("amount"))
                .put("ext", String.valueOf(params.get("extra_info"))).toString();
    }

    /** #3 activation, #4 enter data: signed with md5(key+game+device_imei+referer+time) */
    private String statistics(Map<String, String> params) throws JSONException {
        String doWhat = String.valueOf(params.get("do"));
        String key = "device_data".equals(doWhat) ? ACTIVATION_KEY : "enter_data".equals(doWhat) ? ENTER_DATA_KEY : null;
        if (key == null) {
            return new JSONObject().put("msg", "unknown do").toString();
        }
        String sign = md5(key + params.get("game") + params.get("device_imei") + params.get("referer") + params.get("time"));
        return new JSONObject().put("msg", sign.equals(params.get("sign")) ? "success" : "sign error").toString();
    }

    /** #5 sdk_icon, #6 android_sdk_update, #7 union_config, #8 log_swi */
    private JSONArray filterData(Map<String, String> params) throws JSONException {
        JSONArray rows = new JSONArray();
        String postfix = String.valueOf(params.get("postfix"));
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if ("sdk_icon".equals(postfix)) {
            rows.put(new JSONObject().put("url", params.get("map[url]")).put("ext6", floatOpen).put("ext5", floatVersion)
                    .put("ext8", floatLimits).put("thumb", url() + "icon/float.png"));
        } else if ("android_sdk_update".equals(postfix) && updateVersionCode != null) {
            rows.put(new JSONObject().put("title", params.get("map[title]")).put("ext1", updateVersionCode)
                    .put("ext8", updateType).put("ext4", updateWhitelist).put("url", url() + "download/" + apkName));
        } else if ("union_config".equals(postfix)) {
            rows.put(new JSONObject().put("title", params.get("map[title]")).put("url", unionSwitch).put("thumb", unionMinMoney)
                    .put("timestamp", now).put("ext1", unionSeconds).put("ext2", unionVersion).put("ext3", unionTimes));
        } else if ("log_swi".equals(postfix) && loginSwitch != null) {
            rows.put(new JSONObject().put("title", params.get("map[title]")).put("ext1", loginSwitch));
        }
        return rows;
    }

    /** #9 account login (gateway) */
    private String accountLogin(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        if (blank(username) || blank(params.get("password"))) {
            return new JSONObject().put("code", 0).put("msg", "参数错误").toString();
        }
        Account account = accounts.get(username);
        JSONObject data = account != null && account.password.equals(params.get("password"))
                ? new JSONObject().put("status", 0).put("username", username).put("token", md5(username + seq.incrementAndGet()))
                : new JSONObject().put("status", 1).put("msg", "用户名或密码错误");
        return new JSONObject().put("code", 1).put("msg", "").put("data", data).toString();
    }

    /** #10 register (gateway) */
    private String register(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        if (blank(username) || blank(params.get("password")) || !params.get("password").equals(params.get("PASSWORD1"))) {
            return new JSONObject().put("code", 0).put("msg", "两次输入的密码不一致").toString();
        }
        JSONObject data = new JSONObject().put("status", 0);
        if (accounts.containsKey(username)) {
            data.put("status", 1).put("msg", "用户名已存在");
        } else {
            Account account = new Account();
            account.password = params.get("password");
            accounts.put(username, account);
        }
        return new JSONObject().put("code", 1).put("msg", "").put("data", data).toString();
    }

    /** #6b the apk, honouring "Range: bytes=a-b" */
    private void sendFile(HttpExchange ex, byte[] file, String range) throws IOException {
        if (range == null || !range.startsWith("bytes=") || !ranges) {
            send(ex, 200, file, "application/vnd.android.package-archive");
            return;
        }
        String[] r = range.substring(6).split("-", 2);
        long from = Long.parseLong(r[0].trim());
        long to = r.length < 2 || r[1].trim().isEmpty() ? file.length - 1 : Math.min(Long.parseLong(r[1].trim()), file.length - 1);
        if (from >= file.length || from > to) {
            ex.getResponseHeaders().add("Content-Range", "bytes */" + file.length);
            send(ex, 416, new byte[0], "text/plain");
            return;
        }
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(file, (int) from, part, 0, part.length);
        send(ex, 206, part, "application/vnd.android.package-archive");
    }

    private static byte[] icon() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** form bodies are not URL-encoded by the SDK (only some values are): decode where possible */
    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        String last = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 && last != null) {
                params.put(last, params.get(last) + "&" + decode(pair));// '&' inside a raw value
                continue;
            }
            last = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(last, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
