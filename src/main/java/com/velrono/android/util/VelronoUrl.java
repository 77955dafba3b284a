/*
 * Wraps java.net.URL so callers can read its parts, edit its query parameters and then rebuild a
 * URL string. The constructors parse the string once and decode the query into an
 * insertion-ordered map. The add, replace and remove methods edit that map. build() reassembles
 * scheme, user info, host, port and path from the parsed URL, re-encodes the edited map as the
 * query and uses the ref field as the fragment. getQuery, getFile and getRef read the parsed URL,
 * so they never show query edits or setRef.
 */
package com.velrono.android.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class VelronoUrl {

    /**
     * Null when the string fails to parse; then every getter falls back to "" or -1 and build()
     * returns "".
     */
    private URL             mUrl;
    /**
     * Decoded parameters in original order; being a LinkedHashMap, the rebuilt query keeps that
     * order and new keys are appended at the end.
     */
    private Map<String, String>    mQueries;
    /**
     * Fragment used only by build(); the one-argument constructor takes it from the URL, the
     * two-argument one from its argument, even if null.
     */
    private String ref;

    private String url;

    public VelronoUrl(String url) {
        this.url = url;
        try {
            mUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (mUrl != null) {
            String query = mUrl.getQuery();
            mQueries = getQueryMap(query);
            ref = mUrl.getRef();
        } else {
            // With a bad URL the map still exists so the query methods work, though build()
            // ignores it.
            mQueries = new LinkedHashMap<String, String>();
        }
    }

    public VelronoUrl(String url, String ref) {
        this.url = url;
        this.ref = ref;
        try {
            mUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (mUrl != null) {
            String query = mUrl.getQuery();
            mQueries = getQueryMap(query);
        } else {
            mQueries = new LinkedHashMap<String, String>();
        }
    }

    /**
     * Null or empty values are ignored, so this cannot clear a fragment once set.
     */
    public void setRef(String ref) {
        if (!TextUtils.isEmpty(ref)) {
            this.ref = ref;
        }
    }

    public String getOriUrl() {
        return this.url;
    }

    public String getAuthority() {
        return mUrl != null ? mUrl.getAuthority() : "";
    }

    public String getHost() {
        return mUrl != null ? mUrl.getHost() : "";
    }

    public String getPath() {
        return mUrl != null ? mUrl.getPath() : "";
    }

    public String getQuery() {
        return mUrl != null ? mUrl.getQuery() : "";
    }

    public String getFile() {
        return mUrl != null ? mUrl.getFile() : "";
    }

    public String getRef() {
        // Reads the parsed fragment, not the ref field.
        return mUrl != null ? mUrl.getRef() : "";
    }

    public String getProtocol() {
        return mUrl != null ? mUrl.getProtocol() : "";
    }

    public int getPort() {
        // URL.getPort returns -1 when the string names no port.
        return mUrl != null ? mUrl.getPort() : -1;
    }

    public int getDefaultPort() {
        return mUrl != null ? mUrl.getDefaultPort() : -1;
    }

    /**
     * Keys go through addOrReplaceQuery one by one, so empty keys are skipped and existing values
     * overwritten.
     */
    public void addOrReplacequeries(Map<String, String> params) {
        if (params == null) {
            return;
        }

        for (String key : params.keySet()) {
            addOrReplaceQuery(key, params.get(key));
        }
    }

    /**
     * Keeps an existing value: adding "a"="2" when "a"="1" is present leaves "1".
     */
    public void addQuery(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (!mQueries.containsKey(key)) {
                mQueries.put(key, value);
            }
        }
    }

    public void addOrReplaceQuery(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mQueries.put(key, value);
        }
    }

    /**
     * Removing an absent key does nothing; re-adding a removed key puts it at the end of the
     * order.
     */
    public void removeQuery(String key) {
        if (mQueries.containsKey(key)) {
            mQueries.remove(key);
        }
    }

    public String getQueryParameter(String key) {
        return mQueries.get(key);
    }

    public boolean containsKey(String key) {
        return mQueries.containsKey(key);
    }

    public String build() {
        return generateNewUrl();

    }

    private String urlEncode(String in) {
        String encoded = "";
        // Null or empty parts become "", so a null value is written as "key=".
        if (TextUtils.isEmpty(in)) {
            return encoded;
        }
        try {
            // URLEncoder uses form encoding: a space becomes "+", and "a/b" becomes "a%2Fb".
            encoded = URLEncoder.encode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = in;
        }
        return encoded;
    }

    private String generateNewUrl() {
        if (mUrl == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mUrl.getProtocol() + "://");
        if (mUrl.getUserInfo() != null) {
            sb.append(mUrl.getUserInfo() + "@");
        }
        sb.append(mUrl.getHost());
        int port = mUrl.getPort();
        if (port > 0) {
            sb.append(":").append(port);
        }
        sb.append(mUrl.getPath());
        String queries = generateEncodedqueries();
        if (queries != null && queries.length() > 0) {
            sb.append("?");
            sb.append(queries);
        }
        // The fragment is appended as stored, without encoding.
        if (!TextUtils.isEmpty(ref)) {
            sb.append("#" + ref);
        }
        return sb.toString();
    }

    private String generateEncodedqueries() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : mQueries.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(urlEncode(key) + "=" + urlEncode(mQueries.get(key)));
        }
        return sb.toString();
    }

    private Map<String, String> getQueryMap(String queries) {
        Map<String, String> queryMap = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(queries)) {
            return queryMap;
        }
        // Each pair is split on its first "=" only, so "a=b=c&d" yields a→"b=c" and d→"". A
        // repeated key keeps its first position but takes the last value.
        String[] array = queries.split("&");
        for (String s : array) {
            String[] v = s.split("=", 2);
            try {
                if (v.length == 2) {
                    queryMap.put(URLDecoder.decode(v[0], "UTF-8"), URLDecoder.decode(v[1], "UTF-8"));
                } else if (v.length == 1) {
                    queryMap.put(URLDecoder.decode(v[0], "UTF-8"), "");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // A malformed escape such as "%zz" makes decoding throw, and the raw undecoded key
                // and value are stored instead.
                queryMap.put(v[0], v.length == 2 ? v[1] : "");
            }
        }
        return queryMap;
    }

    /**
     * Returns the live map, so changes made through it also change what build() writes.
     */
    public Map<String, String> getQueryMap() {
        return mQueries;
    }

}
