/*
 * Holds one HTTP answer. The getters return exactly what the constructor received. The two maps
 * are stored by reference, not copied, so later changes by their owner show through getHeader and
 * getHeadersAll. Either map may be null: VelronoHttpEngine.httpGet passes null for both when
 * keepHeaders is false. When keepHeaders is true, headersAll is the engine's raw header map
 * itself.
 */
package com.velrono.android.http;

import java.util.Map;

/**
 * One HTTP answer: status code, body text (null for 304 and bodiless answers) and headers.
 * getHeader() holds the headers the caller asked the engine to keep, with ETag and Last-Modified
 * under VelronoHttpEngine.RESP_HEAD_ETAG / RESP_HEAD_LAST_MODIFY whatever case the server used;
 * getHeadersAll() holds every header as sent (the last value where a name repeats).
 */
public class ResponseWrapper {

    private int code;
    private String content;
    private Map<String, String> header;
    private Map<String, String> headersAll;

    public ResponseWrapper(int code, String content, Map<String, String> header,
                           Map<String, String> headersAll) {
        this.code = code;
        this.content = content;
        this.header = header;
        this.headersAll = headersAll;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getHeadersAll() {
        return headersAll;
    }
}
