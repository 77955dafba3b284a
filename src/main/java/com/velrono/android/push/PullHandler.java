/*
 * Turns pulled notification records into in-app pop broadcasts, immediate notifications or timed
 * alarms, and schedules the repeating alarms that drive later pulls. The public handleNotifyData
 * saves the batch and then routes each record. A record with no sid goes straight to the private
 * handleNotifyData. A record with a sid first has its ShortlinkBean fetched by GetShortlinkTask,
 * whose success and error callbacks both end in that same private method. Alarms set there use the
 * record id as request code, which stopAlarmShowService later rebuilds to cancel them.
 */
package com.velrono.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ShortlinkBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.ShortlinkParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.NotifyUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PullHandler {

    public static final int PULL_TIME_SERVICE_START = 1;
    public static final int PULL_TIME_TIME_ARRIVE = 2;
    public static final int PULL_TIME_NETWORK_CONNECT = 3;
    public static final int PULL_TIME_SETTING_CHANGE = 4;
    public static final int PULL_TYPE_MESSAGE = 5;
    public static final int PULL_TYPE_NOTIFY = 6;

    /**
     * Created on the first createInstance call and reused, so every sid-bearing record of every
     * batch is fetched through the same handler.
     */
    private static PullHandler instance;
    /**
     * Holds only the most recently started task; each getShortlinkBean call overwrites it while
     * earlier tasks keep running.
     */
    private GetShortlinkTask mGetShortlinkTask;

    public static PullHandler createInstance() {
        if (instance == null) {
            instance = new PullHandler();
        }
        return instance;
    }

    /**
     * Only clears posted notifications; alarms set by startAlarmShowService stay scheduled until
     * stopAlarmShowService runs.
     */
    public void cancel(Context context) {
        NotifyUtil.clearAllNotification(context);
    }

    public static void handleNotifyData(Context context, PullNotify[] result) {
        if (null == context) {
            return;
        }
        // A null or empty batch returns before savePullNotify, so the stored records are left as
        // they were.
        if (null == result || result.length == 0) {
            return;
        }
        // Saved before any alarm is set, so stopAlarmShowService can later find the ids of alarms
        // this loop schedules.
        VelronoPerference.savePullNotify(context, result);
        for (int i = 0; i < result.length; i++) {
            // get short link bean
            final PullNotify pn = result[i];
            // Records without a sid are handled at once on the caller's thread, while sid records
            // wait for a network round trip, so results can appear out of array order.
            if (TextUtils.isEmpty(pn.getSid())) {
                handleNotifyData(context, pn, null);
            } else {
                PullHandler handler = PullHandler.createInstance();
                handler.getShortlinkBean(pn);
            }
        }
    }

    private static void handleNotifyData(Context context, PullNotify pn, ShortlinkBean slb) {
        // Push type 1 while the app is in front skips the time field and alarm entirely; the UI
        // receives the record and, if present, the short link.
        if (pn.getPushType() == 1 && PullService.mBeForGround) {
            // app front, broadcast inform UI thread show pop
            Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_push_msg");
            intent.putExtra("pull_notify", pn);
            if (null != slb) {
                intent.putExtra("short_link_bean", slb);
            }
            context.sendBroadcast(intent);
            return;
        }

        SuperfanActionBean action;
        // A fetched short link supplies its own action; otherwise the fallback is a type 2 action
        // carrying the record's own link.
        if (null != slb) {
            action = slb.getAction();
        } else {
            action = new SuperfanActionBean();
            action.setType(2);
            action.setLink(pn.getLink());
        }
        // Anything short of six fields means show now: a null time, "8:15" (two fields) or a part
        // that is not a number.
        int[] time = PullHandler.parseTime(pn.getTime());
        if (time == null || time.length < 6) {

            int id = -1;
            try {
                // The id must parse as an int because it is both the notification id and the
                // access-log id; if parsing or posting throws, neither the notification nor the
                // log happens.
                id = Integer.parseInt(pn.getId());
                NotifyUtil.notifyUserActivity(context, pn.getTitle(), pn.getContent(), action,
                        pn.getBg(), id, -1);
                new AccessLogTask(context, 1002, id, pn.getId())
                        .execute2();
            } catch (Exception e) {
            }
        } else {
            int year = time[0];
            int month = time[1];
            int date = time[2];
            int hour = time[3];
            int minute = time[4];
            int second = time[5];
            Calendar requestTime = Calendar.getInstance();
            // Both calendars start from VelronoUtils.getNowDate, so currentTime is the comparison
            // point and requestTime is overwritten field by field.
            Calendar currentTime = Calendar.getInstance();
            Date dateNow = VelronoUtils.getNowDate();
            requestTime.setTime(dateNow);
            currentTime.setTime(dateNow);
            requestTime.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so month 1 from the time string becomes JANUARY (0).
            requestTime.set(Calendar.MONTH, month - 1);
            requestTime.set(Calendar.DAY_OF_MONTH, date);
            requestTime.set(Calendar.HOUR_OF_DAY, hour);
            requestTime.set(Calendar.MINUTE, minute);
            requestTime.set(Calendar.SECOND, second);
            requestTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            long triggerAtMillis = requestTime.getTimeInMillis();
            // Only a time strictly after now is scheduled; a past or equal time is dropped with no
            // notification.
            if (currentTime.getTimeInMillis() < triggerAtMillis) {
                try {
                    // The record id doubles as request code, which lets stopAlarmShowService find
                    // this alarm again.
                    startAlarmShowService(context, triggerAtMillis, Integer.parseInt(pn.getId()));
                } catch (Exception e) {

                }
            }
        }
    }

    public void loopUnlockScreenData(Context context) {
        // The interval comes from the preference "update_unlock_interval", falling back to
        // PullService's constant when it is missing or not a number.
        long aInterval = PullService.TIME_UNLOCK_DATA_REQUEST_INTERVAL;
        String interval = VelronoPerference.getString(context,
                "update_unlock_interval",
                String.valueOf(PullService.TIME_UNLOCK_DATA_REQUEST_INTERVAL));
        try {
            aInterval = Long.parseLong(interval);
        } catch (NumberFormatException e) {
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(PullService.ACTION_START_US_GET);
        i.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a repeat call replace the earlier alarm
        // for this action. loopUpdateAppData uses another action, so the two alarms do not replace
        // each other.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long time = VelronoUtils.getCurrentTimeMillis();
        // Starting at the current time makes the first broadcast fire right away, then every
        // aInterval milliseconds.
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, aInterval, pi);
    }

    public void loopUpdateAppData(Context context) {
        long aInterval = PullService.TIME_MESSGAE_INTERVAL;
        String interval = VelronoPerference.getString(context, "update_app_info",
                String.valueOf(PullService.TIME_MESSGAE_INTERVAL));
        try {
            aInterval = Long.parseLong(interval);
        } catch (NumberFormatException e) {
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(PullService.ACTION_START_APP_INFO_IMMEDITAE);
        i.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long time = VelronoUtils.getCurrentTimeMillis();
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, aInterval, pi);
    }

    private void getShortlinkBean(PullNotify pn) {
        // Uses the application singleton's context, not the caller's, since the task outlives the
        // call.
        Context context = VelronoApplication.instance;
        mGetShortlinkTask = new GetShortlinkTask(context);
        mGetShortlinkTask.setPn(pn);
        mGetShortlinkTask.execute2();
    }

    private class GetShortlinkTask extends FLGenericTask<ShortlinkBean> {

        private PullNotify pn;

        public GetShortlinkTask(Context ctx) {
            super(ctx);
        }

        protected void onTaskBegin(){}

        public void setPn(PullNotify pn) {
            this.pn = pn;
        }

        @Override
        protected ShortlinkBean getContent() throws HttpException {
            ShortlinkParam shortlinkParam = new ShortlinkParam(ctx);
            shortlinkParam.setSid(pn.getSid());
            return VelronoApi.getInstance(ctx).getShortlink(shortlinkParam);
        }

        @Override
        protected void onSuccess(ShortlinkBean results) {
            // Success and failure both reach handleNotifyData, so a failed short-link lookup still
            // shows the record with the fallback action.
            PullHandler.handleNotifyData(ctx, pn, results);
        }

        @Override
        protected void onAnyError(int errorCode, String errorMessage) {
            PullHandler.handleNotifyData(ctx, pn, null);
        }

        @Override
        protected void onTaskFinished() {
        }
    }

    /**
     * parse time to int[]{year, month, date, hour, minute, seconds}
     * 
     * @param time
     * @return
     */
    public static int[] parseTime(String time) {
        // Returns null rather than a partial array when any part fails.
        if (time == null) {
            return null;
        }
        // "8:15:00" gives {8, 15, 0}, and an empty string yields one empty part, which fails
        // parsing and returns null.
        String[] split = time.split(":");
        int[] ret = new int[split.length];
        try {
            for (int i = 0; i < split.length; i++) {
                ret[i] = Integer.parseInt(split[i]);
            }
        } catch (Exception e) {
            return null;
        }
        return ret;
    }

    /**
     * Cancels the alarm of each stored notify, whose id is the request code it was scheduled with.
     */
    public static void stopAlarmShowService(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent matches startAlarmShowService's by action and request code; its missing extra
        // does not affect PendingIntent matching.
        Intent intent = new Intent("pull_type_alarm_show");
        for (PullNotify pn : VelronoBusiness.getInstance(context).getPullNotify()) {
            try {
                PendingIntent pendingintent = PendingIntent.getBroadcast(context,
                        Integer.parseInt(pn.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingintent);
            } catch (NumberFormatException e) {
            }
        }
    }

    public static void startAlarmShowService(Context context, long timeInM, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("pull_type_alarm_show");

        intent.putExtra("requestCode", requestCode);
        // A second call with the same request code replaces the earlier alarm for that record
        // instead of adding one.
        PendingIntent pendingintent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, timeInM, pendingintent);
    }
}
