// Stand-in for the app's HTTP backend. The app's plain-HTTP requests reach it as proxy requests
// (http.proxyHost/http.proxyPort), so each request line carries the absolute URL; requests are
// routed on host + path (case-insensitive, as the app writes both "Mobileapi" and "mobileapi").
// Unknown paths answer 404. State lives only for the run.
package com.velrono.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {

    /** One endpoint: answers a Map/List (sent as JSON), a String (text) or a Reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public static final String MAPI = "m.api.velrono.com";
    public static final String PASS = "passport.velrono.com";
    public static final String FUN = "fun.velrono.com";
    /** Host/path prefix of the placeholder images the data points at. */
    public static final String IMG = "http://" + MAPI + "/img/";

    static volatile boolean verbose;

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    final Data data;
    final State state;
    final Shapes shapes;

    private Server(int port) throws IOException {
        data = Data.load();
        state = new State(data);
        shapes = new Shapes(data, state);
        AccountApi.register(this);
        ConfigApi.register(this);
        ShopApi.register(this);
        SuperApi.register(this);
        UserDataApi.register(this);
        LegacyApi.register(this);
        prefix(MAPI, "/img/", Images::serve);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on port (0 = a free port). */
    public static Server start(int port) {
        try {
            Server s = new Server(port);
            s.http.start();
            current = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("server start failed: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (current == this) {
            current = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        verbose = true;
        Server s = start(port);
        System.out.println("stub server listening on 127.0.0.1:" + s.getPort()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
    }

    // ---- test hooks

    private static volatile Server current;

    /** The last verification code issued to a phone, mail or user name (no SMS exists). */
    public static String lastCode(String account) {
        Server s = current;
        return s == null ? null : s.state.lastCode(account);
    }

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Test hook: host + path of every request answered so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The state of this server (accounts, devices, subscriptions, uploads ...). */
    public State state() {
        return state;
    }

    // ---- routing

    void route(String host, String path, Handler h) {
        routes.put((host + path).toLowerCase(Locale.ROOT), h);
    }

    void prefix(String host, String pathPrefix, Handler h) {
        prefixRoutes.put((host + pathPrefix).toLowerCase(Locale.ROOT), h);
    }

    Handler find(String host, String path) {
        String key = (host + path).toLowerCase(Locale.ROOT);
        Handler h = routes.get(key);
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (key.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return h;
    }

    /** Answers a request made in code, without HTTP. */
    public Object call(String method, String host, String path, Map<String, String> params) throws Exception {
        Handler h = find(host, path);
        return h == null ? null : h.handle(new Req(method, host, path, params, null));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            requests.add(r.host + r.path);
            Handler h = find(r.host, r.path);
            if (h == null) {
                reply = Reply.text(404, "not found: " + r.host + r.path);
            } else {
                Object out = h.handle(r);
                reply = out instanceof Reply ? (Reply) out
                        : out instanceof String ? Reply.text(200, (String) out)
                        : Reply.json(out);
            }
            if (verbose) {
                System.out.println(reply.code + " " + r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "server error: " + e);
        }
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = reply.code == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    // ---- conditional GET (ETag / Last-Modified)

    static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static long parseHttpDate(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The JSON answer with an ETag (a hash of its text) and Last-Modified (when that text was
     * first answered); 304 with no body when the request's If-None-Match / If-Modified-Since show
     * the client already has it.
     */
    Reply conditional(Req r, String tag, Object value) {
        String text = Json.write(value);
        String etag = "\"" + Util.md5(text) + "\"";
        long modified = state.modifiedAt(tag, etag);
        String lastModified = httpDate(modified);
        String inm = r.header("If-None-Match");
        String ims = r.header("If-Modified-Since");
        boolean same;
        if (inm != null && !inm.isEmpty()) {
            same = inm.equals(etag);
        } else if (ims != null && !ims.isEmpty()) {
            long since = parseHttpDate(ims);
            same = since >= 0 && modified / 1000 <= since / 1000;
        } else {
            same = false;
        }
        Reply reply = same ? new Reply(304, "application/json; charset=UTF-8", null)
                : new Reply(200, "application/json; charset=UTF-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return reply.header("ETag", etag).header("Last-Modified", lastModified);
    }
}
