package com.velrono.android.http;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.bean.CommonResponseStruct2;
import com.velrono.android.util.VelronoConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkUtils {

    private NetworkUtils() {
    }

    public static ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... pairs) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (pairs != null) {
            Collections.addAll(params, pairs);
        }
        return params;
    }

    /**
     * Turns an unsuccessful CommonResponseStruct2 into the exception callers see: the server's
     * "info" as message and its "status" as status code.
     */
    public static void dealApiException(CommonResponseStruct2 response) throws HttpException {
        String info = response.getInfo();
        throw new FLException(TextUtils.isEmpty(info) ? FLException.MSG_DATA_ERROR : info, response.getStatus());
    }

    /**
     * User agent of the app's own requests and of its in-app pages.
     */
    public static String getVelronoUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 Velrono/"
                + VelronoConfig.APP_VERSION_CODE + " VelronoSrc/" + VelronoConfig.FLAG_SRC_ANDROID;
    }

    /**
     * url plus the params as a URL-encoded query ("?" or "&" as the url needs). The url itself is
     * left as written; params with a null value are left out.
     */
    public static String appendQuery(String url, Map<String, String> params) {
        String query = encodeParams(params);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }

    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                appendPair(sb, entry.getKey(), entry.getValue());
            }
        }
        return sb.toString();
    }

    public static String encodeParams(List<? extends NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null || pair.getValue() == null) {
                    continue;
                }
                appendPair(sb, pair.getName(), pair.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * The string values of a post Bundle as a form body.
     */
    public static String encodeParams(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    appendPair(sb, key, String.valueOf(value));
                }
            }
        }
        return sb.toString();
    }

    private static void appendPair(StringBuilder sb, String name, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(urlEncode(name)).append('=').append(urlEncode(value));
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
