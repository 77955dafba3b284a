/*
 * A long-lived service that listens on two channels: EventBus, registered in onCreate for the
 * splash launch event, and one receiver for connectivity changes plus three app actions. It hands
 * the work off: LaunchManager runs the launch steps and promotion requests, PushUtils redoes push
 * setup, and results leave as broadcasts limited to this app's package. Registration in onCreate
 * is paired with teardown in onDestroy, and mReceiverRegistered keeps the unregister step to one
 * call.
 */
package com.velrono.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.event.EmptyEvent;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.LaunchManager;
import com.velrono.android.push.PushUtils;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

/**
 * 常驻的后台服务：
 * 闪屏的EmptyEvent(241)到来时执行启动流程(LaunchManager.launch(0))，回到前台时执行前台部分(launch(1))；
 * 把网络变化转成ACTION_NETWORK_*广播；处理ACTION_DO_PROMOTION(按位置取推广，结果以ACTION_PROMOTION_*广播返回)
 * 和ACTION_PULL_LOGIN(登录后重新注册推送，让设备token关联到用户)。
 */
public class PullService extends Service {

	public static final String ACTION_NETWORK_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.network_connect";
	public static final String ACTION_NETWORK_DISCONNECT = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.network_disconnect";
	public static final String ACTION_WIFI_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.wifi_connect";
	public static final String ACTION_DO_PROMOTION = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.do_promotion";
	public static final String ACTION_PULL_LOGIN = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.pull_login";
	public static final String ACTION_START_US_GET = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.start_us_get";
	public static final String ACTION_START_APP_INFO_IMMEDITAE = VelronoConfig.VELRONO_PACKAGE_NAME + ".action.start_app_info_immediate";
	public static final String BACK_TO_FORGROUND = Const.BACK_TO_FORGROUND;

	/** 闪屏通知服务开始启动流程的EmptyEvent动作码 */
	public static final int EVENT_ACTION_LAUNCH = 241;

	/** 拉取消息的间隔(毫秒) */
	public static long TIME_MESSGAE_INTERVAL = 30 * 60 * 1000L;
	/** 请求解锁数据的间隔(毫秒) */
	public static long TIME_UNLOCK_DATA_REQUEST_INTERVAL = 6 * 60 * 60 * 1000L;
	/** 资源(resource.htm等)更新的间隔(秒)，服务端可通过update_resource_interval修改 */
	public static long UPDATE_RESOURCE_INTERVAL = 60 * 60;

	/** 应用是否在前台 */
	public static boolean mBeForGround = false;

	/**
	 * Becomes true only after registerReceiver returns and is cleared on unregister, so onDestroy
	 * unregisters at most once.
	 */
	private boolean mReceiverRegistered;

	/**
	 * A single receiver serves all four filtered actions by branching on the action string; an
	 * intent that has no action is ignored.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Registering for CONNECTIVITY_ACTION delivers the current sticky state at once.
				// Skipping that first delivery means only real changes after registration produce
				// an ACTION_NETWORK_* or ACTION_WIFI_CONNECT broadcast.
				if (!isInitialStickyBroadcast()) {
					onNetworkChanged();
				}
			} else if (BACK_TO_FORGROUND.equals(action)) {
				// Code 1 runs the foreground part of the launch steps each time the app returns to
				// the front, while code 0 is used for the splash launch event. A new LaunchManager
				// is made for each call.
				new LaunchManager(getApplicationContext()).launch(1);
			} else if (ACTION_DO_PROMOTION.equals(action)) {
				// pos selects both the request and the reply action; a missing or unknown pos
				// produces no request and no reply.
				doPromotion(intent.getStringExtra("pos"));
			} else if (ACTION_PULL_LOGIN.equals(action)) {
				PushUtils.setupPushService(getApplicationContext());
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering with EventBus is what lets onEventMainThread receive the launch event;
		// onDestroy undoes it first.
		EventBusManager.getInstance().register(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(BACK_TO_FORGROUND);
		filter.addAction(ACTION_DO_PROMOTION);
		filter.addAction(ACTION_PULL_LOGIN);
		// The three-argument registerReceiver needs API 33. RECEIVER_NOT_EXPORTED limits delivery
		// to this app and the system, so system broadcasts such as CONNECTIVITY_ACTION still
		// arrive, while the three app actions can only come from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		mReceiverRegistered = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent is
		// never read here, because all work arrives by broadcast or EventBus.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onDestroy() {
		EventBusManager.getInstance().unregister(this);
		// The flag keeps a second onDestroy from calling unregisterReceiver on a receiver that is
		// no longer registered, which would throw IllegalArgumentException.
		if (mReceiverRegistered) {
			unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * 闪屏发出的事件(EventBus)
	 */
	public void onEventMainThread(EmptyEvent event) {
		// Only action 241 reacts; null events and other EmptyEvent actions are ignored. Code 0
		// runs the full launch steps.
		if (event != null && event.action == EVENT_ACTION_LAUNCH) {
			new LaunchManager(getApplicationContext()).launch(0);
		}
	}

	private void onNetworkChanged() {
		Context context = getApplicationContext();
		String action;
		// Wi-Fi is checked first, so a Wi-Fi link reports ACTION_WIFI_CONNECT rather than
		// ACTION_NETWORK_CONNECT. Exactly one of the three actions is sent for each change.
		if (Utils.isWifiConnection(context)) {
			action = ACTION_WIFI_CONNECT;
		} else if (Utils.isNetworkConnected(context)) {
			action = ACTION_NETWORK_CONNECT;
		} else {
			action = ACTION_NETWORK_DISCONNECT;
		}
		Intent intent = new Intent(action);
		// Without setPackage, the implicit broadcast could reach receivers in other apps.
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		sendBroadcast(intent);
	}

	/**
	 * 推广位置对应的结果广播
	 */
	private static String getPromotionAction(String pos) {
		// For example, pos login maps to ACTION_PROMOTION_LOGIN; anything outside the four names,
		// including null, gives null.
		if ("launch".equals(pos)) {
			return BaseSherlockActivity.ACTION_PROMOTION_SPLASH;
		} else if ("login".equals(pos)) {
			return BaseSherlockActivity.ACTION_PROMOTION_LOGIN;
		} else if ("register".equals(pos)) {
			return BaseSherlockActivity.ACTION_PROMOTION_REG;
		} else if ("account".equals(pos)) {
			return BaseSherlockActivity.ACTION_PROMOTION_ACCOUNT;
		}
		return null;
	}

	/**
	 * 按位置请求推广，结束时总会发出一次结果广播(取不到时data为null)，等待中的界面据此继续
	 */
	private void doPromotion(final String pos) {
		final String resultAction = getPromotionAction(pos);
		// This check comes before any request, so an unmapped pos neither fetches nor broadcasts,
		// and waiting screens get no reply in that case.
		if (TextUtils.isEmpty(resultAction)) {
			return;
		}
		new LaunchManager(getApplicationContext()).requestPromotion(pos,
				new AbstractController.IAdapter<PromotionStruct>() {

					// Whichever callback reaches send first decides the reply. Later ones, such as
					// requestEnd after requestSuccess, are dropped, so at most one broadcast goes
					// out per doPromotion call.
					private boolean sent;

					private void send(PromotionBean bean) {
						if (sent) {
							return;
						}
						sent = true;
						Intent intent = new Intent(resultAction);
						intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
						intent.putExtra("data", bean);
						sendBroadcast(intent);
					}

					@Override
					public void requestStart() {
					}

					@Override
					public void requestEnd() {
						// If requestEnd arrives before requestSuccess, it sends the null reply and
						// the later result is discarded by the flag.
						send(null);
					}

					@Override
					public void requestError(int code, String msg) {
						send(null);
					}

					@Override
					public void requestSuccess(PromotionStruct result) {
						// The result maps positions to beans. For example, pos account reads
						// result.map.get("account"); a null result, a null map or a missing entry
						// all send null.
						PromotionBean bean = null;
						if (result != null && result.map != null) {
							bean = result.map.get(pos);
						}
						send(bean);
					}
				});
	}
}
