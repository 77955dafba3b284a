/*
 * Fetches scheduled pull notifications and either schedules them as wall-clock alarms or shows
 * them at once. The constructor stamps the request time, and getContent sends it together with the
 * user id when the user is signed in. onSuccess cancels earlier alarms, saves the new list and
 * then walks it. Items with a full future time get an AlarmManager broadcast keyed by their
 * numeric id; items without a usable time are shown immediately and logged.
 */
package com.velrono.android.asynctask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.push.PullHandler;
import com.velrono.android.service.PullService;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SendNotifyTask extends FLGenericTask<PullNotify[]> {

    private String timeStamp;
    long timeInterval = PullService.TIME_MESSGAE_INTERVAL;
    private Context context;

    public SendNotifyTask(Context context) {
        super(context);
        this.context = context;
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // Seconds since the epoch, fixed when the task is built rather than when it runs; for
        // example, 12345678 ms becomes "12345".
        timeStamp = String.valueOf(ca.getTimeInMillis() / 1000);
    }

    @Override
    protected PullNotify[] getContent() throws HttpException {
        VelronoApi mApi = new VelronoApi(context);
            // Without valid OAuth the user id is sent as null.
            if (!Utils.isUserOAuthValid()) {
                return mApi.sendPullNotify(context, timeStamp, null);
            } else {
                return mApi.sendPullNotify(context, timeStamp, String.valueOf(VelronoApplication.userAuthdata.id));
            }
    }

    @Override
    protected void onAnyError(int error_code, String error_msg) {

    }

    @Override
    protected void onSuccess(PullNotify[] notifys) {
        if (context == null) {
            return;
        }

        if (notifys == null || notifys.length == 0) {
            return;
        }

        // Earlier alarms are cancelled and the list is saved only when the server returned at
        // least one item; an empty reply leaves existing alarms and saved data as they were.
        stopAlarmShowService(context);

        VelronoPerference.savePullNotify(context, notifys);

        for (int i = 0; i < notifys.length; i++) {
            timeInterval = notifys[i].getInterval();
            int[] value = parseTime(notifys[i].getTime());
            // Needs at least six numeric fields in year:month:day:hour:minute:second order; a
            // shorter or unparsable time goes to the show-now branch.
            if (value != null && value.length >= 6) {
                int year = value[0];
                int month = value[1];
                int day = value[2];
                int hour = value[3];
                int min = value[4];
                int second = value[5];

                Calendar calendar = Calendar.getInstance();
                Calendar currentCalendar = Calendar.getInstance();
                Date current = new Date();
                calendar.setTime(current);
                currentCalendar.setTime(current);

                calendar.set(Calendar.YEAR, year);
                // The server month is 1-based while Calendar.MONTH is 0-based, so 1 becomes
                // Calendar.JANUARY.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                // Fields not set here, such as milliseconds, keep the values of the current time.
                calendar.set(Calendar.SECOND, second);

                // The zone changes after the fields are set and before getTimeInMillis recomputes
                // the instant from them, so the fields are read as GMT+8 time whatever the
                // device's zone is.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                long timeInM = calendar.getTimeInMillis();

                // 比较现在时间 和设定时间
                if (currentCalendar.getTimeInMillis() < timeInM) {
                    // 设置警报
                    try {
                        // A non-numeric id throws here and only that item is skipped; items whose
                        // time has already passed get no alarm and are not shown.
                        startAlarmShowService(context, timeInM, Integer.parseInt(notifys[i].getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    // The id is parsed before anything is shown, so a non-numeric id drops the
                    // item with no notification and no log.
                    int id = Integer.parseInt(notifys[i].getId());
                    NotifyUtil.notifyUserActivity(ctx, notifys[i].getTitle(), notifys[i].getContent(),
                            notifys[i].getLink(), notifys[i].getBg(), id, -1);
                    new AccessLogTask(ctx, 1002, id, notifys[i].getId()).execute2();
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

    public static void stopAlarmShowService(Context ctx) {
        // Each stored notify's alarm is cancelled by its id, the code startAlarmShowService gave it.
        PullHandler.stopAlarmShowService(ctx);
    }

    public static void startAlarmShowService(Context ctx, long timeInM, int id) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("pull_type_alarm_show");
        intent.putExtra("requestCode", id);

        // The id serves as both request code and extra; FLAG_UPDATE_CURRENT plus AlarmManager.set
        // replacing any alarm for an equal PendingIntent means two items with the same id leave
        // only the later alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, timeInM, pi);
    }

    public static int[] parseTime(String time) {

        if (time == null) {
            return null;
        }

        String[] values = time.split(":");
        // Sized to the number of colon-separated parts, so "10:30" gives {10, 30}, which onSuccess
        // treats as having no time.
        int[] result = new int[values.length];
        try {
            for (int i = 0; i < values.length; i++) {
                result[i] = Integer.parseInt(values[i]);
            }
        } catch (Exception e) {
            // If any part is not an integer, the whole result is null.
            return null;
        }

        return result;
    }
}
