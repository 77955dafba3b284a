/*
 * Checks whether a shop redirect reached a page whose tracking parameters or cookies differ from
 * the expected values. When they do, it logs the event and usually reloads the original link in
 * the WebView. processAntiHijacking reads the "id" parameter from url1, finds the configured entry
 * with the same shop id, and dispatches by numeric id to a per-shop checker. Each checker inspects
 * url2 (the URL being loaded), the WebView cookies stored for url2, or both. A checker returns
 * true only when it found a mismatch and acted on it; every other path returns false.
 */
package com.velrono.android.webview.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ConfigAntiHijacking;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.MathExtend;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 防劫持
 */
public class AntiHijackingModule {

	/**
	 * url1 must be a goshop link for anything to be checked. The method returns the result of the
	 * first config entry whose shop id matches and has a branch below; an entry that matches but
	 * has no branch lets the loop continue.
	 */
	public static boolean processAntiHijacking(Context context, WebView webView, String url1, String url2,
			Set<String> isSclickRunnedPids) {
		boolean hasCatch = false;
		if (WebUtils.isGoshop(url1)) {
			Parameters params = UrlUtils.getParamsFromUrl(url1);
			if (params != null) {
				String idStr = params.getParameter("id");
				List<ConfigAntiHijacking> configList = VelronoApplication.configResource.getGenaral().getAnti_hijacking();
				if (configList != null && configList.size() > 0) {
					for (ConfigAntiHijacking config : configList) {
						int shopId = config.getShopid();
						// The comparison is on strings, so an id parameter of "0864" does not
						// match config shop id 864, while "864" does.
						if (String.valueOf(shopId).equals(idStr)) {
							if (544 == shopId) {
								hasCatch = processJdAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (712 == shopId) {
								hasCatch = processTbAntiHijacking(context, webView, url1, url2, shopId, isSclickRunnedPids);
								return hasCatch;
							} else if (455 == shopId) {
								hasCatch = processAmazonAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (450 == shopId) {
								hasCatch = processDDAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (633 == shopId) {
								hasCatch = processYHDAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (864 == shopId) {
								hasCatch = processSuningAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (1472 == shopId) {
								hasCatch = processHUAWEIAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (1188 == shopId) {
								hasCatch = processNuomiAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (681 == shopId) {
								hasCatch = processCtripAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							} else if (1311 == shopId) {
								hasCatch = processGomeAntiHijacking(context, webView, url1, url2, shopId);
								return hasCatch;
							}
						}
					}
				}
			}
		}
		return hasCatch;
	}

	private static void doUserActLog(Context context, int shopId, String key, String url) {
		// Each event carries the shop id plus one key/value pair, where the key names the field
		// that triggered the event (for example "url" or a cookie name).
		Map<String, String> map = new HashMap<>();
		map.put("shopid", String.valueOf(shopId));
		map.put(key, url);
		UserActLogCenter.onEvent(context, "anti_hijacking", map);
	}

	// uid验证，与当前登录用户uid不一致返回false，为空或无法判断时返回true
	private static boolean doUidCheck(String uidStr) {
		// A numeric uid is compared as decimal text with the logged-in user's id. A non-numeric
		// uid shorter than 8 characters is compared differently: characters 2 to 6 are matched,
		// ignoring case, against the user id written in base 36. For example, for "ab1z9kx" the
		// slice "1z9kx" is compared. Non-numeric values of 8 or more characters always pass.
		boolean result = true;
		if (!TextUtils.isEmpty(uidStr)) {
			if (Utils.validateNumber(uidStr)) {
				if (!String.valueOf(VelronoApplication.userAuthdata.id).equals(uidStr)) {
					result = false;
				}
			} else if (uidStr.length() < 8) {
				try {
					String _36HexStr = MathExtend.tenToHexN(new BigInteger(String.valueOf(VelronoApplication.userAuthdata.id)), 36);
					if (!TextUtils.isEmpty(_36HexStr) && !_36HexStr.equalsIgnoreCase(uidStr.substring(2, 7))) {
						result = false;
					}
				} catch (NullPointerException | NumberFormatException e) {
				}
			}
		}
		return result;
	}

	/** 处理一号店防劫持 */
	private static boolean processYHDAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		boolean hasCatch = false;
		if (TextUtils.isEmpty(url2))
			return hasCatch;
		Uri uri = Uri.parse(url2);
		String host = uri.getHost();
		if (host != null && host.contains("yhd.com")) {
			Parameters params = UrlUtils.getParamsFromUrl(url2);
			// A non-empty tracker_u that differs from the expected value triggers at once. An
			// empty or matching value falls through to the cookie check.
			String urlTrackerU = params.getParameter("tracker_u");

			if (!TextUtils.isEmpty(urlTrackerU) && !"1011946408".equals(urlTrackerU)) {
				doUserActLog(context, shopId, "url", url2);
				webView.loadUrl(url1);
				return true;
			} else {
				// 2. 判断cookie中ucocode是否为fanli51，有uid且不是则记录
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(url2);
				// The cookie header is split into "name=value" pairs. Splitting with limit 2 keeps
				// any later '=' inside the value, and pairs without '=' are skipped.
				String[] strSplit = cookie == null ? null : cookie.split(";");
				if (strSplit != null) {
					String ucocodeVaule = null;
					boolean hasUid = false;
					for (int i = 0; i < strSplit.length; i++) {
						String str = strSplit[i].trim();
						String[] substrSplit = str.split("=", 2);
						if (substrSplit != null && substrSplit.length == 2) {
							if ("ucocode".equals(substrSplit[0])) {
								// A ucocode equal to the expected value leaves ucocodeVaule null,
								// so only a differing value can trigger.
								if (!"velrono51".equals(substrSplit[1])) {
									ucocodeVaule = substrSplit[1];
								}
							} else if ("uid".equals(substrSplit[0])) {
								hasUid = true;
							}
						}
					}
					// Both conditions are needed. For example, "uid=5; ucocode=abc" triggers,
					// while "ucocode=abc" alone does not.
					if (hasUid && !TextUtils.isEmpty(ucocodeVaule)) {
						doUserActLog(context, shopId, "ucocode", ucocodeVaule);
						webView.loadUrl(url1);
						return true;
					}
				}
			}
		}
		return hasCatch;
	}

	/** 处理当当防劫持 */
	private static boolean processDDAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		boolean hasCatch = false;
		if (TextUtils.isEmpty(url2))
			return hasCatch;
		Uri uri = Uri.parse(url2);
		String host = uri.getHost();
		Parameters params = UrlUtils.getParamsFromUrl(url2);
		if (host != null && host.contains("dangdang.com") && params != null) {
			String urlUnionid = params.getParameter("unionid");
			// Missing unionid means nothing is checked at all. The pattern has no regex
			// metacharacters, so find() acts as a plain substring test.
			if (!TextUtils.isEmpty(urlUnionid)) {
				String mac = "p-311015m-";
				Pattern pt = Pattern.compile(mac);
				Matcher mt = pt.matcher(urlUnionid);
				if (!mt.find()) {
					doUserActLog(context, shopId, "url", url2);
					webView.loadUrl(url1);
					return true;
				} else {
					// 2. 判断cookie中MDD_unionid是否包含p-311015m- 包含则跳过 不包含则记录
					CookieManager cookieManager = CookieManager.getInstance();
					String cookie = cookieManager.getCookie(url2);
					String[] strSplit = cookie == null ? null : cookie.split(";");
					if (strSplit != null) {
						for (int i = 0; i < strSplit.length; i++) {
							String str = strSplit[i].trim();
							String[] substrSplit = str.split("=", 2);
							if (substrSplit != null && substrSplit.length == 2) {
								if ("MDD_unionid".equals(substrSplit[0])) {
									String cookieMac = "p-311015m-";
									Pattern cookiePt = Pattern.compile(cookieMac);
									Matcher cookieMt = cookiePt.matcher(substrSplit[1]);
									if (!cookieMt.find()) {
										doUserActLog(context, shopId, substrSplit[0], substrSplit[1]);
										webView.loadUrl(url1);
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return hasCatch;
	}

	/** 处理亚马逊防劫持 */
	private static boolean processAmazonAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		boolean hasCatch = false;
		if (TextUtils.isEmpty(url2))
			return hasCatch;
		Uri uri = Uri.parse(url2);
		// 1. 判断host是否为"www.amazon.cn"
		// 2. 判断path是否为"/gp/aw"
		String host = uri.getHost();
		String path = uri.getPath();
		Parameters params = UrlUtils.getParamsFromUrl(url2);
		// The host must match exactly. The path may be any of the four single- or double-slash
		// variants listed.
		if ("www.amazon.cn".equals(host)
				&& ("/gp/aw".equals(path) || "//gp/aw".equals(path) || "/gp//aw".equals(path) || "//gp//aw".equals(path))
				&& params != null) {
			String urlTag = params.getParameter("tag");
			if (!TextUtils.isEmpty(urlTag)) {
				// find() matches anywhere in the tag, and the number part must not start with 0.
				// For example, "xfundeal12-23" passes the third pattern, but "fundeal07-23" fails
				// it. The tag triggers only when none of the four patterns match.
				boolean isHasVelrono = find("51fanlimobi0f[1-9][0-9]*-23", urlTag);
				boolean isHasVelrono2 = find("51fanlimobi[1-9][0-9]*-23", urlTag);
				boolean isHasDeal = find("fundeal[1-9][0-9]*-23", urlTag);
				boolean isHasPurchase = find("funpurchase[1-9][0-9]*-23", urlTag);
				if (!isHasVelrono && !isHasVelrono2 && !isHasDeal && !isHasPurchase) {
					// 3. 记录用户行为，加载原始url
					doUserActLog(context, shopId, "url", url2);
					webView.loadUrl(url1);
					return true;
				}
			}
		}
		return hasCatch;
	}

	/**
	 * Returns false for an empty rule or tag. The pattern is compiled on every call.
	 */
	private static boolean find(String rule, String urlTag) {
		boolean hasVelrono2 = false;
		if (!TextUtils.isEmpty(rule) && !TextUtils.isEmpty(urlTag)) {
			Pattern pt = Pattern.compile(rule);
			Matcher mt = pt.matcher(urlTag);
			hasVelrono2 = mt.find();
		}
		return hasVelrono2;
	}

	/** 淘宝防劫持 */
	private static boolean processTbAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId,
			Set<String> isSclickRunnedPids) {

		// The item-id patterns come from raw resource 1 through preferRegexs. A result above 0
		// means an item id was extracted from url2.
		Map<String, List<String>> taobaoMapRegexs = VelronoBusiness.getInstance(context)
				.preferRegexs(Utils.getFromRaw(context, 1), 1);
		long numidForTaobao = WebUtils.getTaobaoItemId(url2, taobaoMapRegexs);
		if (numidForTaobao > 0) {
			// 2. parameter url2中提取字符串是否满足已知内容 不满足即为被劫持链接
			Parameters params = UrlUtils.getParamsFromUrl(url2);
			if (params != null) {
				String urlAliTrackid = params.getParameter("ali_trackid");
				// Unlike the other checkers, this one never reloads url1. It logs, removes the
				// item id string from isSclickRunnedPids, and returns true only when that set was
				// non-empty; with a null or empty set it logs and returns false.
				if (!TextUtils.isEmpty(urlAliTrackid) && !urlAliTrackid.contains("2:mm_13127418")) {
					doUserActLog(context, shopId, "url", url2);
					if (isSclickRunnedPids != null && !isSclickRunnedPids.isEmpty()) {
						isSclickRunnedPids.remove(String.valueOf(numidForTaobao));
						return true;
					}
				}
			}
		} else {
			// 没有提取到numid做的处理
			Uri uri = Uri.parse(url2);
			if (uri != null) {
				String host = uri.getHost();
				// When no item id is found, the pid parameter on the shop's own host is checked
				// instead, with the same log-and-set handling.
				if (!TextUtils.isEmpty(host) && host.contains("taobao.com")) {
					Parameters params = UrlUtils.getParamsFromUrl(url2);
					if (params != null) {
						String urlPid = params.getParameter("pid");
						if (!TextUtils.isEmpty(urlPid) && !urlPid.contains("mm_13127418")) {
							doUserActLog(context, shopId, "url", url2);
							if (isSclickRunnedPids != null && !isSclickRunnedPids.isEmpty()) {
								isSclickRunnedPids.remove(String.valueOf(numidForTaobao));
								return true;
							}
						}
					}
				}
			}
		}
		return false;

	}

	/** 处理京东防劫持 */
	private static boolean processJdAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		// 1. 从url2中提取参数utm_campaign、utm_source、utm_medium
		boolean hasCatch = false;
		Parameters params2 = UrlUtils.getParamsFromUrl(url2);
		if (params2 != null) {
			String flagUtmCampaign = params2.getParameter("utm_campaign");
			String flagUtmSource = params2.getParameter("utm_source");
			String flagUtmMedium = params2.getParameter("utm_medium");
			// There is no host check here. All three utm parameters must be non-empty before
			// utm_campaign is tested against the pattern with Utils.getMatchStr2, and a null or
			// empty match result counts as a mismatch.
			if (!TextUtils.isEmpty(flagUtmCampaign) && !TextUtils.isEmpty(flagUtmSource) && !TextUtils.isEmpty(flagUtmMedium)) {
				String[] match = Utils.getMatchStr2(flagUtmCampaign, "t_36857_*");
				// 2. 三个参数都不为空且utm_campaign不匹配t_36857_即为被劫持链接
				if (match == null || match.length == 0) {
					// 3. 记录用户行为，加载原始url
					doUserActLog(context, shopId, "url", url2);
					webView.loadUrl(url1);
					return true;
				}
			}
		}
		return hasCatch;
	}

	/** 处理苏宁防劫持 */
	private static boolean processSuningAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		if (TextUtils.isEmpty(url2))
			return false;
		// 1. 确保utm_campaign/utm_source/utm_medium/utm_content各字段不为空
		Uri uri = Uri.parse(url2);
		String host = uri.getHost();
		Parameters params = UrlUtils.getParamsFromUrl(url2);
		// The host test is a substring test, so any subdomain passes.
		if (!TextUtils.isEmpty(host) && host.contains("suning.com") && params != null) {
			String flagUtmCampaign = params.getParameter("utm_campaign");
			String flagUtmSource = params.getParameter("utm_source");
			String flagUtmMedium = params.getParameter("utm_medium");
			String flagUtmContent = params.getParameter("utm_content");
			// 2. utm_campaign不为9419即为被劫持链接，重新加载原始url
			if (!TextUtils.isEmpty(flagUtmCampaign) && !TextUtils.isEmpty(flagUtmSource) && !TextUtils.isEmpty(flagUtmMedium)
					&& !TextUtils.isEmpty(flagUtmContent) && !"9419".equals(flagUtmCampaign) && webView != null) {
				doUserActLog(context, shopId, "url", url2);
				webView.loadUrl(url1);
				return true;
			}
		}
		return false;
	}

	/** 处理华为防劫持 */
	private static boolean processHUAWEIAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		if (TextUtils.isEmpty(url2))
			return false;
		Uri uri = Uri.parse(url2);
		String host = uri.getHost();
		if (!TextUtils.isEmpty(host) && host.contains("vmall.com")) {
			// 1. 提取cookie中key值cps_id字段是否为17680
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(url2);
			String[] strSplit = cookie == null ? null : cookie.split(";");
			if (strSplit != null) {
				for (int i = 0; i < strSplit.length; i++) {
					String str = strSplit[i].trim();
					String[] substrSplit = str.split("=", 2);
					// 2. cps_id字段值不为空且不符合17680 即为被劫持链接
					if (substrSplit != null && substrSplit.length == 2 && "cps_id".equals(substrSplit[0])
							&& !TextUtils.isEmpty(substrSplit[1]) && !"17680".equals(substrSplit[1]) && webView != null) {
						doUserActLog(context, shopId, substrSplit[0], substrSplit[1]);
						webView.loadUrl(url1);
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 处理百度糯米防劫持 */
	private static boolean processNuomiAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		if (TextUtils.isEmpty(url2))
			return false;
		Uri uri = Uri.parse(url2);
		// 1.提取url2中的cid参数
		String host = uri.getHost();
		Parameters params = UrlUtils.getParamsFromUrl(url2);
		if (!TextUtils.isEmpty(host) && host.contains("nuomi.com") && params != null) {
			// 2. cid不为001710即为被劫持链接，重新加载原始url
			String paramCidTag = params.getParameter("cid");
			// The comparison is exact text, so "1710" without the leading zeros counts as a
			// mismatch.
			if (!TextUtils.isEmpty(paramCidTag) && !"001710".equals(paramCidTag) && webView != null) {
				doUserActLog(context, shopId, "url", url2);
				webView.loadUrl(url1);
				return true;
			}
		}
		return false;
	}

	/** 处理携程防劫持 */
	private static boolean processCtripAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {
		if (TextUtils.isEmpty(url2))
			return false;
		Uri uri = Uri.parse(url2);
		// 提取cookie中key值为Union对应的三个value

		String host = uri.getHost();
		if (!TextUtils.isEmpty(host) && host.contains("ctrip.com")) {
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(url2);
			String[] strSplit = cookie == null ? null : cookie.split(";");
			if (strSplit != null) {
				for (int i = 0; i < strSplit.length; i++) {
					String str = strSplit[i].trim();
					String[] substrSplit = str.split("=", 2);
					if (substrSplit != null && substrSplit.length == 2 && "Union".equals(substrSplit[0])
							&& !TextUtils.isEmpty(substrSplit[1])) {
						// The Union cookie value is itself an '&'-separated list of key=value
						// pairs. Keys are compared ignoring case, and values are compared exactly.
						// For example, "AllianceID=17234&SID=1" triggers on SID.
						String[] unionStrSplit = substrSplit[1].split("&");
						if (unionStrSplit != null) {
							for (int j = 0; j < unionStrSplit.length; j++) {
								String unionStr = unionStrSplit[j].trim();
								String[] unionsubstrSplit = unionStr.split("=", 2);
								if (unionsubstrSplit != null && unionsubstrSplit.length == 2) {
									// 提取value中的三个字段如果出现被劫持的其中一个即为被劫持的链接
									if ("AllianceID".equalsIgnoreCase(unionsubstrSplit[0])
											&& !TextUtils.isEmpty(unionsubstrSplit[1])
											&& !"17234".equals(unionsubstrSplit[1]) && webView != null) {
										doUserActLog(context, shopId, unionsubstrSplit[0], unionsubstrSplit[1]);
										webView.loadUrl(url1);
										return true;
									} else if ("SID".equalsIgnoreCase(unionsubstrSplit[0])
											&& !TextUtils.isEmpty(unionsubstrSplit[1])
											&& !"442290".equals(unionsubstrSplit[1]) && webView != null) {
										doUserActLog(context, shopId, unionsubstrSplit[0], unionsubstrSplit[1]);
										webView.loadUrl(url1);
										return true;
									} else if ("OUID".equalsIgnoreCase(unionsubstrSplit[0])) {
										String mac = "000401app-";
										Pattern pt = Pattern.compile(mac);
										Matcher mt = pt.matcher(unionsubstrSplit[1]);
										if (!mt.find() && webView != null) {
											doUserActLog(context, shopId, unionsubstrSplit[0], unionsubstrSplit[1]);
											webView.loadUrl(url1);
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/** 国美在线防劫持 */
	private static boolean processGomeAntiHijacking(Context context, WebView webView, String url1, String url2, int shopId) {

		if (TextUtils.isEmpty(url2) || webView == null)
			return false;
		Uri uri = Uri.parse(url2);

		String host = uri.getHost();
		Parameters params = UrlUtils.getParamsFromUrl(url2);
		// The checks run in order: cmpid, sid, wid, feedback. The first mismatch reloads url1 and
		// returns.
		if (!TextUtils.isEmpty(host) && host.contains("gome.com.cn") && params != null) {
			String paramCmpidTag = params.getParameter("cmpid");
			if (!TextUtils.isEmpty(paramCmpidTag)) {
				// cmpid应包含cps_4610_5816_51fanli-[UserID]-
				String mac = "cps_4610_5816_51fanli-";
				if (Utils.isUserOAuthValid()) {
					// The expected text embeds the logged-in user id followed by a hyphen. For
					// user 12 the pattern ends in "-12-", so a cmpid containing "-123-" does not
					// match. When the user is not logged in, this check is skipped.
					Pattern pt = Pattern.compile(mac + VelronoApplication.userAuthdata.id + "-");
					Matcher mt = pt.matcher(paramCmpidTag);
					if (!mt.find() && webView != null) {
						doUserActLog(context, shopId, "url", url2);
						webView.loadUrl(url1);
						return true;
					}
				}
			}

			String paramSidTag = params.getParameter("sid");
			// sid and wid are compared as exact strings, and an absent parameter is ignored.
			if (!TextUtils.isEmpty(paramSidTag) && !"4610".equals(paramSidTag) && webView != null) {
				doUserActLog(context, shopId, "url", url2);
				webView.loadUrl(url1);
				return true;
			}

			String paramWidTag = params.getParameter("wid");
			if (!TextUtils.isEmpty(paramWidTag) && !"5816".equals(paramWidTag) && webView != null) {
				doUserActLog(context, shopId, "url", url2);
				webView.loadUrl(url1);
				return true;
			}

			String paramFeedBackTag = params.getParameter("feedback");
			if (!TextUtils.isEmpty(paramFeedBackTag)) {
				// feedback应包含51fanli-[UserID]-，[UserID]须为当前登录用户
				String mac = "51fanli-";
				if (Utils.isUserOAuthValid()) {
					// Uses the same user-id rule as cmpid but with a shorter prefix, and it is
					// also skipped when the user is not logged in.
					Pattern pt = Pattern.compile(mac + VelronoApplication.userAuthdata.id + "-");
					Matcher mt = pt.matcher(paramFeedBackTag);
					if (!mt.find() && webView != null) {
						doUserActLog(context, shopId, "url", url2);
						webView.loadUrl(url1);
						return true;
					}
				}
			}
		}
		return false;
	}

}
