package server;

import com.BravoZa.tdnt.util.EncryptUtil;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the shop server (BuildConfig.SERVER_HOST for the program, Base.url for the older
 * classes), which can't be reached here. It does not rebuild the shop: it answers each path from a
 * sample file and keeps what the app sent.
 *
 * <p>Use: {@code ShopServer server = ShopServer.start();} (a free port, the same one as the last
 * start in this JVM when it is still free, since Base.url is read once; {@code start(port)} for a
 * given one) listens on 127.0.0.1 and sets the system property {@code tdnt.server} to
 * "http://127.0.0.1:port", which HttpHelper and Base.url read. {@code server.stop()} ends it and
 * clears the property.
 * {@code server.requests()} lists what came in (path + decrypted alldata JSON), {@code
 * server.last("/userv2/login.html")} gives the JSON last posted to that path (null if none).
 * {@code server.answer(path, json)} makes this server answer a path with the given JSON instead
 * of its sample file (for a test's own case, e.g. a failure).
 *
 * <p>Requests: form posts (url-encoded, as Retrofit's @FormUrlEncoded and loopj's RequestParams
 * send, or multipart) whose field "alldata" is Base64(DES(json)) under the key in the system
 * property {@code tdnt.key} (EncryptUtil.getKey()).
 *
 * <p>Sample files: one per path, under stubs/server/ of the project folder (the "basedir" property
 * surefire sets, else the working directory), named after the path without its leading
 * "/" and with ".html" replaced by ".json": "/userv2/login.html" -> stubs/server/userv2/login.json,
 * "/login/dologin.html" -> stubs/server/login/dologin.json. A file holds the reply JSON exactly as
 * the calling code parses it after unwrapping (UTF-8):
 * <ul>
 * <li>the program (api/*Api, paths whose first segment ends in "v2"):
 * {@code {"code":1,"msg":"ok","data":{...}}} (a list: {@code "data":{"list":[...],"total":n}});
 * the server sends it as {@code {"alldata":"<that JSON as text>"}}.</li>
 * <li>the older classes (every other path): {@code {"state":1,"msg":"ok",...}} with whatever keys
 * the caller reads; the server sends {@code {"alldata":"<Base64(DES(that JSON))>"}}.</li>
 * </ul>
 * A path with no file answers {@code {"code":0,"msg":"no sample for <path>"}} (older paths:
 * {@code "state":0}), the app's failure shape.
 */
public class ShopServer {

    /** One request as the server saw it: its path and its decrypted alldata (null when none). */
    public static class Request {
        public final String path;
        public final String data;

        Request(String path, String data) {
            this.path = path;
            this.data = data;
        }
    }

    private static final File SAMPLES = new File(System.getProperty("basedir", "."), "stubs/server");

    /** Port of the last start: Base.url is read once per class loader, so later starts keep it. */
    private static int lastPort;

    private final HttpServer http;
    private final String url;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static ShopServer start() {
        if (lastPort != 0) {
            try {
                return start(lastPort);
            } catch (UncheckedIOException e) {
                // taken by something else: take a new one
            }
        }
        return start(0);
    }

    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port);
            lastPort = server.http.getAddress().getPort();
            server.http.start();
            System.setProperty("tdnt.server", server.url);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        if (url.equals(System.getProperty("tdnt.server"))) {
            System.clearProperty("tdnt.server");
        }
    }

    public String url() {
        return url;
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public String last(String path) {
        String data = null;
        for (Request r : requests) {
            if (r.path.equals(path)) data = r.data;
        }
        return data;
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String alldata = type != null && type.startsWith("multipart/")
                ? multipartField(body, type, "alldata") : formField(new String(body, StandardCharsets.UTF_8), "alldata");
        if (alldata == null) alldata = formField(ex.getRequestURI().getRawQuery(), "alldata");
        String data = null;
        if (alldata != null) {
            try {
                data = EncryptUtil.decryptTdnt(alldata);
            } catch (RuntimeException e) {
                data = null;
            }
        }
        requests.add(new Request(path, data));

        boolean program = path.matches("/[^/]*v2/.*");
        String reply = answers.get(path);
        if (reply == null) {
            File sample = new File(SAMPLES, path.substring(1).replaceAll("\\.html$", "") + ".json");
            if (sample.isFile()) {
                reply = new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8);
            } else {
                JSONObject fail = new JSONObject();
                fail.put(program ? "code" : "state", 0);
                fail.put("msg", "no sample for " + path);
                reply = fail.toJSONString();
            }
        }
        JSONObject out = new JSONObject();
        out.put("alldata", program ? reply : EncryptUtil.encryptTdnt(reply));
        byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // no keep-alive: a client that outlives this server must not reuse a connection to it
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String formField(String form, String name) {
        if (form == null) return null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String multipartField(byte[] body, String type, String name) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
                String value = part.substring(end + 4);
                return new String(value.substring(0, value.length() - 2).getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
