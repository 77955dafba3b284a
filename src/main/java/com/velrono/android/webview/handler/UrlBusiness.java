/*
 * Turns a UrlBean into the address the browser loads, in one of three ways. Goshop and inside-page
 * links get an lc value when they lack one, plus the login and client parameters. Other links with
 * a merchant id are wrapped in a goshop link whose go parameter carries them. Everything else
 * passes through unchanged. buildUrl chooses the case and buildGoshop builds the wrapper; both
 * merge the map from authParams into the link through addOrReplacequeries.
 */
package com.velrono.android.webview.handler;

import android.text.TextUtils;

import com.velrono.android.bean.UrlBean;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.WebUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 浏览器打开的地址：商家页面包成goshop跳转链接(带lc和登录信息，用于跟单)，
 * goshop链接和站内页面补上登录信息，其他地址原样打开。
 */
public class UrlBusiness {

	/** goshop跳转地址(WebUtils.isGoshop识别的地址) */
	public static final String GOSHOP_URL = "http://fun.rebate.example/goshop/go";

	/**
	 * 浏览器要加载的地址
	 */
	public static String buildUrl(UrlBean urlBean) {
		if (urlBean == null) {
			return null;
		}
		String url = urlBean.getUrl();
		// A null or empty URL, or a bean marked to keep its original, comes back unchanged.
		if (TextUtils.isEmpty(url) || urlBean.isKeepOriginal()) {
			return url;
		}
		if (WebUtils.isGoshop(url) || WebUtils.isInsidePage(url)) {
			VelronoUrl velronoUrl = new VelronoUrl(url);
			// An lc already present in the link is kept; only a missing one is taken from the
			// bean.
			if (!velronoUrl.containsKey("lc")) {
				velronoUrl.addQuery("lc", urlBean.getLc());
			}
			velronoUrl.addOrReplacequeries(authParams(urlBean));
			String result = velronoUrl.build();
			// If building yields nothing, the unmodified URL is returned rather than an empty
			// address.
			return TextUtils.isEmpty(result) ? url : result;
		}
		if (!TextUtils.isEmpty(urlBean.getId())) {
			// 商家页面经goshop跳转
			return buildGoshop(urlBean);
		}
		// A link with no merchant id, such as a plain outside page, loads as given.
		return url;
	}

	/**
	 * goshop跳转链接：id为商家id，go为目标地址。已是goshop链接时只补上登录信息。
	 */
	public static String buildGoshop(UrlBean urlBean) {
		if (urlBean == null) {
			return null;
		}
		String url = urlBean.getUrl();
		if (WebUtils.isGoshop(url)) {
			VelronoUrl velronoUrl = new VelronoUrl(url);
			velronoUrl.addOrReplacequeries(authParams(urlBean));
			return velronoUrl.build();
		}
		VelronoUrl goshop = new VelronoUrl(GOSHOP_URL);
		// The LinkedHashMap keeps the query order id, lc, go, pid, then the auth keys. For
		// example, id 12, a target page and pid 0 give id, lc and go but no pid, because only a
		// positive pid is added.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(urlBean.getId())) {
			params.put("id", urlBean.getId());
		}
		params.put("lc", urlBean.getLc());
		if (!TextUtils.isEmpty(url)) {
			params.put("go", url);
		}
		if (urlBean.getPid() > 0) {
			params.put("pid", String.valueOf(urlBean.getPid()));
		}
		params.putAll(authParams(urlBean));
		goshop.addOrReplacequeries(params);
		return goshop.build();
	}

	/**
	 * 登录和客户端信息：uid、sn(未登录时为空)、gk、wp、dn、c_aver、c_src、c_v、devid
	 */
	private static Map<String, String> authParams(UrlBean urlBean) {
		// Insertion order here is the order in which the keys appear in the link.
		Map<String, String> params = new LinkedHashMap<String, String>();
		String uid = urlBean.getUid();
		if (!TextUtils.isEmpty(uid)) {
			params.put("uid", uid);
			// sn按bean中的uid计算，未设置uid时用登录用户的uid
			String sn = urlBean.getSn();
			if (TextUtils.isEmpty(sn)) {
				// When the given bean has no sn, a fresh bean holding only this uid is asked for
				// one.
				UrlBean authBean = new UrlBean();
				authBean.setUid(uid);
				sn = authBean.getSn();
			}
			if (!TextUtils.isEmpty(sn)) {
				params.put("sn", sn);
			}
		}
		// These six keys are put even when their value is empty; only uid, sn and devid are
		// skipped when empty.
		params.put("gk", urlBean.getGk());
		params.put("wp", urlBean.getWp());
		params.put("dn", urlBean.getDn());
		params.put("c_aver", urlBean.getC_aver());
		params.put("c_src", urlBean.getC_src());
		params.put("c_v", urlBean.getC_v());
		String devid = urlBean.getDevid();
		if (!TextUtils.isEmpty(devid)) {
			params.put("devid", devid);
		}
		return params;
	}
}
