/*
 * Records user action events both through UMengAnalyticsHelper and into a local store, then
 * uploads the stored events to a server in batches. Each onEvent variant turns its data into a
 * URL-encoded key=value string and builds an ActionLog. The ActionLog is stamped with device,
 * user, version and the current seconds, and its insert is queued on a shared thread pool. Uploads
 * start from startUploadUserActLog on the singleton, which schedules dispatch after a delay.
 * dispatch asks the server for an upload URL, sends a compressed, DES-encoded text body, deletes
 * what was sent and repeats while at least 10 logs remain. getInstance must run before uploading,
 * because it sets the retention window used for pruning.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActionLog;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.exlibs.UMengAnalyticsHelper;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.DispatchParam;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserActLogCenter {

    public static final String SCREEN_LOCK_DIVIDER = "----";

    private Context context;
    /**
     * Built by the constructor on the thread that first calls getInstance, so delayed retries
     * posted here run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by all callers; set when an upload run is scheduled and cleared once dispatch
     * returns, and while it is true new upload requests just end their callback.
     */
    private static boolean isUpload;
    private static UserActLogCenter mInstance;
    /**
     * Retention in seconds: the configured day count times 86400, e.g. 7 days gives 604800;
     * refreshed on every getInstance call.
     */
    private static int TIME_KEEP_LOG;
    /**
     * Fewer stored logs than this skips the upload entirely; at most UPLOAD_LIMIT_MAX are read per
     * batch.
     */
    public static final int UPLOAD_LIMIT_MIN = 10;
    public static final int UPLOAD_LIMIT_MAX = 20000;

    /**
     * One pool of five threads runs both the local inserts and the scheduled uploads, so inserts
     * can happen while an upload is in progress.
     */
    private static ScheduledExecutorService mLogCenterExecutor = Executors.newScheduledThreadPool(5);

    private UserActLogCenter(Context context) {
        // Holds only the application context, so the singleton does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls ignore it but still recompute
     * TIME_KEEP_LOG from the current configuration.
     */
    public synchronized static UserActLogCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserActLogCenter(context);
        }
        TIME_KEEP_LOG = VelronoApplication.configResource.getSwitchs().getOrdertrack_keepduration() * 24 * 3600;
        return mInstance;
    }

    public static void onEvent(Context context, String eventId) {
        UMengAnalyticsHelper.onEvent(context, eventId);
        onVelronoEvent(context, eventId, "", null);
    }

    /**
     * acm containing "=" is treated as a query string and re-encoded pair by pair, e.g. "k=a b"
     * becomes "k=a+b"; any other acm is stored unchanged.
     */
    public static void onEvent(Context context, String eventId, String acm) {
        UMengAnalyticsHelper.onEvent(context, eventId, acm);
        if (isEventDataHasKey(acm)) {
            onVelronoEvent(context, eventId, "", getEncodedEventData(acm));
        } else {
            onVelronoEvent(context, eventId, "", acm);
        }
    }

    public static void onEvent(Context context, String eventId, String eventSubId, String acm) {
        UMengAnalyticsHelper.onEvent(context, eventId, acm);
        if (isEventDataHasKey(acm)) {
            onVelronoEvent(context, eventId, eventSubId, getEncodedEventData(acm));
        } else {
            onVelronoEvent(context, eventId, eventSubId, acm);
        }
    }

    /**
     * The value stored for Velrono comes from getEncodedEventData(param), which skips empty values
     * and URL-encodes each pair.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> param) {
        UMengAnalyticsHelper.onEvent(context, eventId, param);
        String event_data = "";
        if (param != null) {
            for (String key : param.keySet()) {
                if (!TextUtils.isEmpty(param.get(key))) {
                    event_data += key + "=" + param.get(key) + "&";
                }
            }
            if (event_data.length() > 0) {
                event_data.substring(0, event_data.length() - 1);
            }
        }
        onVelronoEvent(context, eventId, "", getEncodedEventData(param));
    }

    /**
     * Null or empty gives false; otherwise any "=" counts, e.g. "x=1" is true and "abc" is false.
     */
    public static boolean isEventDataHasKey(String event_data) {
        if (TextUtils.isEmpty(event_data)) {
            return false;
        } else {
            return event_data.contains("=");
        }
    }

    /**
     * Null or empty values are dropped, keys and values are UTF-8 URL-encoded, and the trailing
     * "&" is cut; e.g. {a:"1", b:""} gives "a=1", and a null map gives "".
     */
    public static String getEncodedEventData(Map<String, String> param) {
        StringBuffer uri = new StringBuffer();
        String strParams = "";

        if (param != null) {
            for (String key : param.keySet()) {
                if (!TextUtils.isEmpty(param.get(key))) {
                    try {
                        uri.append(URLEncoder.encode(key, "UTF-8"));
                        uri.append("=");
                        uri.append(URLEncoder.encode(param.get(key), "UTF-8"));
                        uri.append("&");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not reached in practice.
                        continue;
                    }
                }
            }

            strParams = uri.toString();
            if (strParams.length() > 0) {
                strParams = strParams.substring(0, strParams.length() - 1);
            }
        }
        return strParams;
    }

    /**
     * Only pieces that split into exactly two parts on "=" survive, e.g. "a=1&b&c=x=y&d=" gives
     * "a=1", since "d=" splits to a single part.
     */
    public static String getEncodedEventData(String eventData) {
        StringBuffer uri = new StringBuffer();
        String strParams = "";
        try {
            if (!TextUtils.isEmpty(eventData)) {
                String[] strs = eventData.split("&");
                if (strs.length > 0) {
                    for (int i = 0; i < strs.length; i++) {
                        String[] array = strs[i].split("=");
                        if (array.length == 2) {
                            String key = array[0];
                            String val = array[1];
                            uri.append(URLEncoder.encode(key, "UTF-8"));
                            uri.append("=");
                            uri.append(URLEncoder.encode(val, "UTF-8"));
                            uri.append("&");
                        }
                    }
                    strParams = uri.toString();
                    if (strParams.length() > 0) {
                        strParams = strParams.substring(0, strParams.length() - 1);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
        return strParams;
    }

    /**
     * The duration is always empty and the uid is set only while the user's OAuth is valid; the
     * insert runs on the pool, so this returns before the row is written.
     */
    private static void onVelronoEvent(final Context context, String eventId, String eventSubId, String eventData) {
        final ActionLog log = new ActionLog();
        log.setDevid(VelronoApiHelper.getInstance().getDeviceId());
        log.setDuration("");
        log.setEventData(eventData);
        log.setEventId(Utils.nullToBlank(eventId));
        log.setEventSubId(eventSubId);
        log.setMc(VelronoConfig.APP_MARKET_ID);
        log.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        log.setTs(VelronoUtils.getCurrentTimeSeconds());
        log.setUid(Utils.isUserOAuthValid() ? VelronoApplication.userAuthdata.id + "" : "");
        log.setVersion(VelronoConfig.APP_VERSION_CODE);
        mLogCenterExecutor.execute(new Runnable() {
            @Override public void run() {
                VelronoLocalEngine.getInstance(context).addActionLog(log);
            }
        });
    }

    /**
     * Removing pending Handler callbacks first drops any retry posted by dispatch, so only one
     * retry chain is ever waiting.
     */
    public void startUploadUserActLog(final int delaySeconds, final AbstractController.IAdapter<Void> callback) {
        if (isUpload) {
            if (callback != null) {
                callback.requestEnd();
            }
            return;
        } else {
            mHandler.removeCallbacksAndMessages(null);
            startUploadThread(delaySeconds, callback);
        }
    }

    /**
     * The flag is raised before scheduling so that a second request arriving during the delay is
     * turned away.
     */
    private void startUploadThread(final int delaySeconds, final AbstractController.IAdapter<Void> callback) {
        isUpload = true;
        mLogCenterExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                dispatch(delaySeconds, callback);
                isUpload = false;
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Reads up to 20000 logs; with fewer than 10, e.g. 9, only the callback is ended and nothing
     * is sent.
     */
    private void dispatch(final int delaySeconds, final AbstractController.IAdapter<Void> callback) {
        List<ActionLog> actionLogs = VelronoLocalEngine.getInstance(context).getActionLogs(UPLOAD_LIMIT_MAX);
        if (actionLogs != null && actionLogs.size() >= UPLOAD_LIMIT_MIN) {
            ActionLog lastLog = actionLogs.get(actionLogs.size() - 1);
            DispatchParam param = new DispatchParam(context);
            param.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
            param.setV(VelronoConfig.APP_VERSION_CODE);
            param.setType("2");
            try {
                DispatchData dispatchData = VelronoApi.getInstance(context).getDispatch(param);
                if (dispatchData != null) {
                    // An open value of 1 means upload now; any other value means wait for the
                    // given interval and prune old logs.
                    if (dispatchData.getOpen() == 1) {
                        boolean result = upload(dispatchData.getUrl(), buildBody(actionLogs));
                        if (result) {
                            // Deletes by the timestamp of the last log in the batch, then recurses
                            // for the next batch; each nested call runs its own finally, so
                            // requestEnd fires once per level.
                            VelronoLocalEngine.getInstance(context).deleteActionLog(lastLog.getTs());
                            dispatch(delaySeconds, callback);
                        }
                    } else {
                        // The interval is in seconds, e.g. 300 gives a 300000 ms delay, and the
                        // retry goes through startUploadUserActLog so the isUpload guard still
                        // applies.
                        if (dispatchData.getInterval() > 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startUploadUserActLog(delaySeconds, callback);
                                }
                            }, dispatchData.getInterval() * 1000);
                        }
                        // Cutoff is now minus retention, e.g. 1000000 − 604800 = 395200, passed to
                        // deleteActionLog.
                        VelronoLocalEngine.getInstance(context).deleteActionLog(VelronoUtils.getCurrentTimeSeconds() - TIME_KEEP_LOG);
                    }
                } else {
                    VelronoLocalEngine.getInstance(context).deleteActionLog(VelronoUtils.getCurrentTimeSeconds() - TIME_KEEP_LOG);
                }
            } catch (HttpException e) {
            } finally {
                if (callback != null) {
                    callback.requestEnd();
                }
            }
        } else {
            if (callback != null) {
                callback.requestEnd();
            }
        }
    }

    /**
     * One newline-terminated line per log with ten comma-separated fields in fixed order: event
     * id, sub id, data, ts, duration, uid, devid, src, version and mc; an empty list gives "".
     */
    private String buildBody(List<ActionLog> actionLogs) {
        String body = "";
        if (actionLogs != null && actionLogs.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (ActionLog log : actionLogs) {
                sb.append(log.getEventId()).append(",").append(log.getEventSubId()).append(",").append(log.getEventData()).append(",")
                        .append(log.getTs()).append(",").append(log.getDuration()).append(",").append(log.getUid()).append(",")
                        .append(log.getDevid()).append(",").append(log.getSrc()).append(",").append(log.getVersion()).append(",")
                        .append(log.getMc()).append("\n");
            }
            body = sb.toString();
        }
        return body;
    }

    /**
     * Returns true only when the upload call does not throw HttpException; an empty url or body
     * returns false without any request.
     */
    private boolean upload(String url, String body) {
        boolean isUploadSuccess = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(body)) {
            UploadParam params = new UploadParam(context);
            params.t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
            params.url = url;
            String encodeString = "";
            try {
                encodeString = DES.encodeOnly("DES_KEY_PLACEHOLDER", Utils.gzipText(body));
                params.body = encodeString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                VelronoApi.getInstance(context).upload(params);
                long current_seconds = VelronoUtils.getCurrentTimeSeconds();
                // Stores the time of the last successful upload, in seconds, under this key.
                VelronoPerference.saveLong(context, "TYPE_INTERFACE_ACTLOG", current_seconds);
                isUploadSuccess = true;
            } catch (HttpException e) {
            }
        }
        return isUploadSuccess;
    }
}
