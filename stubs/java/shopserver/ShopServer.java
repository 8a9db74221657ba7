/*
 * Stands in for the shop's server: the https://api.*.example hosts (api.merchant.example,
 * api.merchant-service.example, api.app.example, api.example), api.map.baidu.com's coordinate
 * conversion and bj.bcebos.com storage. One merchant's data lives in memory, seeded from
 * shopserver/seed.json on the class path; one state serves every host, routed by path only.
 * The app reaches it through the system property cjjx.server (OkhttpUtil.SERVER_PROPERTY).
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 商户服务端替身：JSON 接口回复 {code,msg,data}（HTTP 200），存储对象在 /bos/&lt;bucket&gt;/&lt;key&gt;。
 * <p>
 * Start in-process with {@link #start(int)}, or alone with {@link #main(String[])}.
 */
public class ShopServer {

    /** 替身返回给 token 无效请求的 code */
    static final int TOKEN_ERROR = 10000;

    /** 接口：按请求和状态给出回复 */
    interface Route {
        JSONObject answer(Call call);
    }

    /** 一个请求：参数（query 与表单合并）和本服务的基址 */
    static final class Call {
        final Map<String, String> params;
        final String base;

        Call(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        String get(String name) {
            return params.get(name);
        }

        boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.trim().isEmpty();
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> openRoutes = ConcurrentHashMap.newKeySet();

    /** 商户的全部数据（seed.json 展开后的副本），只在 synchronized(this) 下读写 */
    final JSONObject state;
    /** 已签发的 token */
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** 存储对象："bucket/key" → 字节 */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ShopServer(int port) throws IOException {
        state = loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        new AccountApi(this).register();
        new OrderApi(this).register();
        new GoodsApi(this).register();
        new MediaApi(this).register();
    }

    /** 在 127.0.0.1 上启动；port 为 0 时取一个空闲端口 */
    public static ShopServer start(int port) {
        try {
            ShopServer shopServer = new ShopServer(port);
            shopServer.server.start();
            return shopServer;
        } catch (IOException e) {
            throw new IllegalStateException("shop server cannot start on port " + port, e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        ShopServer shopServer = start(port);
        System.out.println(shopServer.getBaseUrl());
    }

    // ------------------------------------------------------------------ routing

    /** 需要 token 的接口 */
    void api(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** 不查 token 的接口（登录、验证码、重置密码、入驻申请） */
    void open(String method, String path, Route route) {
        api(method, path, route);
        openRoutes.add(method + " " + path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : getBaseUrl();
            if (path.startsWith("/bos/")) {
                storage(exchange, method, path.substring("/bos/".length()));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            Call call = new Call(params, base);
            if ("GET".equals(method) && "/geoconv/v1/".equals(path)) {
                send(exchange, 200, "application/json;charset=utf-8", JSON.toJSONString(geoconv(call)));
                return;
            }
            if ("GET".equals(method) && "/store/activity/integral".equals(path)) {
                send(exchange, 200, "text/html;charset=utf-8", rankPage(call));
                return;
            }
            String key = method + " " + path;
            Route route = routes.get(key);
            if (route == null) {
                send(exchange, 404, "text/plain;charset=utf-8", "not found: " + key);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                if (!openRoutes.contains(key) && !tokens.contains(call.get("token"))) {
                    reply = fail(TOKEN_ERROR, "登录已失效，请重新登录");
                } else {
                    reply = route.answer(call);
                }
                // 服务端保存的 "/bos/..." 路径在回复时展开成本服务的绝对地址
                reply = (JSONObject) expand(JSON.parse(toJson(reply), Feature.OrderedField), base);
            }
            send(exchange, 200, "application/json;charset=utf-8", toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8), true);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean withBody)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (withBody) {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
        }
    }

    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static Object expand(Object value, String base) {
        if (value instanceof String && ((String) value).startsWith("/bos/")) {
            return base + value;
        }
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(expand(e.getValue(), base));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, expand(a.get(i), base));
            }
        }
        return value;
    }

    // ------------------------------------------------------------------ replies

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("msg", "success");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** 分页：page 从 1 起，current_page 回显所请求的页，超出末页为空列表 */
    static JSONObject page(List<?> rows, Call call, int defaultPerPage) {
        int page = call.intParam("page", 1);
        int perPage = call.intParam("perPage", call.intParam("per_page", defaultPerPage));
        if (perPage < 1) {
            perPage = defaultPerPage;
        }
        long from = (long) (Math.max(page, 1) - 1) * perPage;
        JSONArray slice = new JSONArray();
        for (long i = from; i < rows.size() && i < from + perPage; i++) {
            slice.add(rows.get((int) i));
        }
        JSONObject data = new JSONObject(true);
        data.put("current_page", page);
        data.put("data", slice);
        return data;
    }

    /** 新的数字 id（字符串） */
    synchronized String newId() {
        int id = state.getIntValue("nextId");
        state.put("nextId", id + 1);
        return String.valueOf(id);
    }

    /** 随机十六进制串（token、对象名），URL 安全 */
    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** 取数组中 key 等于 value 的对象 */
    static JSONObject find(JSONArray array, String key, String value) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** 拷贝 o 中列出的字段 */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject copy = new JSONObject(true);
        for (String k : keys) {
            copy.put(k, o.get(k));
        }
        return copy;
    }

    /** 把 "[5,8,2]" 一类的 id 列表拆开 */
    static List<String> idList(String text) {
        List<String> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        for (String s : text.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(s.trim());
            }
        }
        return ids;
    }

    static boolean isInt(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ time

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(millis);
    }

    static String now() {
        return format(System.currentTimeMillis(), TIME);
    }

    static String today(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return format(c.getTimeInMillis(), "yyyy-MM-dd");
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** 剩余秒数（向上取整），已过期为 0 以下 */
    static long secondsLeft(String expireTime) {
        long ms = millis(expireTime) - System.currentTimeMillis();
        return ms <= 0 ? 0 : (ms + 999) / 1000;
    }

    // ------------------------------------------------------------------ seed

    /** "@d-1 12:00:00" 前一天 12 点；"@s+600" 十分钟后；"@m-1-05 08:00:00" 上月 5 日 */
    private static final Pattern RELATIVE = Pattern.compile("^@([dms])([+-]\\d+)(.*)$", Pattern.DOTALL);

    private JSONObject loadSeed() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
            if (in == null) {
                throw new IOException("shopserver/seed.json is not on the class path");
            }
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            seedWalk(seed);
            return seed;
        }
    }

    /** 展开相对时间，并给数据引用到的 /bos/ 路径生成小对象 */
    private Object seedWalk(Object value) {
        if (value instanceof String) {
            String s = relative((String) value);
            if (s.startsWith("/bos/")) {
                String key = s.substring("/bos/".length());
                objects.put(key, seedObject(key));
            }
            return s;
        }
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                e.setValue(seedWalk(e.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, seedWalk(a.get(i)));
            }
        }
        return value;
    }

    private static String relative(String s) {
        Matcher m = RELATIVE.matcher(s);
        if (!m.matches()) {
            return s;
        }
        int n = Integer.parseInt(m.group(2).replace("+", ""));
        Calendar c = Calendar.getInstance();
        switch (m.group(1)) {
            case "s":
                c.add(Calendar.SECOND, n);
                return format(c.getTimeInMillis(), TIME) + m.group(3);
            case "d":
                c.add(Calendar.DAY_OF_MONTH, n);
                return format(c.getTimeInMillis(), "yyyy-MM-dd") + m.group(3);
            default:
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, n);
                return format(c.getTimeInMillis(), "yyyy-MM") + m.group(3);
        }
    }

    /** 种子对象的内容：图片为一张小 PNG，其余为几个字节 */
    private static byte[] seedObject(String key) {
        String lower = key.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return png(key.hashCode());
        }
        if (lower.endsWith(".mp4")) {
            return ("stand-in video " + key).getBytes(StandardCharsets.UTF_8);
        }
        return ("stand-in file " + key + " (not a signed APK)").getBytes(StandardCharsets.UTF_8);
    }

    /** 8x8 单色 PNG，颜色取自 seed */
    static byte[] png(int seed) {
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (seed >> 16);
                raw[p++] = (byte) (seed >> 8);
                raw[p++] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int len = deflater.deflate(buf);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr, ihdr.length);
        chunk(out, "IDAT", buf, len);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, len);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ storage (bj.bcebos.com)

    private void storage(HttpExchange exchange, String method, String key) throws IOException {
        key = decode(key);
        switch (method) {
            // PUT stores the request body under the key without checking any Authorization header,
            // unlike bj.bcebos.com, where writes need a signed Authorization header unless the
            // bucket allows public writes.
            case "PUT": {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                objects.put(key, bytes);
                try {
                    exchange.getResponseHeaders().set("ETag", hex(MessageDigest.getInstance("MD5").digest(bytes)));
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                send(exchange, 200, "text/plain", new byte[0], true);
                return;
            }
            case "GET":
            case "HEAD": {
                byte[] bytes = objects.get(key);
                if (bytes == null) {
                    send(exchange, 404, "text/plain;charset=utf-8", "no such object: " + key);
                } else {
                    send(exchange, 200, contentType(key), bytes, "GET".equals(method));
                }
                return;
            }
            default:
                send(exchange, 405, "text/plain;charset=utf-8", "method not allowed");
        }
    }

    private static String contentType(String key) {
        String lower = key.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** 存一个对象，返回它的 "/bos/bucket/key" 路径 */
    String putObject(String bucket, String key, byte[] bytes) {
        objects.put(bucket + "/" + key, bytes);
        return "/bos/" + bucket + "/" + key;
    }

    // ------------------------------------------------------------------ api.map.baidu.com

    /** bd09 → gcj02：{status:0, result:[{x:lng, y:lat}]} */
    private static JSONObject geoconv(Call call) {
        JSONObject reply = new JSONObject(true);
        // Only the coords parameter is read, and only its first point. api.map.baidu.com also
        // takes several points separated by semicolons, plus from, to and ak parameters. Here a
        // second point such as "1,2;3,4" leaves "2;3" as the latitude, which fails to parse and
        // gives status 1. The from, to and ak parameters are ignored, so a missing or wrong ak
        // never fails and every point is converted with the bd09-to-gcj02 formula.
        String[] lngLat = String.valueOf(call.get("coords")).split(",");
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(lngLat[0].trim());
            lat = Double.parseDouble(lngLat[1].trim());
        } catch (RuntimeException e) {
            reply.put("status", 1);
            reply.put("message", "coords 格式错误");
            return reply;
        }
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        JSONObject point = new JSONObject(true);
        point.put("x", z * Math.cos(theta));
        point.put("y", z * Math.sin(theta));
        JSONArray result = new JSONArray();
        result.add(point);
        reply.put("status", 0);
        reply.put("result", result);
        return reply;
    }

    // ------------------------------------------------------------------ rank H5

    /** 接单排行页：本店今日已接的预订数 */
    private synchronized String rankPage(Call call) {
        JSONObject store = state.getJSONObject("store");
        int accepted = 0;
        JSONArray serials = state.getJSONArray("serials");
        for (int i = 0; i < serials.size(); i++) {
            JSONObject s = serials.getJSONObject(i);
            if ("accepted".equals(s.getString("state")) && String.valueOf(s.getString("acceptAt")).startsWith(today(0))) {
                accepted++;
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>接单排行</title></head><body>"
                + "<h3>接单排行</h3><p>" + escape(store.getString("storeName")) + "：今日已接单 " + accepted + " 单</p>"
                + "</body></html>";
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
