/*
 * Routes each request through serve, which answers /static/ with a fixed image, /uploads/ and
 * /download/ with file bytes, and every other path with the handler that UserApi, GoodsApi,
 * OrderApi and WalletApi registered through get or post. Each handler runs under a lock on the
 * shared Store. A thrown Api.Refused becomes the reply of Api.fail, and Api.Unauthorized becomes
 * Api.needLogin with status 401. The serving counter and lastServed feed idleMillis, so a test can
 * wait until the server has gone quiet.
 */
package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the shop backend that the app reaches at Urls.BASE_URL: an HTTP server on
 * 127.0.0.1 answering the paths of Urls with the {code, msg, data} envelope CommonPresenter reads.
 * Its state lives in Store, loaded from seed.json (system property shop.seed, default
 * stubs/server/seed.json under the working directory).
 *
 * Seed login: mobile 13800000000, password 123456.
 * Start alone: java ... ShopServer [port] (8080 by default); tests call ShopServer.start(0).
 * SMS codes are not sent but printed to stdout and readable with smsCode(mobile, event).
 * Payment is not served: orders, recharges and VIP orders stay unpaid.
 */
public class ShopServer {

    interface Handler {
        JSONObject handle(Request request) throws IOException;
    }

    /** 1x1 PNG served for every seed image under /static/. */
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    final Store store;
    final HttpServer server;
    final Path uploadDir;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String> verbs = new HashMap<>();
    final java.util.concurrent.atomic.AtomicInteger serving = new java.util.concurrent.atomic.AtomicInteger();
    volatile long lastServed = System.currentTimeMillis();

    ShopServer(Store store, int port) throws IOException {
        this.store = store;
        this.uploadDir = Files.createTempDirectory("shop-uploads");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        store.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store.latestVersion = System.getProperty("shop.latest_version");
        new UserApi(store, uploadDir).register(this);
        new GoodsApi(store).register(this);
        new OrderApi(store).register(this);
        new WalletApi(store).register(this);
    }

    public static ShopServer start(int port) throws IOException {
        String seed = System.getProperty("shop.seed", "stubs/server/seed.json");
        ShopServer shop = new ShopServer(Store.load(Paths.get(seed)), port);
        shop.server.start();
        return shop;
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server at " + shop.baseUrl());
    }

    /** "http://127.0.0.1:PORT/", the value for the app's shop.base_url. */
    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to mobile for event (mobilelogin, register, resetpwd, changemobile), or null. */
    public String smsCode(String mobile, String event) {
        synchronized (store) {
            return store.smsCodes.get(mobile + "|" + event);
        }
    }

    /** Makes api/version/checkvesion name this newer version (null: none, the default). */
    public void setLatestVersion(String version) {
        synchronized (store) {
            store.latestVersion = version;
        }
    }

    /** A copy of the rows of one table as they are now, for tests of what no screen shows. */
    public java.util.List<JSONObject> rows(String table) {
        synchronized (store) {
            return JSON.parseArray(JSON.toJSONString(store.table(table)), JSONObject.class);
        }
    }

    /**
     * Test set-up: adds a copy of the row of table whose key is id, with the fields given as name, value
     * pairs changed, under the next id; returns that id.
     */
    public int copyRow(String table, String key, int id, Object... changes) {
        synchronized (store) {
            JSONObject row = (JSONObject) store.find(table, key, id).clone();
            for (int i = 0; i < changes.length; i += 2) {
                row.put((String) changes[i], changes[i + 1]);
            }
            return store.insert(table, key, row);
        }
    }

    /** Milliseconds since the last request was answered; 0 while one is being answered. */
    public long idleMillis() {
        return serving.get() > 0 ? 0 : System.currentTimeMillis() - lastServed;
    }

    void get(String path, Handler handler) {
        routes.put("/" + path, handler);
        verbs.put("/" + path, "GET");
    }

    void post(String path, Handler handler) {
        routes.put("/" + path, handler);
        verbs.put("/" + path, "POST");
    }

    void serve(HttpExchange exchange) throws IOException {
        serving.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                send(exchange, 200, "image/png", PLACEHOLDER_PNG);
            } else if (path.startsWith("/uploads/") || path.startsWith("/download/")) {
                sendFile(exchange, path);
            } else if (!routes.containsKey(path)) {
                sendJson(exchange, 404, Api.fail("no such api: " + path));
            } else if (!verbs.get(path).equals(exchange.getRequestMethod())) {
                sendJson(exchange, 405, Api.fail("use " + verbs.get(path)));
            } else {
                Request request = read(exchange, path);
                JSONObject reply;
                int status = 200;
                // Handlers run one at a time under the store's lock, the same lock that smsCode,
                // setLatestVersion, rows and copyRow take, so neither a handler nor a test helper
                // sees rows half changed.
                synchronized (store) {
                    try {
                        reply = routes.get(path).handle(request);
                    } catch (Api.Refused refused) {
                        reply = Api.fail(refused.getMessage());
                    } catch (Api.Unauthorized unauthorized) {
                        reply = Api.needLogin();
                        status = 401;
                    }
                }
                sendJson(exchange, status, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, Api.envelope(500, String.valueOf(e), null));
        } finally {
            exchange.close();
            lastServed = System.currentTimeMillis();
            serving.decrementAndGet();
        }
    }

    Request read(HttpExchange exchange, String path) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("Token"));
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the parts of a multipart body: the "file" part into the request, the others into params. */
    static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // The +2 skips the CRLF that ends the delimiter line.
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                // The -2 drops the CRLF that comes before the next delimiter, so content holds
                // only the part's own bytes.
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    if ("file".equals(name)) {
                        request.fileName = fileName;
                        request.fileBytes = content;
                    }
                } else if (name != null) {
                    request.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Uploaded files, and the download of a newer app version (placeholder bytes). */
    void sendFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/download/")) {
            byte[] apk = ("stand-in package for version " + store.latestVersion).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        // Normalizing and then checking startsWith keeps a path such as /uploads/../x from
        // reaching outside uploadDir.
        Path file = uploadDir.resolve(path.substring("/uploads/".length())).normalize();
        if (!file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    static void sendJson(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        byte[] bytes = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json; charset=utf-8", bytes);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
