// Stand-in for the app's own server, which is not served here: a small in-process HTTP server on a
// loopback port that answers the app's API paths (lesson-doctor/api/..., lesson-user/api/...) from
// the in-memory state in ServerData, in the app's Result envelope. Requests are GET with query
// parameters or POST form-encoded, as the app's ApiClient sends them; the common fields (client,
// version, noncestr, timestamp) and the sign header are accepted and not checked.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {

    /** Envelope status codes: success, not logged in or token invalid, request refused. */
    static final String OK = "200";
    static final String NOT_LOGGED_IN = "501";
    static final String REFUSED = "400";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request: its path (no leading slash), the part after a route's prefix, and its fields. */
    static final class Req {
        final String method, path;
        final Map<String, String> params;
        String tail = "";
        /** A multipart request's Content-Type and body, which the params do not hold; else null. */
        String contentType;
        byte[] body;

        Req(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** What a handler answers: an envelope, (for the login calls) a bare object, or a page or file as it is. */
    static final class Reply {
        final JsonObject body;
        /** A page's or file's bytes and content type, sent instead of a body; else null. */
        byte[] bytes;
        String contentType;

        private Reply(JsonObject body) {
            this.body = body;
        }

        static Reply ok(Object data) {
            return envelope(OK, "成功", data, null);
        }

        static Reply done(String msg) {
            return envelope(OK, msg, null, null);
        }

        /** An empty page says so in its message, which screens show as their empty text. */
        static Reply page(List<?> all, Req req) {
            List<?> page = pageOf(all, req);
            return envelope(OK, page.isEmpty() ? "暂无数据" : "成功", page, String.valueOf(all.size()));
        }

        static Reply error(String status, String msg) {
            return envelope(status, msg, null, null);
        }

        static Reply notLoggedIn() {
            return error(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }

        static Reply bare(JsonObject body) {
            return new Reply(body);
        }

        static Reply file(String contentType, byte[] bytes) {
            Reply reply = new Reply(null);
            reply.contentType = contentType;
            reply.bytes = bytes;
            return reply;
        }

        static Reply envelope(String status, String msg, Object data, String totals) {
            JsonObject body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("code", Integer.parseInt(status));
            body.addProperty("msg", msg);
            body.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            if (totals != null) {
                body.addProperty("totals", totals);
            }
            return new Reply(body);
        }
    }

    interface Handler {
        Reply handle(Req req);
    }

    /** Thrown by a handler whose request needs a login and has no valid token: answered with "501". */
    static final class NotLoggedIn extends RuntimeException {
        private static final long serialVersionUID = 1L;

        NotLoggedIn() {
            super(null, null, false, false);
        }
    }

    /** The doctor of the request's token; "501" for a missing or unknown one. */
    static ServerData.Doctor loggedIn(ServerData data, Req req) {
        ServerData.Doctor doctor = data.doctorByToken(req.get("token"));
        if (doctor == null) {
            throw new NotLoggedIn();
        }
        return doctor;
    }

    /** The doctor of the request's token, null without one; "501" for a token that is not (or no longer) valid. */
    static ServerData.Doctor maybeLoggedIn(ServerData data, Req req) {
        return req.get("token").isEmpty() ? null : loggedIn(data, req);
    }

    private static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    private final ServerData data = new ServerData();
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixed = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private LocalServer(int port) throws IOException {
        AccountApi.register(this, data);
        ContentApi.register(this, data);
        LessonApi.register(this, data);
        OrderApi.register(this, data);
        ExamApi.register(this, data);
        CreditApi.register(this, data);
        MineApi.register(this, data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static LocalServer start(int port) {
        try {
            LocalServer local = new LocalServer(port);
            local.server.start();
            return local;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind 127.0.0.1:" + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public ServerData data() {
        return data;
    }

    /** Serves one path exactly, e.g. "lesson-doctor/api/doctor/findById". */
    void on(String method, String path, Handler handler) {
        exact.put(path, new Route(method, handler));
    }

    /** Serves every path under a prefix ending in "/"; the rest of the path is Req.tail. */
    void under(String method, String prefix, Handler handler) {
        prefixed.put(prefix, new Route(method, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            // GET {url} sends a whole path as one encoded segment ("/%2Flesson-doctor%2Fapi%2Fabout%2F1"):
            // it is served as the path it names.
            path = path.replaceAll("(?i)%2F", "/").replaceAll("/+", "/");
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = null;
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/")) {
                body = readAll(exchange.getRequestBody());
            }
            Req req = new Req(exchange.getRequestMethod(), path, params);
            req.contentType = type;
            req.body = body;
            Route route = exact.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> entry : prefixed.entrySet()) {
                    if (path.startsWith(entry.getKey()) && path.length() > entry.getKey().length()) {
                        route = entry.getValue();
                        req.tail = URLDecoder.decode(path.substring(entry.getKey().length()), StandardCharsets.UTF_8);
                        break;
                    }
                }
            }
            if (route == null) {
                send(exchange, 404, Reply.error("404", "没有这个接口: " + path));
            } else if (!route.method.equals(req.method)) {
                send(exchange, 405, Reply.error("405", "请求方式不支持: " + req.method));
            } else {
                Reply reply;
                try {
                    synchronized (data) {
                        reply = route.handler.handle(req);
                    }
                } catch (NotLoggedIn e) {
                    reply = Reply.notLoggedIn();
                }
                send(exchange, 200, reply);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, Reply.error("500", "服务器错误: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, Reply reply) throws IOException {
        byte[] bytes = reply.bytes != null ? reply.bytes : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply.bytes != null ? reply.contentType : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** a=1&b=%E4%B8%80 into the map; a later value of a name replaces an earlier one. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A JSON object from name, value pairs; null values are left out, as the app's beans read them as null. */
    static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                object.add((String) pairs[i], pairs[i + 1] instanceof JsonElement
                        ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
            }
        }
        return object;
    }

    /** The page pageNo (from 1) of pageSize items that the request asks for; all items without pageSize. */
    static <T> List<T> pageOf(List<T> all, Req req) {
        int size = req.getInt("pageSize", 0);
        if (size <= 0) {
            return all;
        }
        int page = Math.max(1, req.getInt("pageNo", 1));
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }
}
