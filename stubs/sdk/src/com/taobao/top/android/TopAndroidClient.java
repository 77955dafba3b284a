// Stand-in for the Taobao TOP Android SDK (TopAndroidClient): clients are kept per app key, and
// getAndroidClientByAppKey never answers null. There is no network and no TOP service, so every
// api call answers TopApiListener.onException at once (an IOException), as a device that cannot
// reach the TOP gateway would; no threads.
package com.taobao.top.android;

import android.content.Context;

import com.taobao.top.android.api.TopApiListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {

    private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<String, TopAndroidClient>();

    private final String appKey;
    private String appSecret;
    private String callbackUrl;

    private TopAndroidClient(String appKey) {
        this.appKey = appKey;
    }

    public static void registerAndroidClient(Context context, String appKey, String appSecret,
            String callbackUrl) {
        synchronized (CLIENTS) {
            TopAndroidClient client = getAndroidClientByAppKey(appKey);
            client.appSecret = appSecret;
            client.callbackUrl = callbackUrl;
        }
    }

    public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
        synchronized (CLIENTS) {
            TopAndroidClient client = CLIENTS.get(appKey);
            if (client == null) {
                client = new TopAndroidClient(appKey);
                CLIENTS.put(appKey, client);
            }
            return client;
        }
    }

    public void api(TopParameters params, Long userId, TopApiListener listener, boolean async) {
        listener.onException(new IOException("TOP service not reachable"));
    }
}
