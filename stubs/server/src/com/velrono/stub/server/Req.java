// Stand-in for the app's HTTP backend: one request as the handlers see it (host, path, the query
// and form params merged, the raw body, the headers).
package com.velrono.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    final HttpExchange ex;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
        }
        if (h == null) {
            h = "";
        }
        int colon = h.indexOf(':');
        host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase();
        String p = uri.getRawPath();
        path = p == null || p.isEmpty() ? "/" : p;
        parseForm(uri.getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A request made in code (tests of a handler without HTTP). */
    Req(String method, String host, String path, Map<String, String> params, byte[] body) {
        this.ex = null;
        this.method = method;
        this.host = host;
        this.path = path;
        this.params.putAll(params);
        this.body = body == null ? new byte[0] : body;
    }

    private void parseForm(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String header(String name) {
        return ex == null ? null : ex.getRequestHeaders().getFirst(name);
    }

    /** The first non-empty value among the names, or "". */
    public String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.trim().isEmpty() && !"null".equals(v)) {
                return v.trim();
            }
        }
        return "";
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long l(String name, long def) {
        try {
            return Long.parseLong(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + params;
    }
}
