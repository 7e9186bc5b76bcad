// Stand-in for the app's backend server (not available here): a small HTTP server on this machine that takes the
// app's form and multipart posts and answers JSON ({"result", "msg", "data"}) from data it keeps in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    /** One endpoint: takes the request, returns what is sent back as JSON (a String or byte[] is sent as it is). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A part of the server: its data and its endpoints. */
    public interface Module {
        void register(Backend backend);
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<String> requests = new ArrayList<>();
    private final AtomicInteger serving = new AtomicInteger();
    private volatile long lastAnswer;
    public Accounts accounts;
    public Posts posts;
    public Social social;
    public Circles circles;
    public Shop shop;
    public Office office;
    public Fws fws;
    public Legacy legacy;

    public static synchronized Backend get() {
        if (instance == null) {
            instance = new Backend();
        }
        return instance;
    }

    private Backend() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        reset();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Forgets all data: every module starts empty again. */
    public synchronized void reset() {
        routes.clear();
        requests.clear();
        accounts = new Accounts();
        posts = new Posts();
        social = new Social();
        circles = new Circles();
        shop = new Shop();
        office = new Office();
        fws = new Fws();
        legacy = new Legacy();
        for (Module m : new Module[]{accounts, posts, social, circles, shop, office, fws, legacy}) {
            m.register(this);
        }
    }

    public void route(String name, Route route) {
        routes.put(name, route);
    }

    /** The route registered under the name so far (a later module may wrap it), or null. */
    public Route routeOf(String name) {
        return routes.get(name);
    }

    /** Whether a request is being answered, or was answered within the given milliseconds. */
    public boolean busy(long withinMillis) {
        return serving.get() > 0 || System.currentTimeMillis() - lastAnswer < withinMillis;
    }

    /** The routes asked for so far, oldest first (e.g. "app/messageLogin"). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 1);
        m.put("msg", "成功");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("msg", msg);
        return m;
    }

    /** A JSON object of the keys and values, in their order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The page (from 1) of the list, at most size items. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** An amount as the app shows money, with two decimals. */
    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** The number in the text, or the fallback where there is none. */
    static double number(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** The time in the text, read with the pattern, or -1 where it does not match. */
    static long time(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The time as the app shows it ("yyyy-MM-dd HH:mm"). */
    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    /** The answer to a request whose token belongs to no session. */
    public static Map<String, Object> expired() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", -2);
        m.put("msg", "登录已过期");
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        serving.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswer = System.currentTimeMillis();
            serving.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        int status = 200;
        String body = "";
        byte[] bytes = null;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String name = path.replaceFirst("^/(lantin-oa|lantin)?/?", "").replaceFirst("\\.html?$", "");
            Call call = new Call(name, ex);
            Route route = routes.get(name);
            synchronized (this) {
                requests.add(name);
            }
            if (route == null) {
                status = 404;
                body = "";
            } else {
                Object result = route.handle(call);
                if (result instanceof byte[]) {
                    bytes = (byte[]) result;
                } else {
                    body = result instanceof String ? (String) result : gson.toJson(result);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request: its form, query and multipart fields, and the files it carried. */
    public final class Call {
        public final String name;
        public final Map<String, String> params = new HashMap<>();
        /** Every value of each field, in order (a field may repeat, e.g. "reimburseDate[]"). */
        public final Map<String, List<String>> values = new HashMap<>();
        public final Map<String, List<byte[]>> files = new HashMap<>();

        Call(String name, HttpExchange ex) throws IOException {
            this.name = name;
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The field's value, "" when it is missing. */
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user that the request's token belongs to, or null. */
        public Accounts.User user() {
            return accounts.byToken(get("token"));
        }

        /** All values of a field, [] when it is missing. */
        public List<String> all(String key) {
            List<String> v = values.get(key);
            return v == null ? new ArrayList<String>() : v;
        }

        private void put(String key, String value) {
            params.put(key, value);
            values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String field = head.replaceFirst("(?s).*?[;\\s]name=\"([^\"]*)\".*", "$1");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.computeIfAbsent(field, k -> new ArrayList<>()).add(bytes);
                } else {
                    put(field, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
