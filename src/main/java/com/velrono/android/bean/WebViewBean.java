/*
 * A mutable holder of one browser page's state, filled and read through getters and setters with
 * no checks or parsing. Unlike the other beans here, it does not implement Serializable and holds
 * a live WebView.
 */
package com.velrono.android.bean;

import android.webkit.WebView;

/**
 * 浏览器页面的状态：当前WebView、目标地址、是否wap、返利说明、跟单的淘宝商品id、
 * 抓单脚本、页面是否加载完（loadFunFlag）以及统计用的tc
 */
public class WebViewBean {

    /**
     * Holding this bean keeps a strong reference to the view, so the bean should not outlive the
     * page that owns the WebView.
     */
    private WebView webView;

    private String targetUrl;

    private String formerUrl;

    private String fullTitle;

    /**
     * isWap, noloading and trackingSclick are plain ints that stay 0 until set. The class gives no
     * meaning to other values.
     */
    private int isWap;

    private int noloading;

    private int trackingSclick;

    private String velrono;

    private String pid;

    /**
     * Stays 0 until setTaobaoId is called, so 0 also means no item id has been set.
     */
    private long taobaoId;

    private String jsCatchOrder;

    /**
     * Starts false and changes only through setLoadFunFlag. Nothing in this class resets it.
     */
    private boolean loadFunFlag;

    /**
     * Stored as given; this class fixes no unit for it.
     */
    private long time;

    /**
     * Its accessors keep the field's m prefix, as getmTc and setmTc.
     */
    private String mTc;

    /**
     * 是否已进入购物车页面
     */
    public boolean isCartStart;

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getFormerUrl() {
        return formerUrl;
    }

    public void setFormerUrl(String formerUrl) {
        this.formerUrl = formerUrl;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public int getIsWap() {
        return isWap;
    }

    public void setIsWap(int isWap) {
        this.isWap = isWap;
    }

    public int getNoloading() {
        return noloading;
    }

    public void setNoloading(int noloading) {
        this.noloading = noloading;
    }

    public int getTrackingSclick() {
        return trackingSclick;
    }

    public void setTrackingSclick(int trackingSclick) {
        this.trackingSclick = trackingSclick;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getTaobaoId() {
        return taobaoId;
    }

    public void setTaobaoId(long taobaoId) {
        this.taobaoId = taobaoId;
    }

    public String getJsCatchOrder() {
        return jsCatchOrder;
    }

    public void setJsCatchOrder(String jsCatchOrder) {
        this.jsCatchOrder = jsCatchOrder;
    }

    public boolean isLoadFunFlag() {
        return loadFunFlag;
    }

    public void setLoadFunFlag(boolean loadFunFlag) {
        this.loadFunFlag = loadFunFlag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getmTc() {
        return mTc;
    }

    public void setmTc(String mTc) {
        this.mTc = mTc;
    }
}
