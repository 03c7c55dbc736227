// Stand-in for the shop backend (shop-api.example, not reachable here): a small local HTTP server
// that answers the app's /api/vN/... requests from the in-memory ShopState.
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP plumbing: every API call is a POST to /api/vN/path with a form (or multipart) body, answered
 * with {"status_code","message","data"}. Uploaded files are served back at GET /files/name.
 */
public final class ShopServer {

    /** One endpoint: returns the reply's data (a JsonElement, or null) or throws ShopState.Refused. */
    interface Handler {
        JsonElement handle(Request request) throws IOException;
    }

    /** A parsed API request. */
    static final class Request {
        final String route;
        /** Query and body fields; body fields win. */
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        /** "host:port" the client used (Host header). */
        final String host;
        /** The token's account; null on the endpoints that need no token. */
        ShopState.Account account;
        /** The reply's message on success; a handler may replace it. */
        String message = "操作成功";

        Request(String route, String host) {
            this.route = route;
            this.host = host;
        }

        /** The field's trimmed value, "" when missing. */
        String field(String name) {
            return ShopState.trim(fields.get(name));
        }

        /** The first of these fields that is present. */
        String field(String name, String alias) {
            return fields.containsKey(name) ? field(name) : field(alias);
        }

        /** ?page=N, default 1. */
        int page() {
            try {
                return Math.max(1, Integer.parseInt(field("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    /** A file part of a multipart body. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern API_PATH = Pattern.compile("/api/(v\\d+/.+?)/*");

    private final HttpServer http;
    private final ShopState state = new ShopState();
    public final MessageState messages = new MessageState();
    public final ProductState products = new ProductState();
    public final MineState mine = new MineState();
    public final HomeState home = new HomeState();
    public final OrderState orders = new OrderState();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Path fileDir;

    private ShopServer(int port) throws IOException {
        fileDir = Files.createTempDirectory("shopbackend-files");
        fileDir.toFile().deleteOnExit();
        AccountHandlers.register(this);
        PersonnelHandlers.register(this);
        MessageHandlers.register(this, messages);
        ProductHandlers.register(this, products);
        MineHandlers.register(this, mine);
        HomeHandlers.register(this, home);
        OrderHandlers.register(this, orders);
        StartHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "shopbackend-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    /** Starts a server on this port (0 = any free port) with the seed loaded. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public ShopState state() {
        return state;
    }

    /** Reloads the seed: tests start from known state. */
    public void reset() {
        state.reset();
        messages.reset();
        products.reset();
        mine.reset();
        home.reset();
        orders.reset();
    }

    /** Registers an endpoint that needs a valid token. */
    void route(String route, Handler handler) {
        routes.put(route, handler);
        open.put(route, false);
    }

    /** Registers an endpoint that works without a token. */
    void openRoute(String route, Handler handler) {
        routes.put(route, handler);
        open.put(route, true);
    }

    /** Stores an uploaded file and answers its URL on the host the client used. */
    String saveUpload(Request request, Upload upload) throws IOException {
        String ext = "";
        int dot = upload.filename.lastIndexOf('.');
        if (dot >= 0 && upload.filename.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
            ext = upload.filename.substring(dot).toLowerCase();
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(fileDir.resolve(name), upload.bytes);
        fileDir.resolve(name).toFile().deleteOnExit();
        return "http://" + request.host + "/files/" + name;
    }

    // ---------------------------------------------------------------- exchange handling

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Matcher m = API_PATH.matcher(path);
            if (!m.matches() || !routes.containsKey(m.group(1))) {
                reply(exchange, 404, envelope(1, "接口不存在: " + path, null));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, envelope(1, "只支持 POST 请求", null));
                return;
            }
            reply(exchange, 200, call(m.group(1), exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, envelope(1, "服务器内部错误", null));
        } finally {
            exchange.close();
        }
    }

    private JsonObject call(String route, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(route, host != null ? host : "127.0.0.1:" + port());
        parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        if (!open.get(route)) {
            request.account = state.accountForToken(request.fields.get("token"));
            if (request.account == null) {
                return envelope(1000, ShopState.isBlank(request.fields.get("token"))
                        ? "请先登录" : "登录状态已失效，请重新登录", null);
            }
        }
        try {
            JsonElement data = routes.get(route).handle(request);
            return envelope(0, request.message, data);
        } catch (ShopState.Refused e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        o.add("data", data != null ? data : JsonNull.INSTANCE);
        return o;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = fileDir.resolve(name).normalize();
        if (!name.matches("[A-Za-z0-9.]+") || !file.startsWith(fileDir) || !Files.isRegularFile(file)) {
            reply(exchange, 404, envelope(1, "文件不存在", null));
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- body parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses "a=1&b=x%20y" into the map. */
    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /** Splits a multipart/form-data body into fields and file parts. */
    private static void parseMultipart(byte[] body, String contentType, Request into) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            throw new ShopState.Refused("multipart 请求缺少 boundary");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2;
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    into.files.put(name.group(1), new Upload(filename.group(1), content));
                } else {
                    into.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
