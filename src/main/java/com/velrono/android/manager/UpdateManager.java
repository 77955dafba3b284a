/*
 * Checks for a new version and shows a one-time update dialog on an Activity. requestUpdateInfo
 * stores a complete result in the static sUpdateInfo and broadcasts ACTION_UPDATE_INFO.
 * tryToShowUpdateInfo shows the dialog at once if that result is already there, and otherwise
 * registers a receiver that waits for the broadcast. Both sUpdateInfo and sHasShown are static, so
 * every instance shares the result and the shown flag for the life of the process. The Activity
 * from the constructor is held only weakly, so a finished Activity can still be collected.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import java.lang.ref.WeakReference;

/**
 * 版本更新：启动时检查升级(requestUpdateInfo，自动检查)，有新版本时在界面上弹出更新提示
 * (tryToShowUpdateInfo)，每次运行只提示一次。确定更新时发出app_update_send广播，由界面打开下载地址。
 * mpersist为"1"时是强制更新，不能取消，取消即退出。
 */
public class UpdateManager {

	/** 检查到新版本的广播(应用内) */
	public static final String ACTION_UPDATE_INFO = VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_info";

	/**
	 * Sent when the user confirms, with the NewUpdateInfoBean under the "update_data" extra.
	 */
	public static final String ACTION_UPDATE_SEND = VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_send";

	/** 检查方式：1自动 */
	private static final int CHECK_TYPE_AUTO = 1;

	private static NewUpdateInfoBean sUpdateInfo;

	private static boolean sHasShown;

	private Context mContext;

	private WeakReference<Activity> mActivityRef;

	private BroadcastReceiver mUpdateReceiver;

	public UpdateManager(Context context) {
		mContext = context.getApplicationContext();
		if (context instanceof Activity) {
			mActivityRef = new WeakReference<Activity>((Activity) context);
		}
	}

	/**
	 * 自动检查升级，有新版本时保存下来并通知界面
	 */
	public void requestUpdateInfo() {
		GetUpdateInfoTask task = new GetUpdateInfoTask(mContext, CHECK_TYPE_AUTO,
				new GetUpdateInfoTask.UpdateInfoCallBackListener() {
					@Override
					public void onSuccess(NewUpdateInfoBean result) {
						// A result without mid or mlink is dropped here, so no dialog is ever
						// shown for it.
						if (result == null || TextUtils.isEmpty(result.getMid())
								|| TextUtils.isEmpty(result.getMlink())) {
							return;
						}
						sUpdateInfo = result;
						Intent intent = new Intent(ACTION_UPDATE_INFO);
						intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
						mContext.sendBroadcast(intent);
					}
				});
		task.execute2();
	}

	/**
	 * 已有新版本信息时弹出提示；还没有时等检查结果(unregisterConnection停止等待)
	 */
	public void tryToShowUpdateInfo() {
		// Without an Activity from the constructor there is no window to show a dialog on.
		if (sHasShown || mActivityRef == null) {
			return;
		}
		if (sUpdateInfo != null) {
			showUpdateDialog();
			return;
		}
		// The null check keeps repeated calls from registering more than one receiver.
		if (mUpdateReceiver == null) {
			mUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Unregisters before showing, so the receiver handles only the first
					// broadcast.
					unregisterConnection();
					showUpdateDialog();
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_UPDATE_INFO);
			// From API 33 the receiver is registered as not exported, so only broadcasts sent from
			// this app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mUpdateReceiver, filter);
			}
		}
	}

	/**
	 * 消息(app_news_send)随推送下发，由界面的广播接收器处理，这里没有需要另外处理的
	 */
	public void workThreadNewsHandle() {
	}

	/**
	 * 停止等待检查结果
	 */
	public void unregisterConnection() {
		if (mUpdateReceiver != null) {
			try {
				// Unregistering a receiver that is no longer registered throws
				// IllegalArgumentException; it is swallowed and the field is cleared anyway.
				mContext.unregisterReceiver(mUpdateReceiver);
			} catch (Exception e) {
			}
			mUpdateReceiver = null;
		}
	}

	private void showUpdateDialog() {
		final NewUpdateInfoBean info = sUpdateInfo;
		final Activity activity = mActivityRef == null ? null : mActivityRef.get();
		if (info == null || sHasShown || activity == null || activity.isFinishing()) {
			return;
		}
		// Set before the dialog is built, so a second call from another instance or from the
		// receiver cannot show it again.
		sHasShown = true;
		// Only the exact string "1" makes the update forced: the dialog then cannot be cancelled,
		// and the negative button quits the app.
		final boolean force = "1".equals(info.getMpersist());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(TextUtils.isEmpty(info.getMtitle()) ? "发现新版本" : info.getMtitle());
		if (!TextUtils.isEmpty(info.getMcontent())) {
			builder.setMessage(info.getMcontent());
		}
		builder.setCancelable(!force);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(ACTION_UPDATE_SEND);
				intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
				intent.putExtra("update_data", info);
				activity.sendBroadcast(intent);
			}
		});
		builder.setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (force) {
					Utils.quitApp(activity);
				}
			}
		});
		builder.show();
	}
}
