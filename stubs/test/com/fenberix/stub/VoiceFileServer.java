// Stand-in for the voice maker's voice-file services (its servers, not rebuilt): whole-file upload, piece upload
// joined into one file, file download, speech recognition, text to speech and voice translation, on 127.0.0.1.
// Files are kept in memory and served back by the URL it returns; "recognised" and "translated" text is computed
// from the audio in the request (its language and length), since no speech engine is rebuilt here.
package com.fenberix.stub;

import com.fenberix.jni.Native;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceFileServer implements Closeable {
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    private static final int[] FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final String[] LANGUAGES = {"zh", "en", "ct"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, byte[]>> pieces = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> translations = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong();
    /** "METHOD path" of each request, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public VoiceFileServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(pool); // 分片并行到达, 最后一片等其余片
        http.createContext("/", this::handle);
        http.start();
    }

    /** 设置给 "fenberix.server" 的 host:port */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** 存一个文件, 返回下载地址 */
    public String store(String name, byte[] data) {
        files.put(name, data);
        return "http://" + address() + "/voice/file/" + name;
    }

    @Override
    public void close() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/voice/file/") && files.containsKey(path.substring(12))) {
                respond(ex, 200, files.get(path.substring(12)));
            } else if (path.equals("/voice/upload")) {
                upload(ex, multipart(ex, body));
            } else if (path.equals("/voice/piece")) {
                piece(ex, query, body);
            } else if (path.equals("/voice/discern")) {
                discern(ex, form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/voice/tts")) {
                textToSpeech(ex, multipart(ex, body));
            } else if (path.equals("/voice/query/lang")) {
                JSONArray langs = new JSONArray();
                for (String lan : LANGUAGES) {
                    langs.put(lan);
                }
                json(ex, 200, new JSONObject().put("result", 0).put("msg", query.get("type")).put("languages", langs));
            } else if (path.equals("/voice/data/speech")) {
                translate(ex, query, body);
            } else if (path.equals("/voice/query/speech")) {
                JSONObject res = translations.get(String.valueOf(query.get("key")));
                json(ex, 200, res != null ? res : new JSONObject().put("result", 5).put("msg", "KEY不存在"));
            } else {
                respond(ex, 404, "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException | InterruptedException e) {
            respond(ex, 500, ("<html><body>" + e + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex, Map<String, byte[]> form) throws IOException, JSONException {
        byte[] file = form.get("file");
        if (form.get("appId") == null || file == null || frames(file) < 1) {
            json(ex, 415, new JSONObject().put("result", 1).put("msg", "not an AMR file"));
            return;
        }
        String name = nextId.incrementAndGet() + "_" + new String(form.get("file.name"), StandardCharsets.UTF_8);
        json(ex, 200, new JSONObject().put("file_id", store(name, file)));
    }

    /** 分片: 按 dataIndex 存; 最后一片 (finishFlag=1) 等齐 dataSize 片后拼成一个文件 */
    private void piece(HttpExchange ex, Map<String, String> q, byte[] body) throws IOException, JSONException, InterruptedException {
        String key = q.get("appId") + "_" + q.get("fenberixId") + "_" + q.get("fileId");
        Map<Integer, byte[]> parts = pieces.computeIfAbsent(key, k -> new HashMap<>());
        synchronized (parts) {
            parts.put(Integer.valueOf(q.get("dataIndex")), body);
            parts.notifyAll();
            if (!"1".equals(q.get("finishFlag"))) {
                json(ex, 200, new JSONObject().put("result", 0).put("msg", "ok").put("fileId", q.get("fileId")));
                return;
            }
            int size = Integer.parseInt(q.get("dataSize"));
            for (long end = System.currentTimeMillis() + 10000; parts.size() < size && System.currentTimeMillis() < end; ) {
                parts.wait(100);
            }
            if (parts.size() < size) {
                json(ex, 200, new JSONObject().put("result", 1).put("msg", "missing pieces: " + parts.keySet()));
                return;
            }
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (int i = 0; i < size; i++) {
                joined.write(parts.get(i));
            }
            pieces.remove(key);
            String url = store(q.get("fileId") + ".amr", joined.toByteArray());
            json(ex, 200, new JSONObject().put("result", 0).put("msg", "ok").put("fileId", q.get("fileId")).put("url", url));
        }
    }

    /** 识别: 语音来自 url (本服务的文件) 或 base64 的 speech */
    private void discern(HttpExchange ex, Map<String, String> f) throws IOException, JSONException {
        String url = f.get("url");
        byte[] speech = url != null ? files.get(url.substring(url.lastIndexOf('/') + 1))
                : f.get("speech") != null ? Base64.getDecoder().decode(f.get("speech")) : null;
        int frames = speech == null ? 0 : frames(speech);
        if (frames < 1) {
            json(ex, 200, new JSONObject().put("result", 3).put("msg", "no speech"));
            return;
        }
        String lan = f.containsKey("lan") ? f.get("lan") : "zh";
        json(ex, 200, new JSONObject().put("result", 0).put("msg", "ok").put("url", url == null ? "" : url)
                .put("content", transcribe(lan, frames * 20L)).put("voiceDuration", frames * 20L));
    }

    /** 文字转语音: 每个字 200ms 的音, 音高随字变化 */
    private void textToSpeech(HttpExchange ex, Map<String, byte[]> form) throws IOException, JSONException {
        String text = form.get("text") == null ? "" : new String(form.get("text"), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            json(ex, 400, new JSONObject().put("result", 3).put("msg", "no text"));
            return;
        }
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        amr.write(AMR_HEADER);
        byte[] pcm = new byte[320];
        byte[] frame = new byte[32];
        int t = 0;
        for (int c : text.codePoints().toArray()) {
            // A real text-to-speech service speaks the text. Here each code point becomes ten 20
            // ms frames of one sine tone at 200 + (code point mod 600) Hz, so 'A' (65) gives 265
            // Hz for 200 ms.
            double hz = 200 + c % 600;
            for (int f = 0; f < 10; f++) {
                for (int i = 0; i < 160; i++, t++) {
                    short s = (short) (6000 * Math.sin(2 * Math.PI * hz * t / 8000.0));
                    pcm[2 * i] = (byte) s;
                    pcm[2 * i + 1] = (byte) (s >> 8);
                }
                amr.write(frame, 0, Native.codec_AmrEncoder_pcm2amr(pcm, frame, 7));
            }
        }
        String url = store("tts" + nextId.incrementAndGet() + ".amr", amr.toByteArray());
        json(ex, 200, new JSONObject().put("result", "0").put("msg", text.codePointCount(0, text.length()) * 200 + "ms").put("url", url));
    }

    /** 翻译: body 为 8kHz 16bit 单声道 WAV; async=1 时只返回 key, 结果用 key 查询 */
    private void translate(HttpExchange ex, Map<String, String> q, byte[] wav) throws IOException, JSONException {
        if (wav.length <= 44 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            json(ex, 200, new JSONObject().put("result", 3).put("msg", "not a WAV file"));
            return;
        }
        long ms = (wav.length - 44) / 16;
        String key = String.valueOf(nextId.incrementAndGet());
        JSONObject res = new JSONObject().put("result", 0).put("msg", "成功").put("key", key)
                .put("recognition", transcribe(q.get("from"), ms)).put("translation", transcribe(q.get("to"), ms));
        translations.put(key, res);
        json(ex, 200, "1".equals(q.get("async")) ? new JSONObject().put("result", 6).put("msg", "正在处理中").put("key", key) : res);
    }

    /** 本替身的"识别结果": 语言与语音时长 */
    public static String transcribe(String lan, long ms) {
        return "[" + lan + "] " + ms + " ms";
    }

    /** AMR 文件的帧数; 不是 AMR 时为 0 */
    static int frames(byte[] amr) {
        if (amr.length < AMR_HEADER.length || !Arrays.equals(Arrays.copyOf(amr, AMR_HEADER.length), AMR_HEADER)) {
            return 0;
        }
        int n = 0;
        for (int i = AMR_HEADER.length; i < amr.length; i += FRAME_SIZES[(amr[i] >> 3) & 0x0f] + 1) {
            n++;
        }
        return n;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** multipart/form-data: 字段名 -> 内容; 文件字段的文件名在 "名字.name" */
    static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        Map<String, byte[]> m = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return m;
        }
        byte[] delim = ("--" + type.substring(b + 9)).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headStart = start + delim.length + 2;
            int next = indexOf(body, delim, headStart);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = attr(head, "name");
            if (name != null) {
                m.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    m.put(name + ".name", fileName.getBytes(StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return m;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        respond(ex, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
