package com.velrono.android.http;

import android.content.Context;

import java.io.IOException;

/**
 * Plain GET of a third-party https URL (the WeChat OAuth calls), answer as text.
 */
public class HttpsURLConnectionImpl {

    private static volatile HttpsURLConnectionImpl instance;

    private Context context;

    private HttpsURLConnectionImpl(Context context) {
        this.context = context;
    }

    public static HttpsURLConnectionImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpsURLConnectionImpl.class) {
                if (instance == null) {
                    instance = new HttpsURLConnectionImpl(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String doConnection(String url) throws IOException {
        HttpURLConnectionImpl.RawResponse response = HttpURLConnectionImpl.getInstance(context)
                .execute("GET", url, null, null, null);
        if (response.code >= 400) {
            throw new IOException("HTTP " + response.code + " " + url);
        }
        return response.bodyAsString();
    }
}
