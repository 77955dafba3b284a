/*
 * Fetches the server resource JSON, either in full or for a single key, and applies each of its
 * sections to app-wide static state, preferences, the file cache and the databases. getContent
 * builds the request with the channel id and the optional key and hands it to VelronoBusiness.
 * onSuccess caches the response only when no key was set, then passes it to handleResource.
 * handleResource is public and static, so it can apply any such JSON, and it runs the section
 * handlers one after another in a fixed order. onTaskFinished tells the optional listener that the
 * task is over.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ConfigVelronoRule;
import com.velrono.android.bean.ConfigResource;
import com.velrono.android.bean.ConfigSuperIndex;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.MallJS;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.TaobaoFavHintContentBean;
import com.velrono.android.bean.TaobaoHintBean;
import com.velrono.android.bean.TaobaoKey;
import com.velrono.android.bean.UrlFilterBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.SplashController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.manager.FileCache;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.taobao.top.android.TopAndroidClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取资源
 * 
 */
public class GetResourceTask extends FLGenericTask<JSONObject> {

	/**
	 * FileCache entry name under which onSuccess stores the full, unkeyed response as text.
	 */
	public static final String DATA_SOURCE_NAME = "resource.json";

	/**
	 * Optional single resource key; when non-empty it narrows the request, and onSuccess then
	 * skips writing the cache.
	 */
	private String key;
	/**
	 * Optional callback, notified only from onTaskFinished; when it is null, completion passes
	 * silently.
	 */
	private ITaskListener mListener;

	/**
	 * Sets neither key nor listener, so this task always requests and caches the full resource and
	 * notifies nobody; autoExNumber is passed unchanged to the superclass.
	 */
	public GetResourceTask(Context ctx, int autoExNumber) {
		super(ctx, autoExNumber);
	}

	/**
	 * Keyed variant: the response applies its sections but never overwrites the cached full copy.
	 */
	public GetResourceTask(Context ctx, String key, ITaskListener listener) {
		super(ctx);
		this.key = key;
		mListener = listener;
	}

	/**
	 * Unkeyed variant with a listener, so the full response is cached.
	 */
	public GetResourceTask(Context ctx, ITaskListener listener) {
		super(ctx);
		this.mListener = listener;
	}

	@Override
	protected JSONObject getContent() throws HttpException {
		// The channel id always goes into the request; a key is added only when one was given.
		GetResourceParam param = new GetResourceParam(ctx);
		param.setChannel(ChannelManager.VelronoChannel.getId());
		if (!TextUtils.isEmpty(key)) {
			param.addKey(key);
		}
		return VelronoBusiness.getInstance(ctx).getResourceData(param);
	}

	@Override
	protected void onTaskBegin() {
	}

	@Override
	protected void onSuccess(JSONObject result) {

		// A null result skips both caching and handling, so all earlier static state stays as it
		// was.
		if (result != null) {
			// 保存到缓存中
			if (result != null && TextUtils.isEmpty(key)) {
				// Only unkeyed responses are written, so a response fetched for one key never
				// replaces the full cached copy.
				FileCache.get(ctx).put(DATA_SOURCE_NAME, result.toString());
			}

			// 处理资源信息
			handleResource(ctx, result);
		}

	}

	@Override
	protected void onAnyError(int errorno, String errmsg) {
	}

	/**
	 * Each handler reads its own top-level section. The taobao url rule, key and API-error
	 * handlers catch only JSONException, so other runtime exceptions from them (for example a
	 * failed cast when content is not an array) leave this method, and the handlers after them
	 * don't run.
	 */
	public static void handleResource(final Context ctx, JSONObject result) {

		// 外层配置
		try {
			// Built from the whole result; if construction throws, the previous configResource
			// value stays in place.
			VelronoApplication.configResource = new ConfigResource(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleSplashResource(ctx, result);
		handleCustomPageTitleResource(result);
		handleTaobaoRuleResource(result);
		handleTaobaoKeyResource(ctx, result);
		handleTaobaoApiErrorResource(result);
		handleRemoveAdsResource(result);
		handleTaobaoCartRuleResource(ctx, result);
		handleSwitchResource(ctx, result);
		handleWebviewExceptionMonitorResource(result);
		handleMoreItemsResource(ctx, result);
		handleInterstitialResource(ctx, result);
		handleGeneralReource(ctx, result);
		handleUserItemsResource(ctx, result);
		handleTaobaoFav(ctx, result);
		handleGdIdRulesResource(ctx, result);
		handleTaobaoJsRule(ctx, result);
		handleVelronoRule(ctx, result);
		
		// 京东规则处理 
		handleJDRule(ctx , result);
	}

	/**
	 * 马上领的处理
	 * @param ctx
	 * @param result
	 */
	private static void handleTaobaoFav(Context ctx, JSONObject result) {
		try {
			// The section's "content" must be a JSON array in string form. A parse failure or an
			// empty array returns early and keeps the previous taobaoHintBean.
			JSONObject taobaoFav = result.optJSONObject("confirm");
			if (taobaoFav != null) {
				String confirm = taobaoFav.optString("content");
				JSONArray contentArray = null;
				try {
					contentArray = new JSONArray(confirm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (contentArray == null || contentArray.length() == 0) {
					return;
				}
				List<TaobaoFavHintContentBean> contentList = new ArrayList<TaobaoFavHintContentBean>();
				for (int i = 0; i < contentArray.length(); i++) {
					TaobaoFavHintContentBean taobaoContentBean = new TaobaoFavHintContentBean();
					JSONObject contentObj = contentArray.optJSONObject(i);
					// A non-object element aborts the whole method, so the items parsed before it
					// are discarded and taobaoHintBean is not replaced.
					if (contentObj == null) {
						return;
					}
					taobaoContentBean.setButtonText(contentObj.optString("buttonText"));
					// Missing numeric fields become 0 and missing strings become "", following
					// optInt and optString.
					taobaoContentBean.setClickTimes(contentObj.optInt("clickTimes"));
					taobaoContentBean.setContent(contentObj.optString("content"));
					taobaoContentBean.setDayClickTimes(contentObj.optInt("dayClickTimes"));
					taobaoContentBean.setId(contentObj.optInt("id"));
					taobaoContentBean.setPageName(contentObj.optString("pageName"));
					taobaoContentBean.setTitle(contentObj.optString("title"));
					contentList.add(taobaoContentBean);
				}
				// The new bean replaces the static one only after every element has been read.
				TaobaoHintBean taobaoHintBean = new TaobaoHintBean();
				taobaoHintBean.setContentList(contentList);
				VelronoApplication.taobaoHintBean = taobaoHintBean;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 处理全局配置
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleGeneralReource(Context ctx, JSONObject result) {
		try {
			JSONObject jsonGeneral = result.optJSONObject("genaral");
			if (jsonGeneral != null) {
				String content = jsonGeneral.optString("content");
				if (!TextUtils.isEmpty(content)) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(content);
					} catch (JSONException e) {

						// Unparsable content returns before any global setting below is touched.
						return;
					}
					// Splash跳转限制
					SplashController.VelronoSplash.setSplashLimit(jsonObject.optInt("splashLimit"));
					String[] rules = null;
					JSONArray internalPageArray = jsonObject.optJSONArray("internalPage");
					// internalPage and sclick_rule replace their rule arrays only when the array
					// is present. Elements are taken with optString, so, for example, ["a", 5]
					// becomes {"a", "5"}.
					if (internalPageArray != null) {
						rules = new String[internalPageArray.length()];
						for (int i = 0; i < internalPageArray.length(); i++) {
							rules[i] = internalPageArray.optString(i);
						}
						VelronoApplication.resourceData.velronoInternalRules = rules;
					}
					JSONArray jsonArray = jsonObject.optJSONArray("goshop");
					if (jsonArray != null) {
						// Only the first goshop element is used; an empty array yields "".
						String goshopObject = jsonArray.optString(0);
						VelronoApplication.resourceData.goshopRule = goshopObject;
					}
					// The map is cleared before web_page_action is read, so a response without
					// that array leaves it empty.
					VelronoApplication.webPageActionMap.clear();
					// web_page_action
					JSONArray webPageActionArray = jsonObject.optJSONArray("web_page_action");
					if (webPageActionArray != null) {
						for (int i = 0; i < webPageActionArray.length(); i++) {
							JSONObject item = webPageActionArray.optJSONObject(i);
							if (item != null) {
								String regex = item.optString("regex");
								String func = item.optString("func");
								// Entries lacking regex or func are skipped, and a repeated regex
								// keeps the func of its last entry.
								if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(func)) {
									VelronoApplication.webPageActionMap.put(regex, func);
								}
							}
						}
					}

					// sclick_rule
					JSONArray sclickPageArray = jsonObject.optJSONArray("sclick_rule");
					if (sclickPageArray != null) {
						rules = new String[sclickPageArray.length()];
						for (int i = 0; i < sclickPageArray.length(); i++) {
							rules[i] = sclickPageArray.optString(i);
						}

						VelronoApplication.resourceData.sclickRules = rules;
					}

					try {
						// A missing key gives "", which makes parseInt throw; the exception is
						// caught and nobindMail stays unchanged. A value of "1" sets it true and
						// any other number sets it false.
						int bindmail = Integer.parseInt(jsonObject.optString("unionreg_bindemail"));
						VelronoApplication.resourceData.nobindMail = (bindmail == 1);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// 自动更新时间
					int updateInterval = jsonObject.optInt("update_resource_interval");
					// A zero, negative or missing interval leaves the current PullService value.
					if (updateInterval > 0) {
						PullService.UPDATE_RESOURCE_INTERVAL = updateInterval;
					}

					// 推送更新时间间隔
					long updatePushInterval = jsonObject.optLong("update_push_interval");
					// Stored as text in preferences only when positive.
					if (updatePushInterval > 0) {
						VelronoPerference.saveString(ctx, "update_push_interval",
								String.valueOf(updatePushInterval));
					}

					String alipayUrl = jsonObject.optString("alipay_url");
					if (!TextUtils.isEmpty(alipayUrl)) {
						VelronoApplication.updateInfo.setAlipayUrl(alipayUrl);
					}

					JSONArray specialUrls = jsonObject.optJSONArray("special_urls");
					if (specialUrls != null) {
						// Pairs are added to the existing map without clearing it, so keys absent
						// from this response keep their old values. A non-object element makes
						// itemJson null; the resulting exception goes to the outer catch and skips
						// version_loc.
						for (int i = 0; i < specialUrls.length(); i++) {
							JSONObject itemJson = specialUrls.optJSONObject(i);
							String key = itemJson.optString("key");
							String value = itemJson.optString("value");
							if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
								VelronoApplication.updateInfo.getCheckUrlKV().put(key, value);
							}
						}
					}

					// 淘宝定位库版本
					String tbLocVersion = jsonObject.optString("version_loc");
					if (!TextUtils.isEmpty(tbLocVersion)) {
						try {
							// A non-numeric version is ignored and the stored version kept.
							int version = Integer.parseInt(tbLocVersion);
							VelronoApplication.updateInfo.setTaobaoLocVersion(version);
						} catch (Exception e) {
						}
					}

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 处理插屏数据
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleInterstitialResource(final Context ctx, JSONObject result) {
		try {
			JSONObject jsonInterstitial = result.optJSONObject("interstitial_infos");
			// 处理插屏图片
			if (jsonInterstitial != null) {
				String content = jsonInterstitial.optString("content");
				if (!TextUtils.isEmpty(content)) {
					try {
						// Content must be a JSON array; each element is wrapped in an
						// InterstitialBean.
						JSONArray array = new JSONArray(content);
						List<InterstitialBean> list = new ArrayList<InterstitialBean>();
						for (int i = 0; i < array.length(); i++) {
							InterstitialBean bean = new InterstitialBean(array.optJSONObject(i));
							list.add(bean);
						}
						if (list.size() > 0) {
							// Only a non-empty list is stored; a JSON or HttpException here is
							// logged, and the loading and downloads below still run.
							VelronoBusiness.getInstance(ctx).addInterstitialList(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}

				}
			}

			// 加载插屏数据
			Utils.loadInterstitialData(ctx);
			// 下载插屏图片
			if (VelronoApplication.mInterstitialMap.size() > 0) {
				for (List<InterstitialBean> list : VelronoApplication.mInterstitialMap.values()) {
					if (list != null && list.size() > 0) {
						for (InterstitialBean data : list) {
							// One handler per item, and every finished download sends the
							// interstitial_ready broadcast, so listeners may receive it once per
							// image.
							VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(ctx,
									new Loader.ILoaderEvent<Bitmap>() {

										@Override
										public void loadStart(String key, Bitmap file) {
										}

										@Override
										public void loadFinish(String key, Bitmap file) {
											ctx.sendBroadcast(new Intent(
													"com.velrono.android.apps.interstitial_ready"));
										}

										@Override
										public void loadFail(String key, Bitmap defaultFile) {
										}
									});
							String url = data.getImgUrl();
							bitmapHandler.downloadImage(url, 3);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * splash 处理
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleSplashResource(Context ctx, JSONObject result) {
		try {
			// 处理splash图片
			String content = result.optJSONObject("splash_infos").optString("content");
			List<SplashBean> sBeanList = SplashBean.extractFromJsonArray((JSONArray) new JSONTokener(content)
					.nextValue());
			// Cleared only after a successful parse, and even for an empty list, so an empty array
			// removes every stored splash.
			VelronoBusiness.getInstance(ctx).clearSplashDb();
			if (sBeanList != null && sBeanList.size() != 0) {
				// 将新的splash添加到DB中
				for (final SplashBean splashBean : sBeanList) {
					// Beans without an id are neither stored nor checked for images.
					if (splashBean != null && splashBean.getId() != null) {
						VelronoBusiness.getInstance(ctx).addSplashData(splashBean);
						// 缓存图片无法解码时重新下载
						// 广告图片
						final BitmapProperty propertyAd = new BitmapProperty();
						propertyAd.dir = VelronoConfig.VELRONO_CACHE_NAME;
						// 设置无过期时间
						propertyAd.expiringIn = -1;
						propertyAd.md5 = splashBean.getFgFileMd5();
						propertyAd.key = splashBean.getAdUrl();
						VelronoBitmapHandler bitmapHandlerAd = new VelronoBitmapHandler(ctx, propertyAd);
						// Only a cached file that exists but can't be decoded is downloaded again;
						// when no file is on disk, no download starts here.
						File adFile = bitmapHandlerAd.getPicFileFromDisk();
						if (adFile != null) {
							Bitmap bitmap = BitmapFactory.decodeFile(adFile.getAbsolutePath());
							if (bitmap == null) {
								bitmapHandlerAd.downloadImage(splashBean.getAdUrl(), 3);
							}
						}
					
						// 背景图片
						final BitmapProperty propertyBg = new BitmapProperty();
						// Same check as for the ad image, applied to the background image with its
						// own md5 and url.
						propertyBg.dir = VelronoConfig.VELRONO_CACHE_NAME;
						propertyBg.expiringIn = -1;
						propertyBg.md5 = splashBean.getBgFileMd5();
						propertyBg.key = splashBean.getBgUrl();
						VelronoBitmapHandler bitmapHandlerBg = new VelronoBitmapHandler(ctx, propertyBg);
						File bgFile = bitmapHandlerBg.getPicFileFromDisk();
						if (bgFile != null) {
							Bitmap bitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
							if (bitmap == null) {
								bitmapHandlerBg.downloadImage(splashBean.getBgUrl(), 3);
							}
						} 
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * page title 初始化
	 * 
	 * @param result
	 */
	private static void handleCustomPageTitleResource(JSONObject result) {
		
		try {
			// 清除掉以前的
			if (VelronoApplication.pageTitleBeans != null) {
				VelronoApplication.pageTitleBeans.clear();
			}

			// getJSONObject and getString throw when a field is missing, and the outer catch then
			// ends the method.
			JSONObject custom_page_title = result.getJSONObject("custom_page_title");
			String content = custom_page_title.getString("content");

			JSONObject contentObj = new JSONObject(content);

			// 1 抛出异常的页面
			String exceStr = contentObj.getString("exception");
			JSONArray exceArray = (JSONArray) new JSONTokener(exceStr).nextValue();

			// A bad entry is skipped on its own. A failure reading a group string, however, aborts
			// that group and every later group in the order exception, taobao, shops, velrono.
			for (int i = 0; i < exceArray.length(); i++) {
				try {
					JSONObject obj = exceArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					// The name records which group the rule came from.
					ptb.setName("exception");

					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

			// 2 淘宝页面
			String tbStr = contentObj.getString("taobao");
			JSONArray taobaoArray = (JSONArray) new JSONTokener(tbStr).nextValue();

			for (int i = 0; i < taobaoArray.length(); i++) {
				try {
					JSONObject obj = taobaoArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("taobao");

					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

			// 3 商城页面
			String shopStr = contentObj.getString("shops");
			JSONArray shopArray = (JSONArray) new JSONTokener(shopStr).nextValue();

			for (int i = 0; i < shopArray.length(); i++) {
				try {
					JSONObject obj = shopArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("shops");

					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

			// 4 返利后台页面
			String velronoStr = contentObj.getString("velrono");
			JSONArray velronoArray = (JSONArray) new JSONTokener(velronoStr).nextValue();

			for (int i = 0; i < velronoArray.length(); i++) {
				try {
					JSONObject obj = velronoArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("velrono");

					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * 淘宝地址规则的处理
	 * 
	 * @param result
	 */
	private static void handleTaobaoRuleResource(JSONObject result) {
		try {
			// 当前URL 匹配 目标URL
			String content = result.getJSONObject("android_taobao_url_rule").getString("content");
			JSONArray contentArray = (JSONArray) new JSONTokener(content).nextValue();

			// Cleared only after the content has parsed as an array; entries missing current or
			// target are skipped.
			VelronoApplication.pageSchemeRege.clear();
			for (int i = 0; i < contentArray.length(); i++) {
				try {
					JSONObject obj = contentArray.getJSONObject(i);
					String current = obj.getString("current");
					String target = obj.getString("target");
					UrlFilterBean filter = new UrlFilterBean();
					filter.setCurrent(current);
					filter.setTarget(target);
					VelronoApplication.pageSchemeRege.add(filter);
				} catch (Exception e) {
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 淘宝的key
	 * 
	 * @param result
	 */
	private static void handleTaobaoKeyResource(Context ctx, JSONObject result) {
		try {
			JSONObject json_taobao_key = result.getJSONObject("taobao_app_key");
			// Index 0 holds the primary key and index 1 the secondary key.
			TaobaoKey keys[] = TaobaoKey.extractFromJson(json_taobao_key);
			// 保存并注册
			if (keys[0] != null && !TextUtils.isEmpty(keys[0].key) && !TextUtils.isEmpty(keys[0].secret)) {
				VelronoPerference.saveTaobaoPrimaryKey(ctx, keys[0]);
				TopAndroidClient.registerAndroidClient(ctx, keys[0].key, keys[0].secret, "fanliapp://");
			}
			if (keys[1] != null && !TextUtils.isEmpty(keys[1].key) && !TextUtils.isEmpty(keys[1].secret)) {
				VelronoPerference.saveTaobaoSecondaryKey(ctx, keys[1]);
				TopAndroidClient.registerAndroidClient(ctx, keys[1].key, keys[1].secret, "fanliapp://");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 淘宝 API error 处理
	 * 
	 * @param result
	 */
	private static void handleTaobaoApiErrorResource(JSONObject result) {
		try {
			String content = result.getJSONObject("taobao_api_error_code").getString("content");
			JSONArray errors = (JSONArray) new JSONTokener(content).nextValue();
			// Emptied after the content parses; a getString failure partway through leaves a
			// partial list.
			VelronoApplication.apiErrors.removeAllElements();
			for (int i = 0; i < errors.length(); i++) {
				VelronoApplication.apiErrors.add(errors.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 去除联盟广告 处理
	 * 
	 * @param result
	 */
	private static void handleRemoveAdsResource(JSONObject result) {
		try {

			String content = result.getJSONObject("android_remove_ads_in_pages").getString("content");
			List<MallJS> list = MallJS.extractMallJSArrayFromJSON(content);
			for (int i = 0; i < list.size(); i++) {
				MallJS mallJS = list.get(i);
				// One script per element to remove, made by substituting that element for the
				// placeholder. For example, js "hide(P)" with placeholder "P" and elements
				// ["a","b"] yields {"hide(a)","hide(b)"}. replaceAll treats the placeholder as a
				// regex.
				String[] removeJS = new String[mallJS.getM_elemetsTORemove().length];
				for (int j = 0; j < removeJS.length; j++) {
					// 用要去除的元素替换js中的占位符
					removeJS[j] = mallJS.getM_js().replaceAll(mallJS.getM_placeHolderINJS(),
							mallJS.getM_elemetsTORemove()[j]);
				}
				// The map is never cleared, so names absent from this response keep their old
				// arrays, and a repeated name keeps its last array.
				VelronoApplication.bannerRemoveJsMap.put(mallJS.getM_name(), removeJS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 淘宝购物车地址规则的处理
	 * 
	 * @param result
	 */
	private static void handleTaobaoCartRuleResource(Context ctx, JSONObject result) {
		try {

			String content = result.getJSONObject("android_tb_carturl").getString("content");
			JSONArray contentArray = (JSONArray) new JSONTokener(content).nextValue();

			// 设置购物车的js
			JSONObject contentJson = (JSONObject) contentArray.get(0);
			String js = contentJson.getString("js");
			String name = "new_new_taobao";
			FileCache.get(ctx).put(name + ".js", js);

			// 设置购物车脚注的高度
			String cartHeight = contentJson.getString("cart_buybtn_height");
			FileCache.get(ctx).put("tbcartFootH.js", cartHeight);

			// 设置购物车区域选择
			String cartCheckBox = contentJson.getString("cart_click_handler");
			FileCache.get(ctx).put("tbcartfanlitips.js", cartCheckBox);
			JSONArray ruleArray = contentJson.optJSONArray("taobaocarturl");
			JSONArray cartCommonArray = null;
			String cartBuyArray = null;
			String[] cartCommonReges = null;
			if (ruleArray != null) {
				// The first rule entry supplies "rule", and the second supplies the "cart_rule"
				// array.
				cartBuyArray = ruleArray.getJSONObject(0).getString("rule");
				cartCommonArray = ruleArray.getJSONObject(1).getJSONArray("cart_rule");
				cartCommonReges = new String[cartCommonArray.length()];
				for (int j = 0; j < cartCommonArray.length(); j++) {
					cartCommonReges[j] = cartCommonArray.getString(j);
				}
			}
			// Without taobaocarturl, this array holds a single null and tbCartReges becomes null.
			VelronoApplication.resourceData.tbCartBuyReges = new String[] { cartBuyArray };

			VelronoApplication.resourceData.tbCartReges = cartCommonReges;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 一些布尔型数据
	 * 
	 * @param result
	 */
	private static void handleSwitchResource(Context ctx, JSONObject result) {
	}

	/**
	 * WebView 异常监控配置
	 * 
	 * @param result
	 */
	private static void handleWebviewExceptionMonitorResource(JSONObject result) {
		try {
			String content = result.getJSONObject("webview_exception_monitor").getString("content");
			JSONArray errors = (JSONArray) new JSONTokener(content).nextValue();
			// Every key of every object is merged into exceptionMap without clearing it first, and
			// a repeated key keeps its last value.
			for (int i = 0; i < errors.length(); i++) {
				JSONObject obj = errors.getJSONObject(i);
				for (Iterator<?> it = obj.keys(); it.hasNext();) {
					String key = (String) it.next();
					String value = obj.getString(key);
					VelronoApplication.exceptionMap.put(key, value);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * more items 处理
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleMoreItemsResource(Context ctx, JSONObject result) {
		try {
			JSONObject jsonItems = result.optJSONObject("more_items");
			if (jsonItems != null) {
				String content = jsonItems.optString("content");
				if (!TextUtils.isEmpty(content)) {
					// Stored as the raw string; empty or missing content keeps the saved value.
					Utils.spSave("more_items", content, ctx);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 用户使用频率比较高模块
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleUserItemsResource(Context ctx, JSONObject result) {
		try {
			JSONObject jsonItems = result.optJSONObject("user_items");
			if (jsonItems != null) {
				String content = jsonItems.optString("content");
				if (!TextUtils.isEmpty(content)) {
					// Raw string saved to preferences only when non-empty.
					VelronoPerference.saveString(ctx, "user_items", content);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 跟单 id 规则处理
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleGdIdRulesResource(Context ctx, JSONObject result) {
		try {
			JSONObject jsonItems = result.optJSONObject("goshop_id_rule");
			if (jsonItems != null) {
				String content = jsonItems.optString("content");
				if (!TextUtils.isEmpty(content)) {
					try {
						// Content must be a JSON object; any other value fails the cast, and the
						// outer catch swallows the error.
						JSONObject regexs = (JSONObject) new JSONTokener(content).nextValue();
						VelronoBusiness.getInstance(ctx).updateGenDanRegex(regexs);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 淘宝商品过滤
	 * 
	 * @param ctx
	 * @param result
	 */
	private static void handleTaobaoJsRule(Context ctx, JSONObject result) {
		try {
			JSONObject jsonItems = result.optJSONObject("taobao");
			if (jsonItems != null) {
				String content = jsonItems.optString("content");

				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObj = new JSONObject(new JSONTokener(content));
						VelronoApplication.updateInfo.setTbappRege(jsonObj.optString("tbapp_rege"));
						// Only a value of 1 turns this flag on; a missing field reads as 0.
						VelronoApplication.updateInfo.setSuckByTb(jsonObj.optInt("suck_by_taobao") == 1);
						// A missing tb_download_url is set as "" through optString.
						VelronoApplication.updateInfo.setTbDownloadUrl(jsonObj.optString("tb_download_url"));
						
						
						if(VelronoApplication.updateInfo.getTbDownloadUrl() != null){
							Utils.spSave("TB_DOWNLOAD_URL",
									VelronoApplication.updateInfo.getTbDownloadUrl(), ctx);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * A/B TEST
	 * @param ctx
	 * @param result
	 */
	private static void handleVelronoRule(Context ctx, JSONObject result) {
		try {
			JSONObject jsonItems = result.optJSONObject("abtest");
			if (jsonItems != null) {
				String content = jsonItems.optString("content");
				if (!TextUtils.isEmpty(content)) {
					JSONObject jsonContent = null;
					try {
						jsonContent = new JSONObject(new JSONTokener(content));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (jsonContent != null) {
						String velronoRule = jsonContent.optString("velrono_rule");
						if (!TextUtils.isEmpty(velronoRule)) {
							try {
								// A failing construction is logged and keeps the previous config.
								ConfigVelronoRule config = new ConfigVelronoRule(velronoRule);
								VelronoApplication.velronoRuleConfig = config;
							} catch (HttpException e) {
								e.printStackTrace();
							}
							// "superindex" is read only when "velrono_rule" is non-empty.
							String superindex = jsonContent.optString("superindex");
							if (!TextUtils.isEmpty(superindex)) {
								try {
									ConfigSuperIndex config = new ConfigSuperIndex(superindex);
									VelronoApplication.sConfigSuperIndex = config;
								} catch (HttpException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 京东规则处理 
	private static void handleJDRule(Context ctx,JSONObject result){
		try {
			JSONObject jsonItems = result.optJSONObject("jd");
			if (jsonItems != null) {
				String content = jsonItems.optString("content");
				if (!TextUtils.isEmpty(content)) {
					JSONObject jsonContent = null;
					try {
						jsonContent = new JSONObject(new JSONTokener(content));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (jsonContent != null) {
						JSONArray array = jsonContent.optJSONArray("item_id_rule");
						
						if (array != null) {
							
							// The list is replaced only when item_id_rule is present, so a jd
							// section without that array keeps the old rules.
							VelronoApplication.jdRegList.clear();
							
							for (int i = 0; i < array.length(); i++) {
								try {
									VelronoApplication.jdRegList.add(array.getString(i));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onTaskFinished() {
		// Never notifies for tasks built without a listener.
		if (mListener != null) {
			mListener.onFinish();
		}
	}

}
