// Small replacement for the app's backend (every *.example host and the Baidu web API):
// one in-process com.sun.net.httpserver server on 127.0.0.1:80 (http) and :443 (https) working on
// the in-memory state of State, with the catalogue from catalogue.json. Hosts come from the hosts file
// beside it (-Djdk.net.hosts.file), the TLS key from -Dbackend.keystore (see the README).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** A request: its path below /api and its parameters (query, form body, and the keys of a "json" param). */
    static final class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String key) {
            return (int) d(key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JSONObject json(String key) {
            try {
                return new JSONObject(s(key));
            } catch (Exception e) {
                return null;
            }
        }
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    private static HttpServer http;
    private static HttpsServer https;
    private static final Set<String> plain = ConcurrentHashMap.newKeySet();
    private static ExecutorService pool;
    private static volatile boolean failing;

    private Backend() {
    }

    /** Starts the server on a fresh state; a second call while it runs does nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        State.reset();
        plain.clear();
        if (ROUTES.isEmpty()) {
            UserApi.routes();
            OrderApi.routes();
            ShopApi.routes();
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", Backend::serve);
            http.setExecutor(pool);
            http.start();
            String ks = System.getProperty("backend.keystore");
            if (ks != null) {
                char[] pw = System.getProperty("backend.keystore.password", "changeit").toCharArray();
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(ks)) {
                    store.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                loadTls(ssl);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", Backend::serve);
                https.setExecutor(pool);
                https.start();
            }
        } catch (Exception e) {
            stop();
            throw e;
        }
        System.out.println("backend: listening on 127.0.0.1:80" + (https != null ? " and :443" : ""));
    }

    /** Loads the JDK's TLS tables once with Robolectric's Conscrypt provider set aside (under it they fail to load). */
    private static void loadTls(SSLContext ssl) {
        Provider[] all = Security.getProviders();
        for (Provider p : all) if (p.getName().startsWith("Conscrypt")) Security.removeProvider(p.getName());
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < all.length; i++) if (Security.getProvider(all[i].getName()) == null) Security.insertProviderAt(all[i], i + 1);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    /** Whether a request for this path came over plain http since the server started. */
    public static boolean overPlainHttp(String path) {
        return plain.contains(path);
    }

    /** While on, every request gets 503 with no body: a network failure without refused connections, which loopj retries. */
    public static void failAll(boolean on) {
        failing = on;
    }

    /** The last verify code made for this mobile (no SMS can be sent), or null. */
    public static String lastVerifyCode(String mobile) {
        synchronized (State.class) {
            return State.lastCode.get(mobile);
        }
    }

    /** Technician side of a service order (no technician app here): moves it to this ENUM_ORDER_STATUS. */
    public static void setOrderStatus(int orderId, int status) {
        synchronized (State.class) {
            OrderApi.setStatus(State.byId(State.orders, orderId), status);
        }
    }

    /** WeChat/Alipay notification: the payment made for this prepay id came through; settles it. */
    public static boolean payNotify(String prepayId) {
        synchronized (State.class) {
            return OrderApi.settle(prepayId);
        }
    }

    /** Alipay result for this user's mobile (Alipay has no prepay step): settles amount and trade no. */
    public static boolean alipayNotify(String mobile, String amount, String tradeNo) {
        synchronized (State.class) {
            return OrderApi.alipay(mobile, Double.parseDouble(amount), tradeNo);
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            if (failing) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getPath();
            if (!(ex instanceof HttpsExchange)) plain.add(path);
            Req r = new Req(path.startsWith("/api/") ? path.substring(4) : path);
            params(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) merge(r, new JSONObject(text));
            else params(r, text);
            JSONObject json = r.json("json");
            if (json != null) merge(r, json);
            String type = "application/json; charset=UTF-8";
            int status = 200;
            byte[] out;
            if (host != null && host.startsWith("api.map.baidu.com")) {
                out = ascii(ShopApi.baidu(r));
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                out = PIXEL;
            } else if (path.equals(new URL(State.cat.getJSONObject("ota").getString("apk")).getPath())) {
                type = "application/vnd.android.package-archive";
                out = ShopApi.updatePackage(path);
            } else if (!path.startsWith("/api/")) {
                type = "text/html; charset=UTF-8";
                String page = ShopApi.html(path);
                if (page.contains("<title>404</title>")) status = 404;
                out = page.getBytes(StandardCharsets.UTF_8);
            } else {
                Handler h = ROUTES.get(r.path);
                JSONObject reply;
                synchronized (State.class) {
                    reply = h == null ? State.fail(404, "no such call: " + r.path) : h.handle(r);
                }
                if (h == null) status = 404;
                out = ascii(reply);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            // no kept-alive connection outlives a stop and start of the server (tests restart it per class)
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] out = ascii(State.fail(500, String.valueOf(e)));
                ex.sendResponseHeaders(500, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception ignored) {
                // the reply was already under way
            }
        } finally {
            ex.close();
        }
    }

    private static void params(Req r, String raw) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        // raw non-ASCII (a URL left unencoded by its caller) came in as ISO-8859-1 chars
        if (!raw.chars().allMatch(c -> c < 128)) {
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String k = URLDecoder.decode(kv.substring(0, eq), "UTF-8").trim();
            r.p.put(k, URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void merge(Req r, JSONObject o) {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            r.p.putIfAbsent(k, String.valueOf(o.opt(k)));
        }
    }

    /** JSON text with every non-ASCII char escaped, so any client charset reads it. */
    private static byte[] ascii(JSONObject o) {
        StringBuilder sb = new StringBuilder();
        for (char c : o.toString().toCharArray()) {
            if (c < 128) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
