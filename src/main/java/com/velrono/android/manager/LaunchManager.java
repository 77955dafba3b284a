/*
 * Runs the app's start-up chain: launch marks the app as foreground, makes sure a device id exists
 * by loading a certificate when none is stored, then starts a device update whose finish triggers
 * the foreground refresh. Type 0 adds the A/B-test entrance hook and a quick-entry fetch, and the
 * splash flag in VelronoApplication is raised either at once when an entry cache exists or after
 * that fetch ends. The refresh always starts three tasks and starts a larger batch only when the
 * stored resource timestamp is at least the pull-service interval old. initLocalResource
 * separately loads cached or bundled entries, resources and mapping rules into application state.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.DeviceUpdateTask;
import com.velrono.android.asynctask.DynamicTask;
import com.velrono.android.asynctask.GetMappingRulesTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.asynctask.LoadCertificateTask;
import com.velrono.android.asynctask.PromotionTask;
import com.velrono.android.asynctask.RenewTask;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.FileUtil;
import com.velrono.android.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LaunchManager {
	private Context context;

	public LaunchManager(Context ctx) {
		this.context = ctx;
	}

	public void launch(final int type) {
		PullService.mBeForGround = true;
		deviceRegist(type);
	}

	private void deviceRegist(int type) {
		if (!TextUtils.isEmpty(VelronoApiHelper.getInstance().getDeviceId())) {
			// A stored device id skips the certificate request entirely.
			loadCertFinish(type);
		} else {
			// Certificate success and failure both continue the chain, so start-up does not stop
			// on a certificate error; onFinish does nothing.
			LoadCertificateTask loadCertificateTask = new LoadCertificateTask(context, new ITaskListener() {
				@Override
				public void onSuccess(Object obj) {
					loadCertFinish(type);
				}
				@Override
				public void onFinish() {
					
				}
				@Override
				public void onException(int errType, String errMsg) {
					loadCertFinish(type);
				}
			});
			loadCertificateTask.execute2();
		}
	}

	private void loadCertFinish(final int type) {
		// The update runs asynchronously; for type 0 the A/B-test hook runs here and again in the
		// update's onFinish, so it fires twice per type-0 launch.
		deviceUpdate(type);
		if (type == 0) {
			AbTestManager.onAppEntrance(context);
			
			/*
			 * 只有缓存数据不为空才做splash处理
			 */
			String localCache = VelronoPerference.getString(context, "entry_cache","");
			// With a cached entry list the splash is released now; without one it waits for
			// getQuickEntry to finish.
			if (!TextUtils.isEmpty(localCache))
				notifySplash();
		}
	}

	/**
	 * 设备信息更新
	 * 
	 * @param type
	 */
	private void deviceUpdate(final int type) {
		DeviceUpdateTask deviceUpdateTask = new DeviceUpdateTask(context, new ITaskListener() {
			@Override
			public void onSuccess(Object obj) {
			}
			
			@Override
			public void onFinish() {
				// The quick-entry fetch and the refresh start from onFinish; onSuccess and
				// onException do nothing.
				if (type == 0) {
					AbTestManager.onAppEntrance(context);
					getQuickEntry();
				}
				doBackToForground();
			}
			@Override
			public void onException(int errType, String errMsg) {
				
			}
		});
		deviceUpdateTask.execute2();
	}

	/**
	 * 请求后台快捷入口
	 */
	private void getQuickEntry() {
		// Runs the blocking request on a plain thread; the finally block raises the splash flag
		// even after an HttpException or an empty answer.
		new Thread() {
			public void run() {

				GetChannelsParam param = new GetChannelsParam(context);
				param.setC_aver("3.0"); // 固定使用3.0的参数
				// Sends the value stored under hp, which an earlier successful fetch set to the
				// entry_montanus homepage style.
				String hp = VelronoPerference.getString(context, "hp", "");
				param.setHp(hp);
				try {
					EntryGroup entryGroup = VelronoBusiness.getInstance(context).getEntryGroup(param);

					// Only a non-empty map replaces the global entry group, so a failed or empty
					// answer keeps the cached or bundled entries; the timestamp records when it
					// was replaced.
					if (entryGroup != null && entryGroup.getEntryListMap() != null && !entryGroup.getEntryListMap().isEmpty()) {
						VelronoApplication.entryGroup = entryGroup.getEntryListMap();
						Const.timeEntryGroup = VelronoUtils.getCurrentTimeSeconds();
						EntryList entryMontanus = VelronoApplication.entryGroup.get("entry_montanus");
						if (entryMontanus != null) {
							Const.homePageStyle = entryMontanus.getSummary().getHomepageStyle();
							VelronoPerference.saveString(VelronoApplication.instance, "hp", entryMontanus.getSummary().getHomepageStyle());
						}
					}
				} catch (HttpException e) {
					e.printStackTrace();
				} finally {
					notifySplash();
				}

			};
		}.start();
	}

	/**
	 * 通知splash,加载缓存完成
	 */
	private void notifySplash() {
		// Only sets a static flag; nothing is notified, so readers must check the flag themselves.
		VelronoApplication.loadCertFinish = true;
	}

	/**
	 * 切换回前台后的动作
	 */
	private void doBackToForground() {
		// These three run on every call; the block below is throttled by the TYPE_RESOURCE
		// timestamp.
		updateSubInfo();
		updateDynamicInfo();
		updateServerTime();
		// 更新请求,首页启动时
		long updateTime = VelronoPerference.getLong(context, "TYPE_RESOURCE", 0l);
		// 需要更新资源状态后的任务放在这里
		if ((VelronoUtils.getCurrentTimeSeconds() - updateTime) >= PullService.UPDATE_RESOURCE_INTERVAL) {
			saveUpdateTime(context, "TYPE_RESOURCE");
			updateDataResource();
			initAppUpdate();
			refreshLogin();
			updateMappingRules();
			updateLockScreenData();
			uploadUserActLog(10, null);
			updatePromotion();
			updateLocalSource();
		}
	}

	public void initLocalResource() {
		loadQuickEntryCache();
		initDataResource();
		loadIfanliMappingCache();
	}

	private void loadIfanliMappingCache() {
		String localStr = VelronoPerference.getString(context, "ifanli_mapping", "");
		// The cached rules replace the global list only when they parse and hold at least one
		// rule; an HttpException from parsing is printed and ignored.
		if (!TextUtils.isEmpty(localStr)) {
			try {
				MappingRuleList rules = new MappingRuleList(localStr);
				if (rules.getRules() != null && rules.getRules().size() > 0) {
					VelronoApplication.ifanliMappings = rules.getRules();
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadQuickEntryCache() {
		try {
			// Skips loading when entries are already in memory; the global map must be non-null
			// here, or the resulting exception is caught and printed like a parse failure.
			if (VelronoApplication.entryGroup.isEmpty()) {
				// 若未存储文件
				String localCache = VelronoPerference.getString(context, "entry_cache","");
				// 便读取上次返回的数据
				if (!TextUtils.isEmpty(localCache)) {
					EntryGroup entryGroup = new EntryGroup(localCache);
					VelronoApplication.entryGroup = entryGroup.getEntryListMap();
				}
				// 若存储文件为空，则读取包内配置文件
				else {
					// Falls back to the bundled entries_default.json when no entry cache is
					// stored.
					localCache = Utils.getJS(context, "entries_default.json");
					EntryGroup entryGroup = new EntryGroup(localCache);
					VelronoApplication.entryGroup = entryGroup.getEntryListMap();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDataResource() {
		// Prefers the cached resource.json and reads the bundled asset of the same name only when
		// the cache is empty.
		String data = FileCache.get(context).getAsString("resource.json");
		if (TextUtils.isEmpty(data)) {// 没有缓存
			InputStream inputStream = FileUtil.getStreamFromAssest(context, "resource.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			try {
				// Copies the asset in 4096-byte chunks; a read error keeps the bytes read so far,
				// and malformed JSON is dropped by the empty catch below, leaving resources unset.
				for (int n; (n = inputStream.read(b)) != -1;) {
					out.write(b, 0, n);
				}
			} catch (IOException e) {
			}
			// Decodes the bytes with the platform default charset.
			data = out.toString();
		}
		try {
			JSONObject obj = new JSONObject(data);
			GetResourceTask.handleResource(context, obj);
		} catch (Exception e) {
		}
	}

	private void updateDataResource() {
		GetResourceTask getResourceTask = new GetResourceTask(context,
				FLAsyncTask.THREAD_PRIORITY_FOREGROUND);
		getResourceTask.execute2();
	}

	/**
	 * 检测app更新
	 */
	private void initAppUpdate() {
		UpdateManager manager =new UpdateManager(context);
		manager.requestUpdateInfo();
	}

	/**
	 * 用户登录刷新
	 * 
	 */
	private void refreshLogin() {
		// Renews only when the stored OAuth data is valid, passing the global auth data to the
		// task.
		if (Utils.isUserOAuthValid()) {
			RenewTask mRenewTask = new RenewTask(context, FLAsyncTask.THREAD_PRIORITY_FOREGROUND, VelronoApplication.userAuthdata);
			mRenewTask.execute2();
		}
	}

	/**
	 * 更新ifanli Mapping 规则
	 */
	private void updateMappingRules() {
		GetMappingRulesTask mGetMappingRulesTask = new GetMappingRulesTask(context);
		mGetMappingRulesTask.execute2();
	}

	/**
	 * 获取订阅信息
	 * 
	 */
	private void updateSubInfo() {
		if (Utils.isUserOAuthValid()) {
			String userId = String.valueOf(VelronoApplication.userAuthdata.id);
			SubscribeManager.VelronoSubscribe.updateInfo(userId);
		}
	}

	/**
	 * 动态任务
	 */
	private void updateDynamicInfo() {
		DynamicTask dy = new DynamicTask(context);
		dy.execute2();
	}

	/**
	 * 更新锁屏，us数据
	 */
	private void updateLockScreenData() {
		Intent intent = new Intent();
		intent.setAction(PullService.ACTION_START_US_GET);
		// Only sends the PullService start broadcast; no result comes back to this class.
		context.sendBroadcast(intent);
	}

	/** 上传用户行为日志 */
	public void uploadUserActLog(int delaySeconds, AbstractController.IAdapter<Void> callback) {

		// Only the everyhour behavior type is throttled; any other type uploads at once.
		if ("everyhour".equals(VelronoApplication.configResource.getGenaral().getBehavior_type())) {

			// 每隔指定小时数上传一次
			int everyhour = VelronoApplication.configResource.getGenaral().getBehavior_interval();
			// An interval of zero or less turns the throttle off and uploads every time.
			if(everyhour > 0){
				long lastTime = VelronoPerference.getLong(context, "TYPE_INTERFACE_ACTLOG", 0l);
				long now = VelronoUtils.getCurrentTimeSeconds();
				// Example: interval 2 and last upload at 10000 skip at 17200, since 7200 is not
				// greater than 7200, and upload at 17201. A skipped upload still calls requestEnd
				// so the caller is not left waiting.
				if (now - lastTime > everyhour * 3600) {
					/* 立即上传 */
					UserActLogCenter.getInstance(context).startUploadUserActLog(delaySeconds, callback);
				} else {
					/* 不进行请求 */
					if (callback != null)
						callback.requestEnd();
				}
			}else{
				UserActLogCenter.getInstance(context).startUploadUserActLog(delaySeconds, callback);
			}
		} else {
			/* 立即上传 */
			UserActLogCenter.getInstance(context).startUploadUserActLog(delaySeconds, callback);
		}
	}

	private void updateServerTime() {
		GetServerTimeTask getServerTimeTask = new GetServerTimeTask(context);
		getServerTimeTask.execute2();
	}

	/**
	 * 获取少数人应用推广
	 */
	private void updatePromotion() {
		// Fetches with no position and merges the answer into the global promotion data, saving it
		// to file afterwards.
		final PromotionTask task = new PromotionTask(context, VelronoApplication.isNewDevice, null,
							new AbstractController.IAdapter<PromotionStruct>() {
							@Override
							public void requestStart() {
							}
							@Override
							public void requestSuccess(PromotionStruct data) {
								// A null answer is stored and saved as an empty struct with exsit
								// 0.
								if (data == null) {
									PromotionStruct nullStruct = new PromotionStruct();
									nullStruct.exsit = 0;
									VelronoApplication.globalPromotion = nullStruct;
									PromotionStruct.save2File(nullStruct);
								}
								if (data != null) {
									// Non-zero exsit merges entry by entry; exsit 0 replaces the
									// local data wholesale.
									if (data.exsit != 0) {
										if (VelronoApplication.getPromotionData() != null) {
											VelronoApplication.globalPromotion.exsit = 1;
											// Iterates a copy of the local map so keys missing
											// from the answer can be removed from the live map
											// inside the loop.
											for (Map.Entry<String, PromotionBean> entryLocal : new HashMap<String, PromotionBean>(VelronoApplication.getPromotionData().map)
																	.entrySet()) {
												String key = entryLocal.getKey();
												if (!data.map.containsKey(key)) {
													VelronoApplication.getPromotionData().map.remove(key);
												}
											}
										}
										for (Map.Entry<String, PromotionBean> entry : data.map
												.entrySet()) {
											String key = entry.getKey();
											PromotionBean valueBean = entry
													.getValue();
											if (VelronoApplication
													.getPromotionData() == null) {
												// Without local data a fresh struct with exsit 1 is
												// created before the first entry is merged.
												VelronoApplication.globalPromotion = new PromotionStruct();
												VelronoApplication.globalPromotion.exsit = 1;
											}
											if (VelronoApplication.getPromotionData().map
														.containsKey(key)) {
												PromotionBean localBean = VelronoApplication
														.getPromotionData().map
														.get(key);
												// A key whose id is unchanged keeps the local bean;
												// only a different id replaces it.
												if (valueBean.id != localBean.id) {
													VelronoApplication.getPromotionData().map
														.put(key,
																valueBean);
													}
											} else {
												VelronoApplication.getPromotionData().map
														.put(key, valueBean);
											}
										}
										PromotionStruct.save2File(VelronoApplication.getPromotionData());
									} else {
										VelronoApplication.globalPromotion = data;
										PromotionStruct.save2File(data);
									}
								}
							}
							@Override
							public void requestError(int errType, String errMsg) {
							}
							@Override
							public void requestEnd() {
							}
			});
		task.execute();
	}

	/**
	 * 按照广告位去请求频次信息，
	 * 这个方法供来源实际使用
	 * @param pos
	 * @param listener
	 */
	public void requestPromotion(String pos, AbstractController.IAdapter<PromotionStruct> listener) {
		// Unlike the start-up fetch, the answer goes straight to the caller's listener and is not
		// merged here.
		PromotionTask task = new PromotionTask(context, VelronoApplication.isNewDevice, pos, listener);
		task.execute2();
	}
	
	/**
	 * 执行更新来源的任务
	 */
	private void updateLocalSource(){
		ResourceUpdateTask task = new ResourceUpdateTask(context);
		task.execute2();
	}

	public static void saveUpdateTime(Context context,final String type) {
		long now = VelronoUtils.getCurrentTimeSeconds();
		// Stores the current time in seconds under the given key; doBackToForground measures the
		// TYPE_RESOURCE interval from it.
		VelronoPerference.saveLong(context, type, now);
	}
	
	//更新来源的具体实现：版本升级时清除序列化缓存，并删除sfbrand缓存
	private class ResourceUpdateTask extends FLGenericTask<Void>{

		public ResourceUpdateTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected Void getContent() throws HttpException {
			String oldVersion = VelronoPerference.getDeviceVersion(ctx);
			String app_ver = VelronoConfig.APP_VERSION_CODE;
			// Clears the whole serializable cache only when a stored version exists and
			// String.compareTo ranks the current code above it; with no stored version nothing is
			// saved or cleared here.
			if(!TextUtils.isEmpty(oldVersion) && app_ver.compareTo(oldVersion) > 0){
				VelronoPerference.saveDeviceVersion(ctx, app_ver);
				String backupDBPath = Environment.getExternalStorageDirectory() + "/" + VelronoConfig.VELRONO_CACHE_NAME + "/serializable";
				File file = new File(backupDBPath);
				if(file.exists()){
					FileUtil.delete(file);
				}
				
			}
			// The sfbrand folder is deleted on every run, upgrade or not.
			String sfbrandDataPath = Environment.getExternalStorageDirectory() + "/" + VelronoConfig.VELRONO_CACHE_NAME + "/serializable/sfbrand";
			File fileSfBrand = new File(sfbrandDataPath);
			if(fileSfBrand.exists()){
				FileUtil.delete(fileSfBrand);
			}
			
			return null;
		}

		/**
		 * The task only deletes files, so its callbacks are left empty.
		 */
		@Override
		protected void onSuccess(Void result) {
		}

		@Override
		protected void onAnyError(int code, String msg) {
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}
	};

}
