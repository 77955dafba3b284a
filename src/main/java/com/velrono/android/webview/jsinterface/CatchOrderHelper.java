/*
 * Matches a page URL against a shop's configured URL patterns and, on a match, uploads that URL
 * with the shop id, user id and tracking values. catchUrl does the matching and posts a message to
 * uploadHandler. The handler's callback starts a background thread that builds a JSON payload,
 * gzips and DES-encodes it, and sends it through the API. On failure the thread posts another
 * message, and the handler only starts a new attempt while retryCount is at most 2. retryCount and
 * matchedUrl are shared between catchUrl, the handler and the worker thread.
 */
package com.velrono.android.webview.jsinterface;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.ShopRuleBean;
import com.velrono.android.bean.ShopRules;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchOrderHelper {
	private ShopRules shopRules;
	private String url;
	private String shopId;
	private String lc;
	private long lcTime;
	private String trackid;
	private long trackidTime;
	private String matchedUrl;
	private int retryCount;
	private static final int UPLOAD_RESULT_DO_NOT_PRASE = 3;

	/**
	 * shopRules is dereferenced at once, so it must not be null. A null urlbean leaves lc and
	 * trackid null and both times at 0, and those values are still sent in the payload.
	 */
	public CatchOrderHelper(String url, ShopRules shopRules, UrlBean urlbean) {
		this.shopRules = shopRules;
		this.url = url;
		this.shopId = shopRules.getShopid();
		if (urlbean != null) {
			this.lc = urlbean.getLc();
			this.lcTime = urlbean.getLcTime();
			this.trackid = urlbean.getTrackid();
			this.trackidTime = urlbean.getTrackidTime();
		}
	}

	public void catchUrl() {
		if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.shopId)
				|| this.shopRules == null)
			return;
		List<ShopRuleBean> rules = shopRules.getRules();
		// Reset on every call, so each catchUrl starts with a fresh retry budget and no match
		// carried over from an earlier URL.
		retryCount = 0;
		matchedUrl = null;
		if (rules != null && rules.size() > 0) {
			for (ShopRuleBean rule : rules) {
				if (rule.getUrl() == null || rule.getUrl().size() == 0)
					continue;
				// Only the first pattern of each rule is tried. The loop stops at the first rule
				// whose pattern gives a non-empty match array.
				String regex = rule.getUrl().get(0);
				String[] result = Utils.getMatchStr2(url, regex);
				if (result != null && result.length > 0) {
					matchedUrl = this.url;
					break;
				}
			}
			if (!TextUtils.isEmpty(matchedUrl))
				uploadHandler.sendEmptyMessage(0);
			
		} else {
			// An empty or missing rule list is reported under access-log code 4100, the same code
			// the upload failures use.
			UserActLogCenter.onEvent(VelronoApplication.instance, "err_catch_alipay", "config null");
			new AccessLogTask(VelronoApplication.instance, 4100,
					-1, "config null").execute2();
		}
	}

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so the
	 * helper must be created on a thread that has one, typically the main thread.
	 */
	private Handler uploadHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (retryCount <= 2) {
				new Thread() {
					public void run() {
						// Checked inside the worker thread on every attempt. A logged-out user
						// ends the attempt without posting a retry.
						if (!Utils.isUserOAuthValid()) {
							UserActLogCenter.onEvent(VelronoApplication.instance, "err_catch_alipay", "user not login");
							new AccessLogTask(VelronoApplication.instance,
									4100, -1, "user not login")
									.execute2();
							return;
						}

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject();
							jsonObject.put("shopId", shopId);
							jsonObject.put("uid",
									VelronoApplication.userAuthdata.id);
							jsonObject.put("payUrl", matchedUrl);
							jsonObject.put("lc", lc);
							jsonObject.put("lcTime", lcTime);
							jsonObject.put("trackid", trackid);
							jsonObject.put("trackidTime", trackidTime);
							jsonObject.put("parseOrderResult",
									UPLOAD_RESULT_DO_NOT_PRASE);
							jsonObject.put("timestamp",
									VelronoUtils.getCurrentTimeSeconds());
						} catch (JSONException e) {
						}

						final UploadTaobaoOrderParam param = new UploadTaobaoOrderParam(
								VelronoApplication.instance);
						param.setUid("" + VelronoApplication.userAuthdata.id);
						try {
							// The JSON is gzipped first and then DES-encoded. If encoding throws
							// or returns null, the body is never set, but the upload below is
							// still attempted.
							String body = DES.encode(
									"DES_KEY_PLACEHOLDER",
									Utils.gzipText(jsonObject.toString()));
							if (body != null) {
								param.setBody(body);
							}
						} catch (final Exception e1) {
							UserActLogCenter.onEvent(VelronoApplication.instance, "err_catch_alipay", e1.getMessage());
							new AccessLogTask(VelronoApplication.instance,
									4100, -1, e1.getMessage())
									.execute2();
							e1.printStackTrace();
						}
						try {
							// A false result is turned into an HttpException, so rejected data and
							// network errors both go through the same log-and-retry path.
							final boolean result = VelronoApi.getInstance(
									VelronoApplication.instance)
									.uploadTaobaoOrder(param);
							if (!result) {
								throw new HttpException(
										HttpException.MSG_DATA_FORMAT_ERROR);
							}
							retryCount = 0;
						} catch (final HttpException e) {
							UserActLogCenter.onEvent(VelronoApplication.instance, "err_catch_alipay", e.getMessage());
							new AccessLogTask(VelronoApplication.instance,
									4100, -1, e.getMessage())
									.execute2();
							e.printStackTrace();
							// Posts the retry message before incrementing retryCount. The handler
							// reads the counter on the main thread when it next runs.
							uploadHandler.sendEmptyMessage(0);
							retryCount++;
						}
					};
				}.start();
			}

			// Returning false lets Handler.handleMessage run as well; it does nothing here.
			return false;
		}

	});
}
