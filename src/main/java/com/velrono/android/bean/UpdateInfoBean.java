/*
 * Holds update and configuration settings that are assigned only through setters. Unlike the other
 * beans here, it has no JSON parsing. Each field starts from an inline default or the Java
 * default, and toString prints every field in one line.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UpdateInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until setTaobaoLocVersion is called.
	 */
	private int taobaoLocVersion;//淘宝本地库版本号
	private String alipayUrl;// 阿里网页地址
	/**
	 * The defaults apply until a setter is called. suckByTb starts off, while getVelronoPointSwitch
	 * and showPhoneFee start on.
	 */
	private boolean suckByTb = false;// 漏单开关
	/**
	 * Starts as an empty map rather than null. getCheckUrlKV returns this same map, so changes a
	 * caller makes to it change this bean.
	 */
	private Map<String, String> checkUrlKV = new HashMap<String, String>();// 商品页面监控开关url
	private boolean getVelronoPointSwitch = true;// 是否获取返利点
	private String tbDownloadUrl;// 当前淘宝版本下载地址
	private boolean showPhoneFee = true;// 显示手机交费
	private String tbappRege;// 淘宝包名正则
	
	public String getTbappRege() {
		return tbappRege;
	}

	public void setTbappRege(String tbappRege) {
		this.tbappRege = tbappRege;
	}

	public boolean isShowPhoneFee() {
		return showPhoneFee;
	}

	public void setShowPhoneFee(boolean showPhoneFee) {
		this.showPhoneFee = showPhoneFee;
	}

	public String getTbDownloadUrl() {
		return tbDownloadUrl;
	}

	public void setTbDownloadUrl(String tbDownloadUrl) {
		this.tbDownloadUrl = tbDownloadUrl;
	}

	public boolean isGetVelronoPointSwitch() {
		return getVelronoPointSwitch;
	}

	public void setGetVelronoPointSwitch(boolean getVelronoPointSwitch) {
		this.getVelronoPointSwitch = getVelronoPointSwitch;
	}

	public Map<String, String> getCheckUrlKV() {
		return checkUrlKV;
	}

	public void setCheckUrlKV(Map<String, String> checkUrlKV) {
		this.checkUrlKV = checkUrlKV;
	}

	public boolean isSuckByTb() {
		return suckByTb;
	}

	public void setSuckByTb(boolean suckByTb) {
		this.suckByTb= suckByTb;
	}
	
	public int getTaobaoLocVersion() {
		return taobaoLocVersion;
	}

	public void setTaobaoLocVersion(int taobaoLocVersion) {
		this.taobaoLocVersion = taobaoLocVersion;
	}

	public String getAlipayUrl() {
		return alipayUrl;
	}

	public void setAlipayUrl(String alipayUrl) {
		this.alipayUrl = alipayUrl;
	}

	@Override
	public String toString() {
		// All eight fields appear in the output. A new field has to be added here to show up in
		// logs.
		return "UpdateInfoBean [taobaoLocVersion=" + taobaoLocVersion
				+ ", alipayUrl=" + alipayUrl + ", suckByTb=" + suckByTb
				+ ", checkUrlKV=" + checkUrlKV + ", getVelronoPointSwitch="
				+ getVelronoPointSwitch + ", tbDownloadUrl=" + tbDownloadUrl
				+ ", showPhoneFee=" + showPhoneFee + ", tbappRege=" + tbappRege
				+ "]";
	}

}
