// Stand-in for the app's backend server (not available here): a small HTTP server on this machine that takes the
// app's form and multipart posts and answers JSON ({"result", "msg", "data"}) from data it keeps in memory. Its port
// also takes the https addresses that the code names outright (CONNECT through the proxy setting) and serves the same
// routes over TLS, with a certificate made at start for those hosts (which it answers over TLS only), and the member
// pay code's websocket.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.ByteString;

public final class Backend {

    /** One endpoint: takes the request, returns what is sent back as JSON (a String or byte[] is sent as it is). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A part of the server: its data and its endpoints. */
    public interface Module {
        void register(Backend backend);
    }

    /** The https hosts that the code names outright; the certificate is made for them. */
    static final String[] HTTPS_HOSTS = {"www.shop-server.example", "www.shop.example", "www.appserver.example",
            "www.app-server.example", "www.app-host.example", "www.acceptshop.example", "www.reports.example",
            "image.mall-cdn.example", "api.thinkpage.cn", "api.shop.example", "shop.example", "www.app-backend.example",
            "www.joinshop.example", "www.mall.example", "www.outstore.example", "www.server.example",
            "www.shop-api.example", "www.shop-host.example", "www.shop-service.example", "www.shopapp.example",
            "www.storefront.example"};

    private static Backend instance;

    /** The stand-in's port: hands each connection to the HTTP server, or (CONNECT) to the TLS one. */
    private final ServerSocket front;
    private final HttpServer server;
    private final HttpsServer tls;
    private final HeldCertificate certificate;
    /** A key store file that holds the certificate alone, for the clients to trust. */
    private final File trustStore;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** The pay-code websockets open now (ws://<server>/sweepcodesocket/<user id>), by user id. */
    private final Map<String, List<Socket>> sockets = new ConcurrentHashMap<>();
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
            front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            HeldCertificate.Builder held = new HeldCertificate.Builder().commonName("backend stand-in");
            for (String host : HTTPS_HOSTS) {
                held.addSubjectAlternativeName(host);
            }
            certificate = held.build();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("backend", certificate.certificate());
            trustStore = File.createTempFile("backend", ".p12");
            trustStore.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustStore)) {
                store.store(out, "backend".toCharArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tls.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build().sslContext()));
        for (HttpServer s : new HttpServer[]{server, tls}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
        pool.execute(this::accept);
        reset();
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Makes this JVM's https clients trust the stand-in's certificate (the hosts it answers for), and no other. */
    public void trust() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Forgets all data: every module starts empty again. */
    public synchronized void reset() {
        routes.clear();
        requests.clear();
        for (List<Socket> open : sockets.values()) {
            for (Socket s : open) {
                close(s);
            }
        }
        sockets.clear();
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
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (!(ex instanceof HttpsExchange) && Arrays.asList(HTTPS_HOSTS).contains(host)) {
                status = 403;   // an https host asked over plain http
                body = "";
            } else if (route == null) {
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

    private void accept() {
        while (true) {
            try {
                Socket client = front.accept();
                pool.execute(() -> pass(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A client asking the proxy for an https address gets a tunnel to the TLS server; the rest goes on as it came. */
    private void pass(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String line = line(in);
            if (line.startsWith("CONNECT ")) {
                while (!line(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pipe(client, tls.getAddress().getPort(), "");
            } else if (line.startsWith("GET /sweepcodesocket/")) {
                listen(client, line.split(" ")[1].substring("/sweepcodesocket/".length()));
            } else {
                pipe(client, server.getAddress().getPort(), line + "\r\n");
            }
        } catch (IOException e) {
            close(client);
        }
    }

    /** Opens the pay-code websocket (RFC 6455) of the user and keeps it until the app closes it; it only sends. */
    private void listen(Socket client, String userId) throws IOException {
        InputStream in = client.getInputStream();
        String key = "";
        for (String h; !(h = line(in)).isEmpty(); ) {
            if (h.toLowerCase().startsWith("sec-websocket-key:")) {
                key = h.substring(h.indexOf(':') + 1).trim();
            }
        }
        String accept = ByteString.encodeUtf8(key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").sha1().base64();
        client.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        List<Socket> open = sockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        open.add(client);
        while (in.read() >= 0) {
            // what the app sends (its close) is not read
        }
        open.remove(client);
        close(client);
    }

    /** Whether the user's pay-code websocket is open. */
    public boolean listening(String userId) {
        return !sockets.getOrDefault(userId, new ArrayList<Socket>()).isEmpty();
    }

    /** Sends the message, as JSON in one text frame, on each of the user's pay-code websockets. */
    public void tell(String userId, Object message) {
        byte[] text = gson.toJson(message).getBytes(StandardCharsets.UTF_8);
        for (Socket s : sockets.getOrDefault(userId, new ArrayList<Socket>())) {
            synchronized (s) {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(0x81);
                    if (text.length < 126) {
                        out.write(text.length);
                    } else {
                        out.write(new byte[]{126, (byte) (text.length >> 8), (byte) text.length});
                    }
                    out.write(text);
                } catch (IOException e) {
                    close(s);
                }
            }
        }
    }

    /** Joins the client to the server on the port, the head already read from the client going first. */
    private void pipe(Socket client, int port, String head) throws IOException {
        Socket to = new Socket("127.0.0.1", port);
        to.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
        pool.execute(() -> copy(to, client));
        copy(client, to);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException e) {
            // the other side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** One line of a request's head, without its line end. */
    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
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
