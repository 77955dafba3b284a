/*
 * Supplies the parameters for building a link. Several getters return fixed strings, and the
 * others derive their values from state. getUid falls back to the signed-in user's id, getSn
 * derives a value from the raw uid, and getLc chooses an lc value by priority and stamps lcTime.
 * The remaining fields are plain values set from outside.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

public class UrlBean {
	private String url;
	private String uid;
	private String lc;
	private String lcOutside;
	private long lcTime;
	private String id;
	private int wb;
	private long pid;
	/**
	 * Starts as "" rather than null, so getFormerUrl returns "" until a setter assigns it.
	 */
	private String formerUrl = "";
	private String postData;
	private String toUrl;
	private String targetUrl;
	private boolean keepOriginal;
	private String defaultSclick;
	private int default_id;
	private String trackid;
	private long trackidTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * getWp, getDn, getGk and getC_aver return fixed strings whatever state the bean is in.
	 */
	public String getWp() {
		return "1";
	}

	public String getDn() {
		return "2";
	}

	public String getUid() {
		// A uid that is empty, "0" or "-1" counts as unset. In that case the signed-in user's id
		// is used when Utils.isUserOAuthValid holds, otherwise "". For example, a uid of "-1" with
		// a signed-in user id of 123 gives "123".
		if (!TextUtils.isEmpty(uid) && !"0".equals(uid) && !"-1".equals(uid)) {
			return uid;
		} else if (Utils.isUserOAuthValid()) {
			return "" + VelronoApplication.userAuthdata.id;
		}
		return "";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGk() {
		return "android";
	}

	public String getSn() {
		// Reads the raw uid field with no signed-in fallback. A non-numeric uid such as "abc"
		// makes Long.parseLong throw, the exception is caught, and sn stays "". An empty uid also
		// gives "".
		String sn = "";
		try {
			if (!TextUtils.isEmpty(uid)) {
				sn = Utils.getGoShopSn(Long.parseLong(uid));
			}
		} catch (Exception ex) {
		}
		return sn;
	}

	public String getC_aver() {
		return "1.0";
	}

	public String getC_src() {
		return VelronoConfig.FLAG_SRC_ANDROID + "";
	}

	public String getC_v() {
		return VelronoConfig.APP_VERSION_CODE;
	}

	public String getDevid() {
		return Utils.nullToBlank(VelronoApiHelper.getInstance().getDeviceId());
	}

	public String getLc() {
		//lc优先级，url内lc,lc_outside
		VelronoUrl fUrl = new VelronoUrl(url);
		// The url's "lc" query parameter wins. Next comes lcOutside, then the lc already stored,
		// and finally "and_default_lc". The chosen value is written back into lc. For example,
		// with no lc in the url, an empty lcOutside and a null lc, the result is "and_default_lc",
		// and later calls keep that value.
		if (!TextUtils.isEmpty(fUrl.getQueryParameter("lc"))){
			lc = fUrl.getQueryParameter("lc");
		}else if (!TextUtils.isEmpty(lcOutside)) {
			lc = lcOutside;
		} else if (TextUtils.isEmpty(lc)) {
			lc = "and_default_lc";
		} 
		// Each call to getLc resets lcTime to the current time in seconds. lcTime therefore
		// records the last read, and a value set through setLcTime is replaced on the next getLc.
		lcTime = VelronoUtils.getCurrentTimeSeconds();
		return lc;
	}

	/**
	 * set lc outside of bean
	 */
	public void setLcOutside(String _lc) {
		this.lcOutside = _lc;
	}

	public String getLcOutside() {
		return lcOutside;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWb() {
		return wb;
	}

	public void setWb(int wb) {
		this.wb = wb;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getFormerUrl() {
		return formerUrl;
	}

	public void setFormerUrl(String formerUrl) {
		this.formerUrl = formerUrl;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public boolean isKeepOriginal() {
		return keepOriginal;
	}

	public void setKeepOriginal(boolean keepOriginal) {
		this.keepOriginal = keepOriginal;
	}

	public String getDefaultSclick() {
		return defaultSclick;
	}

	public void setDefaultSclick(String defaultSclick) {
		this.defaultSclick = defaultSclick;
	}

	public int getDefault_id() {
		return default_id;
	}

	public void setDefault_id(int default_id) {
		this.default_id = default_id;
	}

	public long getLcTime() {
		return lcTime;
	}

	public void setLcTime(long lcTime) {
		this.lcTime = lcTime;
	}

	public String getTrackid() {
		return trackid;
	}

	public void setTrackid(String trackid) {
		this.trackid = trackid;
	}

	public long getTrackidTime() {
		return trackidTime;
	}

	public void setTrackidTime(long trackidTime) {
		this.trackidTime = trackidTime;
	}

}
