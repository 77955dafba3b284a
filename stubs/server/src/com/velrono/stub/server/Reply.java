// Stand-in for the app's HTTP backend: an answer (status code, type, headers, body) and the
// common envelope {status, info, data} every API answer uses (status 1 = ok).
package com.velrono.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public final int code;
    public final String type;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    // ---- envelope

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("info", "");
        m.put("data", data == null ? "" : data);
        return m;
    }

    public static Map<String, Object> fail(String info) {
        return fail(0, info, "");
    }

    public static Map<String, Object> fail(int status, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("info", info);
        m.put("data", data == null ? "" : data);
        return m;
    }
}
