/*
 * Reports a browser page error to the server. handleLog builds a BrowserErrorInfo from the
 * caller's shop id, url and HTTP status code, which adds the user id, device id and a timestamp in
 * seconds. It writes the six values into a JSON object under short keys and hands the JSON text to
 * an AccessLogTask. One task is kept in a static field shared by every call, and a new one starts
 * only when the previous one is not RUNNING. Reports that arrive during a send are therefore
 * dropped, not queued. The constructor is private, so the helper is used only through its static
 * members.
 */
package com.velrono.android.util;

import android.content.Context;
import android.os.AsyncTask;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.exlibs.VelronoApiHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserErrorHelper {

    public static final String DEFAULT_VELRONO_SHOP_ID = "-1";

    private BrowserErrorHelper() {
    }

    /**
     * The last task started by handleLog. It is read and replaced only there; a new task replaces
     * it only once its status is no longer RUNNING.
     */
    private static AccessLogTask sAccessLogTask;


    /**
     * Returns without sending when context is null. The status code goes into the JSON as a string
     * (404 becomes "404"). It is also passed as an int to the task, together with the fixed 8000
     * argument.
     */
    public static void handleLog(Context context, String shopid, String url, int httpcode) {
        if (context == null) {
            return;
        }

        BrowserErrorInfo log = new BrowserErrorInfo(shopid, url, String.valueOf(httpcode));
        JSONObject jObject = new JSONObject();
        try {
            // Keys are written in the order uid, devid, shopid, url, httpcode, t. If a put throws,
            // the earlier keys stay and the object is still sent. A null value such as a null url
            // leaves its key out, because JSONObject.put with a null value removes the mapping.
            jObject.put(UID, log.getUid()).put(DEVID, log.getDevid())
                    .put(SHOPID, log.getShopid()).put(URL, log.getUrl())
                    .put(HTTPCODE, log.getHttpcode()).put(T, log.getT());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A finished or never-run task is replaced and a new send starts. A report that comes in
        // while the previous task is RUNNING is discarded.
        if (sAccessLogTask == null || sAccessLogTask.getStatus() != AsyncTask.Status.RUNNING) {

            sAccessLogTask = new AccessLogTask(context, 8000, httpcode, jObject.toString());
            sAccessLogTask.execute2();
        }

    }


    /**
     * JSON keys for the six BrowserErrorInfo fields, read only by handleLog.
     */
    private static final String UID = "uid";
    private static final String DEVID = "devid";
    private static final String SHOPID = "shopid";
    private static final String URL = "url";
    private static final String HTTPCODE = "httpcode";
    private static final String T = "t";


    /**
     * One error report held as six strings. Each setter returns this, so calls can be chained.
     */
    public static class BrowserErrorInfo implements Serializable {


        private static final long serialVersionUID = 1117942523338196236L;
        private String uid;
        private String devid;
        private String shopid;
        private String url;
        private String httpcode;
        private String t;

        /**
         * Takes uid from the id in VelronoApplication.userAuthdata, devid from VelronoApiHelper,
         * and t from the current time in seconds. Only shop id, url and code come from the caller.
         * userAuthdata must be non-null here or reading its id throws.
         */
        public BrowserErrorInfo(String shopid, String url, String httpcode) {
            this(String.valueOf(VelronoApplication.userAuthdata.id), VelronoApiHelper.getInstance().getDeviceId(), shopid, url,
                    httpcode, String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
        }


        public BrowserErrorInfo(String uid, String devid, String shopid, String url, String httpcode, String t) {
            this.uid = uid;
            this.devid = devid;
            this.shopid = shopid;
            this.url = url;
            this.httpcode = httpcode;
            this.t = t;
        }


        public String getUid() {
            return uid;
        }

        public BrowserErrorInfo setUid(String uid) {
            this.uid = uid;
            return this;
        }


        public String getDevid() {
            return devid;
        }


        public BrowserErrorInfo setDevid(String devid) {
            this.devid = devid;
            return this;
        }


        public String getShopid() {
            return shopid;
        }


        public BrowserErrorInfo setShopid(String shopid) {
            this.shopid = shopid;
            return this;
        }


        public String getUrl() {
            return url;
        }


        public BrowserErrorInfo setUrl(String url) {
            this.url = url;
            return this;
        }


        public String getHttpcode() {
            return httpcode;
        }


        public BrowserErrorInfo setHttpcode(String httpcode) {
            this.httpcode = httpcode;
            return this;
        }


        public String getT() {
            return t;
        }

        public BrowserErrorInfo setT(String t) {
            this.t = t;
            return this;
        }

        @Override
        public String toString() {
            return "BrowserErrorInfo [uid=" + uid + ", devid=" + devid + ", shopid=" + shopid
                    + ", url=" + url + ", httpcode=" + httpcode + ", t=" + t + "]";
        }

    }

}
