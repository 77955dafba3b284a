/*
 * Forwards browsing data to BindService as broadcasts limited to this app's package. A visited
 * item id is sent at most once per entry in the shared VelronoApplication.tbidBuffer, and page
 * monitor records are packed into MonitorBean objects. Each call sends a one-element list, because
 * list extras are what the receiving side reads.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.MonitorBean;
import com.velrono.android.service.BindService;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import java.util.ArrayList;

/**
 * 浏览器页面的监控：页面的打开、完成或出错(MonitorBean)，以及访问过的淘宝商品id，
 * 通过广播交给BindService保存和上传。
 */
public class MonitorController {

	private Context mContext;

	public MonitorController(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 记录访问过的淘宝商品id。同一用户已记录过的id不再发送(VelronoApplication.tbidBuffer，退出登录时清空)。
	 */
	public void addToTbIdList(long numid) {
		if (numid <= 0) {
			return;
		}
		String id = String.valueOf(numid);
		// The check and the add run under one lock on the shared buffer, so two threads passing
		// the same id send it only once; ids of zero or below never reach the buffer.
		synchronized (VelronoApplication.tbidBuffer) {
			if (VelronoApplication.tbidBuffer.contains(id)) {
				return;
			}
			VelronoApplication.tbidBuffer.add(id);
		}
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(id);
		Intent intent = new Intent(BindService.EXTRA_TBID_ADD_RECEIVER);
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		intent.putStringArrayListExtra(BindService.TB_ID_LIST, ids);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 一条页面监控记录(开始、完成或出错)：时间为毫秒，state 0出错、1完成、-1开始或被跟踪的资源
	 */
	public void addToMonitorList(String url, String startTime, String endTime, String note, int state,
			String error) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		MonitorBean bean = new MonitorBean();
		// The uid is empty when the login is not valid, and null times, note and error become
		// empty strings, so the bean never carries null for them.
		bean.setUid(Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
		bean.setUrl(url);
		bean.setStartTime(startTime == null ? "" : startTime);
		bean.setEndTime(endTime == null ? "" : endTime);
		bean.setState(state);
		bean.setError(error == null ? "" : error);
		bean.setNote(note == null ? "" : note);
		ArrayList<MonitorBean> list = new ArrayList<MonitorBean>();
		list.add(bean);
		Intent intent = new Intent(BindService.EXTRA_MONITOR_ADD_RECEIVER);
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		intent.putParcelableArrayListExtra(BindService.MONITOR_LIST, list);
		mContext.sendBroadcast(intent);
	}
}
