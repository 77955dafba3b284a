/*
 * Holds the pieces a request is built from: each subclass supplies its own query map and post
 * body, and this class merges that query with a server-wide common set. getNetRequestGetBundle
 * copies the own params first and then adds only the common keys still missing, so both the order
 * and the precedence come from that copy. Beside the params it carries a preLocal flag and a
 * CallBack that callers read before making the request.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request. A subclass puts its own query params in createGetRequestBundle() and
 * its body in createPostRequestBundle(). getNetRequestGetBundle() adds the common params of the
 * server (for the fun/passport APIs: c_aver, c_src, c_v, devid) to the query; a param of the
 * subclass with the same name wins.
 *
 * Signed requests (c_sign) sign exactly the common params plus the subclass' own params, so no
 * other params are added here.
 */
public abstract class AbstractRequestParams {

    /**
     * Subclasses pass this to Utils when they read device identifiers while building their
     * bundles.
     */
    protected Context context;

    /**
     * Read only by the base createCommonRequestBundle; subclasses of AbstractJavaServerParams
     * replace that method, so for them this value is never added as a common param.
     */
    private String c_aver = "1.0";

    private boolean preLocal;

    private CallBack callBack;

    public AbstractRequestParams(Context ctx) {
        this.context = ctx;
    }

    protected abstract Map<String, String> createGetRequestBundle();

    protected abstract Bundle createPostRequestBundle();

    /**
     * The common query params of the server this request goes to.
     */
    protected Map<String, String> createCommonRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("c_aver", c_aver);
        params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("c_v", VelronoConfig.APP_VERSION_CODE);
        params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
        return params;
    }

    /**
     * Own query params plus the common ones.
     */
    public Map<String, String> getNetRequestGetBundle() {
        Map<String, String> params = getNetRequestGetBundleWithNoCommon();
        Map<String, String> common = createCommonRequestBundle();
        // The null check lets an override return null to add no common params at all.
        if (common != null) {
            for (Map.Entry<String, String> entry : common.entrySet()) {
                // This tests containsKey, not for a null value: an own key put with a null value,
                // such as an unset mobile, still blocks the common value of that name.
                if (!params.containsKey(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    /**
     * Own query params only.
     */
    public Map<String, String> getNetRequestGetBundleWithNoCommon() {
        // A new LinkedHashMap on every call, so the own params keep the order they were put in and
        // callers may change the result freely.
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, String> own = createGetRequestBundle();
        if (own != null) {
            params.putAll(own);
        }
        return params;
    }

    /**
     * May be null, because most subclasses have no post body and return null here.
     */
    public Bundle getNetRequestPostBundle() {
        return createPostRequestBundle();
    }

    /**
     * Own query params only, for requests to pages outside the app's API.
     */
    public Map<String, String> getNetNoPramaRequestGetBundle() {
        return getNetRequestGetBundleWithNoCommon();
    }

    public Bundle getNetNoPramaRequestPostBundle() {
        return createPostRequestBundle();
    }

    public String getC_aver() {
        return c_aver;
    }

    public void setC_aver(String c_aver) {
        this.c_aver = c_aver;
    }

    /**
     * Whether a cached copy is handed to the CallBack before the request is made.
     */
    public boolean isPreLocal() {
        return preLocal;
    }

    public void setPreLocal(boolean preLocal) {
        this.preLocal = preLocal;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the cached data read before a request (see isPreLocal).
     */
    public interface CallBack {
        void showCache(Object data);
    }
}
