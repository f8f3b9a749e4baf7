package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's REST backend, on 127.0.0.1. Every route answers HTTP 200 with
 * {status, msg, data}: status 200 on success, otherwise the refusal's status and msg. Files are
 * served under /files/. State lives in memory (see Store) and is lost when the server stops.
 */
public final class BackendServer {

    /** A route: reads the request and returns the envelope's data, or throws a Refusal. */
    interface Route {
        Object handle(Req r);
    }

    /** A refused request, answered with this status and message. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final OrderRoutes orderRoutes;
    private volatile Consumer<String> log = System.out::println;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store("http://127.0.0.1:" + port(), line -> log.accept(line));
        new UserRoutes(store).register(routes);
        new CatalogRoutes(store).register(routes);
        new GoodsRoutes(store).register(routes);
        orderRoutes = new OrderRoutes(store);
        orderRoutes.register(routes);
        new WordRoutes(store).register(routes);
        routes.put("/app/user/upload", this::upload);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Runs the server on the port named by the system property backend.port (8080 by default) until killed. */
    public static void main(String[] args) {
        BackendServer s = start(Integer.getInteger("backend.port", 8080));
        System.out.println("backend listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts a server on 127.0.0.1 at the port, or at any free port when it is 0. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Where the server writes its log lines, among them "sendSms <phone> code <code>". */
    public void setLog(Consumer<String> log) {
        this.log = log;
    }

    /** The payment provider's confirmation that the payment for the order code went through. */
    public void confirmPayment(String ordercode) {
        synchronized (store) {
            orderRoutes.confirmPayment(ordercode);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            try {
                Route route = routes.get(path);
                if (route == null) throw new Refusal(404, "没有这个接口：" + path);
                Req req = parse(ex);
                Object data;
                synchronized (store) {
                    data = route.handle(req);
                }
                body.put("status", 200);
                body.put("msg", "成功");
                body.put("data", data);
            } catch (Refusal e) {
                body.put("status", e.status);
                body.put("msg", e.getMessage());
                // The verification form stays open only when data is set, so its refusals carry it.
                if (path.equals("/app/user/realAppUser")) body.put("data", e.getMessage());
            } catch (RuntimeException e) {
                log.accept("error on " + path + ": " + e);
                body.put("status", 500);
                body.put("msg", "服务器错误：" + e);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("gif") ? "image/gif" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads the query string, then a url-encoded or multipart body, into a Req. */
    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(store, ex.getRequestHeaders().getFirst("authorization"));
        parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        } else if (type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (!m.find()) throw new Refusal(400, "multipart 缺少 boundary");
            parseMultipart(body, m.group(1), r);
        }
        return r;
    }

    private static void parseForm(String form, Req r) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body at its boundaries; a part with a filename is the uploaded file. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) throw new Refusal(400, "multipart 格式错误");
        pos += first.length;
        while (pos + 2 <= body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos + 2);
            int end = indexOf(body, next, pos + 2);
            if (headersEnd < 0 || end < 0 || headersEnd > end) throw new Refusal(400, "multipart 格式错误");
            String headers = new String(body, pos + 2, headersEnd - pos - 2, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                r.fileName = filename.group(1);
                r.fileBytes = content;
            } else if (name.find()) {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** /app/user/upload: stores the part "file" and answers the URL it is served at. */
    private Object upload(Req r) {
        if (r.fileBytes == null) throw new Refusal(400, "没有上传文件");
        String ext = "";
        int dot = r.fileName.lastIndexOf('.');
        if (dot >= 0 && r.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = r.fileName.substring(dot).toLowerCase();
        }
        String name = "upload" + store.id("file") + ext;
        store.files.put(name, r.fileBytes);
        return store.url(name);
    }
}
