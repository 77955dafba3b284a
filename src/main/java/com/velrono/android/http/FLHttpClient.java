package com.velrono.android.http;

import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.util.VelronoConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Form POSTs to the fun/passport APIs.
 * post/postPassport send the params plus the common ones (c_aver = the api version, c_src, c_v,
 * devid); the *WithAuth* variants add the logged-in user's userid and verify_code; postOnly sends
 * only the given params.
 */
public class FLHttpClient {

    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private String apiVersion = "1.0";

    private UserOAuthData authData;

    public FLHttpClient() {
    }

    public FLHttpClient(UserOAuthData authData) {
        this.authData = authData;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setVerifyCode(UserOAuthData authData) {
        this.authData = authData;
    }

    public Response post(String url) throws HttpException {
        return post(url, null);
    }

    public Response post(String url, List<BasicNameValuePair> params) throws HttpException {
        return doPost(url, withCommon(params, false));
    }

    public Response postPassport(String url, List<BasicNameValuePair> params) throws HttpException {
        return doPost(url, withCommon(params, false));
    }

    public Response postWithAuth(String url, List<BasicNameValuePair> params) throws HttpException {
        return postWithAuth(url, params, true);
    }

    /**
     * withCommon false sends the params and the auth fields only.
     */
    public Response postWithAuth(String url, List<BasicNameValuePair> params, boolean withCommon) throws HttpException {
        if (withCommon) {
            return doPost(url, withCommon(params, true));
        }
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            list.addAll(params);
        }
        addAuth(list);
        return doPost(url, list);
    }

    public Response postWithAuthPassport(String url) throws HttpException {
        return postWithAuthPassport(url, null);
    }

    public Response postWithAuthPassport(String url, List<BasicNameValuePair> params) throws HttpException {
        return doPost(url, withCommon(params, true));
    }

    public Response postOnly(String url, List<BasicNameValuePair> params) throws HttpException {
        return doPost(url, params);
    }

    /**
     * params go in the query; upload's byte[] "content" is the raw body, or its other values a
     * form body.
     */
    public Response postOnly(String url, List<BasicNameValuePair> params, Bundle upload) throws HttpException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                query.put(pair.getName(), pair.getValue());
            }
        }
        String fullUrl = NetworkUtils.appendQuery(url, query);
        byte[] content = upload == null ? null : upload.getByteArray("content");
        if (content != null) {
            return execute("POST", fullUrl, content, "application/octet-stream");
        }
        return execute("POST", fullUrl, utf8(NetworkUtils.encodeParams(upload)), FORM_TYPE);
    }

    /**
     * Image bytes of url (a plain GET), read through asBufferStream().
     */
    public Response postImg(String url) throws HttpException {
        return execute("GET", url, null, null);
    }

    private List<BasicNameValuePair> withCommon(List<BasicNameValuePair> params, boolean auth) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            list.addAll(params);
        }
        list.add(new BasicNameValuePair("c_aver", apiVersion));
        list.add(new BasicNameValuePair("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID)));
        list.add(new BasicNameValuePair("c_v", VelronoConfig.APP_VERSION_CODE));
        String devid = VelronoApiHelper.getInstance().getDeviceId();
        list.add(new BasicNameValuePair("devid", devid == null ? "" : devid));
        if (auth) {
            addAuth(list);
        }
        return list;
    }

    private void addAuth(List<BasicNameValuePair> list) {
        if (authData != null) {
            list.add(new BasicNameValuePair("userid", String.valueOf(authData.id)));
            list.add(new BasicNameValuePair("verify_code", authData.verifyCode == null ? "" : authData.verifyCode));
        }
    }

    private Response doPost(String url, List<BasicNameValuePair> params) throws HttpException {
        return execute("POST", url, utf8(NetworkUtils.encodeParams(params)), FORM_TYPE);
    }

    private Response execute(String method, String url, byte[] body, String contentType) throws HttpException {
        HttpURLConnectionImpl.RawResponse raw;
        try {
            raw = HttpURLConnectionImpl.getInstance(VelronoApplication.instance).execute(method, url, null, body, contentType);
        } catch (IOException e) {
            throw new FLException(FLException.MSG_NETWORK_ERROR, e, -1);
        }
        if (raw.code < 200 || raw.code >= 300) {
            throw new ResponseException(FLException.MSG_NETWORK_ERROR, raw.code);
        }
        return new Response(raw.code, raw.body);
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
