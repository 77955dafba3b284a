/*
 * Maps the app's request calls onto HttpURLConnectionImpl and turns status codes into results or
 * exceptions. Every public method first builds the URL with NetworkUtils.appendQuery and picks a
 * body and content type. It then goes through execute, which wraps IOException into FLException
 * with code -1. The String-returning methods pass the RawResponse to content, which accepts only
 * 2xx. The ResponseWrapper form of httpGet rejects only codes of 400 and above. Both singletons
 * keep just the application context and call the shared HttpURLConnectionImpl instance, so they
 * behave alike.
 */
package com.velrono.android.http;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET/POST of the app's API requests. The URL is used as written; GET params are appended as a
 * URL-encoded query, POST params go in the body. Answers are read whole (gzip decoded).
 *
 * Conditional GET: a caller that keeps Last-Modified/ETag values passes them in the request
 * headers under REQ_HEAD_LAST_MODIFY / REQ_HEAD_ETAG (empty values are not sent), finds the new
 * ones in ResponseWrapper.getHeader() under RESP_HEAD_LAST_MODIFY / RESP_HEAD_ETAG, and sees
 * code 304 with no content when nothing changed.
 */
public class VelronoHttpEngine {

    public static final String REQ_HEAD_LAST_MODIFY = "If-Modified-Since";
    public static final String REQ_HEAD_ETAG = "If-None-Match";
    public static final String RESP_HEAD_LAST_MODIFY = "Last-Modified";
    public static final String RESP_HEAD_ETAG = "ETag";

    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String TEXT_TYPE = "text/plain; charset=UTF-8";
    private static final String BINARY_TYPE = "application/octet-stream";

    /**
     * These are two independent, lazily created singletons. volatile makes the double-checked
     * locking in the getters publish a fully constructed engine.
     */
    private static volatile VelronoHttpEngine instance;
    private static volatile VelronoHttpEngine urlConnectionInstance;

    private Context context;

    private VelronoHttpEngine(Context context) {
        // Only the application context is kept, so an Activity passed in is not held. With the
        // singletons, the first caller's context is the one used from then on.
        this.context = context.getApplicationContext();
    }

    public static VelronoHttpEngine getInstance(Context context) {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two racing threads from each creating an engine. Context arguments after the
        // first call are ignored.
        if (instance == null) {
            synchronized (VelronoHttpEngine.class) {
                if (instance == null) {
                    instance = new VelronoHttpEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * The engine of the plain URL openers (openUrlByUrlConnection); it works like getInstance's.
     */
    public static VelronoHttpEngine getHttpUrlConnectionInstance(Context context) {
        // Uses the same scheme as getInstance but a separate field, so this is a different object,
        // although both lock on the class.
        if (urlConnectionInstance == null) {
            synchronized (VelronoHttpEngine.class) {
                if (urlConnectionInstance == null) {
                    urlConnectionInstance = new VelronoHttpEngine(context);
                }
            }
        }
        return urlConnectionInstance;
    }

    public String httpGet(String url, Map<String, String> params) throws HttpException {
        // content() turns any non-2xx code into FLException, 304 included. A missing body comes
        // back as an empty string.
        HttpURLConnectionImpl.RawResponse raw = execute("GET", NetworkUtils.appendQuery(url, params), null, null, null);
        return content(raw);
    }

    public ResponseWrapper httpGet(String url, Map<String, String> params, boolean keepHeaders) throws HttpException {
        return httpGet(url, params, keepHeaders, null);
    }

    /**
     * GET returning status, content and (keepHeaders) the answer's headers. A 304 comes back as
     * a wrapper with code 304; HTTP errors (400 and above) are thrown.
     */
    public ResponseWrapper httpGet(String url, Map<String, String> params, boolean keepHeaders,
                                   Map<String, String> headers) throws HttpException {
        HttpURLConnectionImpl.RawResponse raw = execute("GET", NetworkUtils.appendQuery(url, params), headers, null, null);
        // Only 400 and above are rejected here, so 304 and other 3xx codes reach the wrapper. For
        // example, 404 throws FLException carrying 404.
        if (raw.code >= 400) {
            throw new FLException(FLException.MSG_NETWORK_ERROR, raw.code);
        }
        Map<String, String> header = null;
        Map<String, String> headersAll = null;
        if (keepHeaders) {
            // headersAll is raw.headers itself, not a copy.
            headersAll = raw.headers;
            // A LinkedHashMap keeps the server's header order while ETag and Last-Modified are
            // rewritten to canonical case. For example, "etag: abc" ends up under ETag. If two
            // spellings of the same name arrive, the one iterated later wins.
            header = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> entry : raw.headers.entrySet()) {
                String key = entry.getKey();
                if (RESP_HEAD_ETAG.equalsIgnoreCase(key)) {
                    key = RESP_HEAD_ETAG;
                } else if (RESP_HEAD_LAST_MODIFY.equalsIgnoreCase(key)) {
                    key = RESP_HEAD_LAST_MODIFY;
                }
                header.put(key, entry.getValue());
            }
        }
        // A 304 has no body to read, so content is forced to null. For other codes the body text
        // is used, and it may itself be null, as content() also allows.
        return new ResponseWrapper(raw.code, raw.code == 304 ? null : raw.bodyAsString(), header, headersAll);
    }

    /**
     * POST with the params in the query. A byte[] under "content" in postParams is sent as the
     * raw body; otherwise postParams' values are sent as a form.
     */
    public String httpPost(String url, Map<String, String> params, Bundle postParams) throws HttpException {
        String fullUrl = NetworkUtils.appendQuery(url, params);
        // A byte[] under "content" takes precedence. The other entries of postParams are then not
        // sent at all.
        byte[] content = postParams == null ? null : postParams.getByteArray("content");
        HttpURLConnectionImpl.RawResponse raw;
        if (content != null) {
            raw = execute("POST", fullUrl, null, content, BINARY_TYPE);
        } else {
            raw = execute("POST", fullUrl, null, utf8(NetworkUtils.encodeParams(postParams)), FORM_TYPE);
        }
        return content(raw);
    }

    /**
     * POST with the params in the query and body as the raw (UTF-8 text) body.
     */
    public String httpPost(String url, Map<String, String> params, String body) throws HttpException {
        // A null body is replaced by an empty string before encoding, so execute always receives
        // an array and TEXT_TYPE.
        HttpURLConnectionImpl.RawResponse raw = execute("POST", NetworkUtils.appendQuery(url, params), null,
                utf8(body == null ? "" : body), TEXT_TYPE);
        return content(raw);
    }

    /**
     * POST with the params in the query and body as the raw body.
     */
    public String httpPost(String url, Map<String, String> params, byte[] body) throws HttpException {
        // A null array is replaced by an empty one, as in the String overload.
        HttpURLConnectionImpl.RawResponse raw = execute("POST", NetworkUtils.appendQuery(url, params), null,
                body == null ? new byte[0] : body, BINARY_TYPE);
        return content(raw);
    }

    private HttpURLConnectionImpl.RawResponse execute(String method, String url, Map<String, String> headers,
                                                      byte[] body, String contentType) throws HttpException {
        try {
            // An HttpException from the connection layer passes through unchanged. Only
            // IOException is wrapped, with -1 as the status code.
            return HttpURLConnectionImpl.getInstance(context).execute(method, url, headers, body, contentType);
        } catch (IOException e) {
            throw new FLException(FLException.MSG_NETWORK_ERROR, e, -1);
        }
    }

    private static String content(HttpURLConnectionImpl.RawResponse raw) throws HttpException {
        // Accepts 200 to 299 only. For example, a 204 with no body returns an empty string, while
        // a 301 or 304 throws with that code.
        if (raw.code < 200 || raw.code >= 300) {
            throw new FLException(FLException.MSG_NETWORK_ERROR, raw.code);
        }
        String text = raw.bodyAsString();
        return text == null ? "" : text;
    }

    private static byte[] utf8(String s) {
        try {
            // getBytes(String) declares a checked exception, so a catch is required. Every Java
            // platform must support UTF-8, so the default-charset fallback is not expected to run.
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
