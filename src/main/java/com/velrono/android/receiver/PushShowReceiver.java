/*
 * Handles three alarm broadcasts. For pulled notifications it loads the stored PullNotify by
 * request code, shows it and reports a display log after a random delay. For the other two actions
 * it looks up a stored alarm or clock entry, shows its notification and then deletes that entry.
 */
package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.exlibs.UMengAnalyticsHelper;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.push.PushManager;
import com.velrono.android.util.Const;
import com.velrono.android.util.NotifyUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Random;

public class PushShowReceiver extends BaseBroadCastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("pull_type_alarm_show")) {
			try {
				// Request code -1 is the default when the extra is missing, and it is used as the
				// lookup key "-1".
				int requestCode = intent.getIntExtra("requestCode",
						-1);
				PullNotify notify = VelronoPerference.getPullNotify(context,
						String.valueOf(requestCode));
				// A missing notification or a null title, content or link ends handling without
				// showing anything.
				if (notify == null || notify.getTitle() == null || notify.getTitle() == null ||
						notify.getContent() == null || notify.getLink() == null)
					return;
				if (PushManager.getInstance(context).isMsgSettingValid()) {
					SuperfanActionBean actionBean = new SuperfanActionBean();
					actionBean.setType(2);
					actionBean.setLink(notify.getLink());
					NotifyUtil.notifyUserActivity(context, notify.getTitle(),
							notify.getContent(), actionBean, notify.getBg(), requestCode, -1);
					// onReceive runs on the main thread, so this Handler posts to the main looper.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							final String deviceId = VelronoApiHelper.getInstance().getDeviceId();
							// With no device id yet, the stored certificate is loaded from local
							// storage before the log task runs.
							if (TextUtils.isEmpty(deviceId)) {
								DeviceBiz deviceBiz = new DeviceBiz(context);
								deviceBiz.loadCertFromLocal();
							}
							// 只有 id 为数字时才上报展示日志
							try {
								int id = Integer.parseInt(notify.getId());
								new AccessLogTask(context, 1002, id, notify.getId()).execute2();
							} catch (NumberFormatException e) {}
						}
					}, new Random().nextInt(60) * 1000);
				}
			} catch (Exception e) {
				Writer w = new StringWriter();
				e.printStackTrace(new PrintWriter(w));
				// The full stack trace is sent as one string prefixed with "PUSH||".
				UMengAnalyticsHelper.reportError(context, "PUSH||" + w.toString());
			}
			
		} else if (Const.ACTION_ALARM_SHOW.equals(intent.getAction())) {
			// Defaults to id 0 when the extra is missing; the id is turned into a string key for
			// lookup and delete.
			int alarmId = intent.getIntExtra("extra_alarm_id", 0);
			AlarmInfo info = VelronoBusiness.getInstance(context).queryAlarm(
					alarmId + "");
			if (info != null) {
				NotifyUtil.showNotification(context, 1000,
						info.getId(), info.getIfanli());
			}
			// The alarm is deleted whether or not it was found, so each alarm broadcast is handled
			// at most once.
			VelronoBusiness.getInstance(context).deleteAlarm(alarmId + "");
		} else if (Const.ACTION_ALARM_SF_SHOW.equals(intent.getAction())) {
			String key = intent.getStringExtra("extra_alarm_sf_key");
			// Only the first entry for the key is shown, and only when the list is non-empty.
			List<AlarmInfo> infoList = ClockManager.VelronoClock.queryClock(key);
			if(infoList!=null && !infoList.isEmpty())
			{
				AlarmInfo info=infoList.get(0);
				UserActLogCenter.onEvent(context, "sf-clock-show");
				NotifyUtil.showNotification(context, 1001,
						info.getId(), info.getIfanli());
			}
			// The clock entry for the key is removed after each broadcast, even when nothing was
			// shown.
			ClockManager.VelronoClock.deleteClock(key,null);
		}
	}
}
