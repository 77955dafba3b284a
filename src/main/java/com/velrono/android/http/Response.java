package com.velrono.android.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of an answer received by FLHttpClient, readable as text, JSON, the common message
 * envelope or a stream.
 */
public class Response {

    private final int statusCode;
    private final byte[] body;

    public Response(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body == null ? new byte[0] : body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String asString() {
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    public InputStream asBufferStream() {
        return new ByteArrayInputStream(body);
    }

    public JSONObject asJSONObject() throws HttpException {
        try {
            return new JSONObject(stripBom(asString()));
        } catch (JSONException e) {
            throw new ResponseException(HttpException.MSG_DATA_FORMAT_ERROR, e, statusCode);
        }
    }

    public VelronoMsg asVelronoMsg() throws HttpException {
        return new VelronoMsg(asJSONObject());
    }

    public VelronoMsg asPassportMsg() throws HttpException {
        return new VelronoMsg(asJSONObject(), VelronoMsg.TYPE_PASSPORT);
    }

    public static JSONObject asJSONObject(String text) throws HttpException {
        if (text == null) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        try {
            return new JSONObject(stripBom(text));
        } catch (JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public static VelronoMsg asVelronoMsg(JSONObject json) {
        return new VelronoMsg(json);
    }

    private static String stripBom(String text) {
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            return text.substring(1);
        }
        return text;
    }
}
