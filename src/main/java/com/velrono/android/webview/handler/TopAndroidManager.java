/*
 * Converts item ids into shopping links through the TOP client's item-convert call and acts on the
 * result. trackOrder sends the request, and its listener reports back mostly by posting messages
 * to mHandler. The handler's cases open links through doTbGoshop, inject the item script, toggle
 * the progress bar, start checks of selected items, or re-query items one at a time. Type 6
 * requests resolve ids for direct shopping, and type 7 requests check which selected items have a
 * rebate. When the API returns an error code listed in apiErrors, the client is swapped and the
 * same request repeated.
 */
package com.velrono.android.webview.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.velrono.android.activity.BrowserThridFragment;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CartTipsItem;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.MonitorController;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAndroidManager {

	StringBuffer contentJsonSb;
	protected Map<String, List<String>> taobaoMapRegexs;
	android.app.AlertDialog dialog;

	public TopAndroidManager(Context context, IWebViewBusiness mIWebView,
	        IWebViewUI webviewBusiness, MonitorController monitorController,
	        UrlBean urlBean) {

		this.context = context;
		mIWebViewUI = webviewBusiness;
		mIWebViewBusiness = mIWebView;
		mMonitorController = monitorController;
		this.urlBean = urlBean;
		// The cached script wins; Utils.getJS is consulted only when the cache lookup returns
		// null, so newTaobaoJs is set before any message 1 can be handled.
		newTaobaoJs = FileCache.get(context).getAsString("new_new_taobao.js");
		if (newTaobaoJs == null) {
			newTaobaoJs = Utils.getJS(context, "new_taobao.js");
		}
		// mClient starts as the primary client and is replaced in onError after the keys are
		// swapped.
		mClient = Utils.getTopAndroidClientPrimary(context);

	}

	/**
	 * Created as a field when the manager is constructed, so it is bound to that thread's looper.
	 * The TOP listener posts here, so web view, toast and goshop work runs on that thread.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Bundle bund = msg.getData();
			switch (msg.what) {
			// Wrapping the script in an anonymous function keeps its variables out of the page's
			// global scope.
			case 1: {
				// 注入淘宝js
				mIWebViewUI.loadUrl("javascript:(function() { " + newTaobaoJs
				        + "})()");
				break;
			}

			case 3:
				mIWebViewUI
				        .showProgressBar(context.getString(R.string.is_loading));
				break;

			case 4:
				mIWebViewUI.hideProgressBar();
				break;

			// Sent by trackOrder for type 6 requests, one message per item. price and rate come
			// from getDouble, which yields 0.0 for keys the bundle lacks, and trackOrder's bundles
			// carry neither.
			case 6:
				long numid = bund.getLong("numid");
				String click_url = bund.getString("click_url");
				double price = bund.getDouble("price");
				double commission_rate = bund.getDouble("rate");
				if (VelronoApplication.updateInfo != null
				        && VelronoApplication.updateInfo.isGetVelronoPointSwitch()) {
					// Runs only when update info exists and its switch is on; a non-empty result
					// becomes the page title.
					GetVelronoTask mGetVelronoTask = new GetVelronoTask(context,
					        numid, price, commission_rate);
					mGetVelronoTask.execute2();
				}
				// With no converted link, the item page built from the id is opened, tagged with
				// reason 1 so the goshop link records why. With a link, doTbGoshop is called
				// without a reason.
				if (TextUtils.isEmpty(click_url)) {
					doTbGoshop(String.format("http://a.m.taobao.com/i%1s.htm",
					        String.valueOf(numid)), "1", "", "",
					        String.valueOf(numid));
				} else {
					doTbGoshop(click_url, String.valueOf(numid));
				}

				break;
			case 10:
				// 接口返回错误
				VelronoToast.makeText(context, "接口返回错误,请关闭页面重试",
				        1).show();
				break;
			// msg.obj is a JSON array of objects mapping item id to a value, e.g.
			// [{"123":"A"},{"456":"B"}] gives ids {123,456} and contentList {123=A, 456=B}, all
			// sent in one type 7 request.
			case 14:
				String checkedItems = (String) msg.obj;
				List<Pair<String, String>> list = checkJsonToList(checkedItems);
				long[] numidCheck = new long[list.size()];
				LinkedHashMap<String, String> contentList = new LinkedHashMap<String, String>();
				for (int i = 0; i < list.size(); i++) {
					try {
						Pair<String, String> pair = list.get(i);
						numidCheck[i] = Long.parseLong(pair.second);
						contentList.put(pair.second, pair.first);
					} catch (Exception e) {
						continue;
					}
				}
				trackOrder(
				        Utils.getTopAndroidClientPrimary(context),
				        7,
				        contentList, numidCheck);
				break;
			// Posted by trackOrder when a batch result cannot be matched to ids; each id in
			// content is queried alone, and each call still carries the whole content map.
			case 9:
				// 逐个商品重新查询
				LinkedHashMap<String, String> content = (LinkedHashMap<String, String>) msg.obj;
				Set set = content.entrySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();

					trackOrder(Utils.getTopAndroidClientPrimary(context),
					        7, content,
					        Long.parseLong(key));
				}
				break;
			}
		}
	};

	private Context context;

	public void setTaobaoMapRegexs(Map<String, List<String>> taobaoMapRegexs) {
		this.taobaoMapRegexs = taobaoMapRegexs;
	}

	/**
	 * Expects a JSON array of strings. On a JSONException it returns the elements read before the
	 * error, or an empty list if the string does not parse at all.
	 */
	public List<String> uncheckJsonToList(String jsonString) {

		List<String> valueMap = new ArrayList<String>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				String obj = (String) jsonArray.get(i);
				valueMap.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return valueMap;
	}

	/**
	 * Flattens a JSON array of objects into pairs with first = value and second = key, in array
	 * order, e.g. [{"7":"x"}] becomes (x, 7). On a JSONException it returns the pairs collected so
	 * far.
	 */
	public List<Pair<String, String>> checkJsonToList(String jsonString) {

		List<Pair<String, String>> valueMap = new ArrayList<Pair<String, String>>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				Iterator<String> keyIter = obj.keys();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					String value = obj.getString(key);
					Pair<String, String> pair = new Pair<String, String>(value,
					        key);
					valueMap.add(pair);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return valueMap;
	}

	protected TopAndroidClient mClient;
	protected String newTaobaoJs;
	private IWebViewUI mIWebViewUI;
	private IWebViewBusiness mIWebViewBusiness;
	public MonitorController mMonitorController;
	private UrlBean urlBean;

	/**
	 * Shortcut for a direct-shopping (type 6) lookup of one item with no content map.
	 */
	protected void trackOrder(final long numid, final TopAndroidClient client) {
		trackOrder(client, 6, null,
		        numid);

	}

	/**
	 * Fetches a value for the item from the server, using the current user's id, price and rate,
	 * and shows a non-empty result as the page title. The begin, finish and error hooks are empty,
	 * so a failure leaves the title unchanged.
	 */
	private class GetVelronoTask extends FLGenericTask<String> {

		long numid;
		double price;
		double rate;

		public GetVelronoTask(Context ctx, long numid, double price, double rate) {
			super(ctx);
			this.numid = numid;
			this.price = price;
			this.rate = rate;
		}

		@Override
		protected String getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).getTaobaoVelronoByid(ctx, numid,
			        VelronoApplication.userAuthdata.id, price, rate);
		}

		@Override
		protected void onSuccess(String result) {
			if (!TextUtils.isEmpty(result)) {
				mIWebViewUI.setTitle(result, null);
			}
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}

		@Override
		protected void onAnyError(int code, String msg) {
		}

	}

	/**
	 * 
	 * @param client
	 *            client
	 * @param type
	 *            6：直达商品，通过msg.what传递信息 7:判断勾选的商品是否有返利
	 * @param content
	 *            勾选的商品，key为商品id
	 * @param numid
	 *            商品id
	 */
	protected void trackOrder(TopAndroidClient client, final int type,
	        final LinkedHashMap<String, String> content, final long... numid) {

		TopParameters params = new TopParameters();
		params.setMethod("taobao.tbk.item.convert");
		params.addFields("click_url");
		params.addFields("num_iid");
		// Ids are joined with commas, e.g. 11, 22, 33 become "11,22,33"; with no ids the parameter
		// is an empty string.
		String linkedStr = "";
		for (int i = 0; i < numid.length; i++) {
			if (i != numid.length - 1) {
				linkedStr = linkedStr + numid[i] + ",";
			} else {
				linkedStr = linkedStr + numid[i];
			}
		}
		params.addParam("num_iids", String.valueOf(linkedStr));
		params.addParam("adzone_id", "YOUR_ADZONE_ID");
		// The listener's fields live for this one request. click_url stays null until a result row
		// is read, so the no-result type 6 path sends a null link.
		client.api(params, null, new TopApiListener() {

			String click_url = null;
			long jsonNumiid;
			ArrayList<CartTipsItem> itemList;

			@Override
			public void onComplete(JSONObject json) {

				// With a null context the manager can no longer report, so the result is dropped.
				if (context == null) {
					return;
				}
				try {

					JSONArray array = null;
					JSONObject responseJson = json
					        .getJSONObject("tbk_item_convert_response");
					if (responseJson != null && responseJson != null) {
						JSONObject tbkItemsJson = responseJson
						        .optJSONObject("results");
						if (tbkItemsJson != null) {
							array = tbkItemsJson.optJSONArray("n_tbk_item");
						}
					}
					// count is 0 both when the results node is missing and when its list is empty.
					int count = 0;
					if (array == null || array.length() == 0) {
						count = 0;
					} else {
						count = array.length();
					}

					// With no results, type 6 sends every id to the handler without a link, so
					// each opens its item page. Type 7 reports every selected item as having no
					// rebate.
					if (count == 0) {
						switch (type) {
						case 6:
							for (long numb : numid) {
								Message msgGoshop = mHandler
								        .obtainMessage(6);
								if (msgGoshop == null) {
									msgGoshop = new Message();
								}
								msgGoshop.what = 6;
								Bundle bundleGoshop = new Bundle();
								bundleGoshop.putString("click_url", click_url);
								bundleGoshop.putLong("numid", numb);
								msgGoshop.setData(bundleGoshop);
								mHandler.sendMessage(msgGoshop);
							}
							break;
						case 7:
							itemList = new ArrayList<CartTipsItem>();
							Set set = content.entrySet();
							Iterator iter = set.iterator();
							while (iter.hasNext()) {
								try {
									Map.Entry entry = (Map.Entry) iter.next();
									String key = (String) entry.getKey();
									String value = (String) entry.getValue();
									CartTipsItem item = new CartTipsItem(value,
									        Long.parseLong(key), false);
									itemList.add(item);
								} catch (Exception e) {
									continue;
								}
							}
							Message msgCheck = mHandler
							        .obtainMessage(7);
							if (msgCheck == null) {
								msgCheck = new Message();
							}
							msgCheck.what = 7;
							Bundle bundleCheck = new Bundle();
							bundleCheck.putParcelableArrayList("item", itemList);
							msgCheck.setData(bundleCheck);
							mHandler.sendMessage(msgCheck);
							break;
						}
						return;
					}

					switch (type) {
					case 6:
						// numbList holds the ids still without a result. remove(jsonNumiid) boxes
						// the long to Long, so it removes by value, not by index.
						List<Long> numbList = new ArrayList<Long>();
						for (int i = 0; i < numid.length; i++) {
							numbList.add(numid[i]);
						}
						// Rows are matched to ids by num_iid. When num_iid is 0 but a link exists,
						// the id at the same position in numid is used.
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							click_url = item.getString("click_url");
							jsonNumiid = item.getLong("num_iid");

							if (!TextUtils.isEmpty(click_url)
							        && jsonNumiid == 0) {
								// w商品传过来的num_iid为0
								jsonNumiid = numid[i];
							}
							numbList.remove(jsonNumiid);
							Message msgGoshop = mHandler
							        .obtainMessage(6);
							if (msgGoshop == null) {
								msgGoshop = new Message();
							}
							msgGoshop.what = 6;
							Bundle bundleGoshop = new Bundle();
							bundleGoshop.putString("click_url", click_url);

							bundleGoshop.putLong("numid", jsonNumiid);
							msgGoshop.setData(bundleGoshop);
							mHandler.sendMessage(msgGoshop);
						}
						// Ids that the response did not cover still get a message with a null
						// link, so every requested id is opened.
						for (long num : numbList) {
							Message msgGoshop = mHandler
							        .obtainMessage(6);
							if (msgGoshop == null) {
								msgGoshop = new Message();
							}
							msgGoshop.what = 6;
							Bundle bundleGoshop = new Bundle();
							bundleGoshop.putString("click_url", null);

							bundleGoshop.putLong("numid", num);
							msgGoshop.setData(bundleGoshop);
							mHandler.sendMessage(msgGoshop);
						}
						break;
					case 7:
						// Every selected item starts with no rebate and is flagged only when a
						// result row with a link matches its id. Keys that are not numbers are
						// left out.
						itemList = new ArrayList<CartTipsItem>();
						Set set = content.entrySet();
						Iterator iter = set.iterator();
						while (iter.hasNext()) {
							try {
								Map.Entry entry = (Map.Entry) iter.next();
								String key = (String) entry.getKey();
								String value = (String) entry.getValue();
								CartTipsItem item = new CartTipsItem(value,
								        Long.parseLong(key), false);
								itemList.add(item);
							} catch (Exception e) {
								continue;
							}
						}

						// With a single id, a num_iid of 0 is read as numid[i]; because i indexes
						// result rows, this relies on the response holding one row.
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							click_url = item.getString("click_url");
							jsonNumiid = item.getLong("num_iid");
							if (!TextUtils.isEmpty(click_url)
							        && jsonNumiid == 0 && numid.length > 1) {
								// 多个商品时num_iid为0无法对应，逐个重新查询
								Message msgCheck = mHandler
								        .obtainMessage(9);
								if (msgCheck == null) {
									msgCheck = new Message();
								}
								msgCheck.what = 9;
								msgCheck.obj = content;
								mHandler.sendMessage(msgCheck);
								return;
							} else if (!TextUtils.isEmpty(click_url)
							        && jsonNumiid == 0 && numid.length == 1) {
								jsonNumiid = numid[i];
							}
							for (int j = 0; j < itemList.size(); j++) {
								CartTipsItem itemTmp = itemList.get(j);
								if (itemTmp.id == jsonNumiid
								        && !TextUtils.isEmpty(click_url)) {
									itemTmp.hasVelrono = true;
								}
							}
						}
						Message msgCheck = mHandler
						        .obtainMessage(7);
						if (msgCheck == null) {
							msgCheck = new Message();
						}
						msgCheck.what = 7;
						Bundle bundleCheck = new Bundle();
						bundleCheck.putParcelableArrayList("item", itemList);
						msgCheck.setData(bundleCheck);
						mHandler.sendMessage(msgCheck);
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ApiError error) {

				// For error codes listed in apiErrors, the two keys are swapped, the client is
				// rebuilt and the identical request is sent again.
				if (VelronoApplication.apiErrors.contains(error.getErrorCode())) {
					Utils.swapTwoKeys(context);
					mClient = Utils.getTopAndroidClientPrimary(context);
					trackOrder(mClient, type, content, numid);
				} else {
					// Only single-item requests get a fallback page: urlBean's default link if
					// set, otherwise the item page, tagged with reason 2 and the error code. Every
					// error that is not retried is logged with the device info.
					if (numid.length == 1) {
						String errorUrl = String.format(
						        "http://a.m.taobao.com/i%1s.htm",
						        String.valueOf(numid[0]));
						if (!TextUtils.isEmpty(urlBean.getDefaultSclick())) {
							errorUrl = urlBean.getDefaultSclick();
						}
						doTbGoshop(errorUrl, "2", error.getErrorCode(), "",
						        String.valueOf(numid[0]));
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("mobile", Utils.getMobileInfo());
					map.put("errorcode", error.getErrorCode());
					UserActLogCenter.onEvent(context, "TopClient-Error", map);
				}

			}

			@Override
			public void onException(Exception e) {
				// Same fallback as onError, tagged with reason 3 and the exception text, followed
				// by an exception event in the log.
				if (numid.length == 1) {
					String exceptionUrl = String.format(
					        "http://a.m.taobao.com/i%1s.htm",
					        String.valueOf(numid[0]));
					if (!TextUtils.isEmpty(urlBean.getDefaultSclick())) {
						exceptionUrl = urlBean.getDefaultSclick();
					}
					doTbGoshop(exceptionUrl, "3", "", e.toString(),
					        String.valueOf(numid[0]));
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", Utils.getMobileInfo());
				map.put("exception", e.toString());
				UserActLogCenter.onEvent(context, "TopClient-Exception", map);
			}
		}, true);
	}

	/**
	 * Builds the goshop link from a new UrlBean carrying the target url and the current bean's
	 * lcOutside. With a reason, uid, reason, errcode and pid are appended, e.g. reason 2 and code
	 * X give "&uid=U&reason=2&errcode=X&pid=P"; without one, only pid is added. An empty url does
	 * nothing.
	 */
	protected void doTbGoshop(String url, String reason, String errorCode,
	        String msg, String pid) {

		if (!TextUtils.isEmpty(url)) {
			UrlBean urlBean = new UrlBean();
			urlBean.setUrl(url);
			urlBean.setLcOutside(this.urlBean.getLcOutside());
			urlBean.setId("712");
			String finalUrl;
			if (!TextUtils.isEmpty(reason)) {
				String uid = this.urlBean.getUid();
				urlBean.setUid(uid);
				finalUrl = UrlBusiness.buildGoshop(urlBean) + "&uid=" + uid
				        + "&reason=" + reason + "&errcode=" + errorCode
				        + "&pid=" + pid;
			} else {
				finalUrl = UrlBusiness.buildGoshop(urlBean) + "&pid=" + pid;
			}
			// Hands the link to the business layer with source 2; when the UI is the third-party
			// browser fragment, it also shows its tips for the same link.
			mIWebViewBusiness.startToDoGoshop(finalUrl,
			        (short) 2);

			/*
			 * 第三方浏览器点击直达的提示
			 */
			if (mIWebViewUI instanceof BrowserThridFragment) {

				((BrowserThridFragment) mIWebViewUI).doGoshopTips(finalUrl);
			}
		}

	}

	/**
	 * Direct-link form: with no reason, only pid is appended.
	 */
	protected void doTbGoshop(String url, String pid) {
		doTbGoshop(url, null, null, null, pid);
	}

}
