/*
 * Tracks which store item a third-party shopping WebView is showing and keeps an on-page rebate
 * status banner in step with it. doGoshopTips reads the shop id from a goshop URL and decides,
 * through a fixed chain of switches, whether the rule banner is active; that flag,
 * needShowVelronoRule, gates the item-id checks in the navigation callbacks. Each newly seen item
 * id starts a GetVelronoMsgTask, whose onSuccess compares the reply with the first reply of the
 * session and picks a goshop type and state. updateVelronoStatUI and startGoshopAnimation then
 * pass that pair to the BrowserThridFragment UI, playing a tip animation only for the first
 * result.
 */
package com.velrono.android.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.activity.BrowserThridFragment;
import com.velrono.android.activity.GoshopPopupWindowActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.bean.ShopRuleBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GoshopFetchInfoParam;
import com.velrono.android.util.ComInfoHelper;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.WebUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends the outer WebView handler with the rebate-rule checks; every UI call goes through
 * mIWebViewUI and runs only when it is a BrowserThridFragment, except in the task callbacks, which
 * cast it directly.
 */
public class BrowserThirdHandler extends OuterWebViewHandler implements IVelronoRuleBusiness {
    
    public final static int VELRONO_TYPE_SF_TB_PID = 1; // 超级返，淘宝，可以拿到pid
    public final static int VELRONO_TYPE_SF_B2C_PID = 2; // 超级返，商城，可以拿到pid
    public final static int VELRONO_TYPE_SF_TB_SID = 3;  // 超级返，淘宝,无法拿到pid
    public final static int VELRONO_TYPE_SF_B2C_SID = 4; // 超级返，商城，无法拿到pid
    public final static int VELRONO_TYPE_NORMAL_TB = 5; // 普通返利，淘宝
    public final static int VELRONO_TYPE_NORMAL_B2C = 6; // 普通返利，商城
    
    public final static int VELRONO_STATE_VALID = 1; // 此商品有返利
    public final static int VELRONO_STATE_INVALID = 2; // 返利已失效
    public final static int VELRONO_STATE_NOFANLI = 3; // 此商品没有返利
    
    /**
     * Goshop type from the first reply for the current shop, used in onSuccess to decide whether
     * later replies for shop 712 or 544 are downgraded to a normal type.
     */
    private int localType;
    /**
     * Latest reply from the info task; its goShopType may be rewritten after arrival, and it is
     * the bean passed to every UI call and to the popup.
     */
    private GoshopInfoBean localGoshopRule;
    /**
     * Seller nick from the first reply that had one; a later reply with a different nick counts as
     * a redirect to another seller.
     */
    private String localSellerNick = "";
    /**
     * Last item id handed to fetchData, used to skip a repeat request when both
     * shouldOverrideUrlLoading and onPageFinished see the same id; cleared to "" so that the same
     * id can be fetched again.
     */
    public String tbnumId = "";
    /**
     * True until the first reply has been handled; startGoshopAnimation and onSuccess both read
     * it.
     */
    private boolean isFirstCheckRule = true;
    
    /**
     * Pid from the first reply for shop 544, compared with later pids to detect a change of
     * product source.
     */
    private String localPid = "";
    
    /**
     * Shop id taken from the "id" parameter of the last goshop URL seen by doGoshopTips; it may be
     * null or non-numeric.
     */
    public String localShopid;
    
    /**
     * Only one info task runs at a time; a request made while it is running is dropped rather than
     * queued.
     */
    private GetVelronoMsgTask mTask;
    
    /**
     * Last finished URL kept for the shop, so onPageFinished can tell when the user has moved off
     * the landing page.
     */
    private String landingUrl;
    
    /**
     * Last rebate state passed to startGoshopAnimation (one of the VELRONO_STATE values), not a
     * goshop type.
     */
    private int bottomType;
    
    /**
     * Set once a logout rule matches; after that, shop 712 replies show the invalid state and
     * reshowS8VelronoRule does nothing.
     */
    public boolean disableGendan;
    
    /**
     * Decided by doGoshopTips; while false, no item ids are fetched and initVelronoWarn is
     * skipped.
     */
    public boolean needShowVelronoRule = false;
    
    public BrowserThirdHandler(Context context, IWebViewUI webviewBusiness) {
        super(context, webviewBusiness);
    }
    
    @Override
    public void initData(Intent intent) {
        super.initData(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        //大于24小时则清空
        long showedTime = VelronoPerference.getLong(context, "webview_pause_time", 0);
        // Clears the run pid set when the stored pause time is more than 86400 seconds old; for
        // example, a pause at 1000 and a resume at 87401 clears it, while a stored 0 means no
        // pause was recorded and nothing is cleared.
        if (showedTime > 0 && VelronoUtils.getCurrentTimeSeconds() - showedTime > 1 * 24 * 60 * 60) {
            isSclickRunnedPids.clear();
        }
    }
    
    @Override
    public boolean isSuperFanBrowser() {
        return false;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (needShowVelronoRule) {
            // Checked before the item id so a logout URL marks the rule invalid even when the same
            // URL carries no item id.
            tbLogoutHandle(url);
        }
        //统计淘宝id
        long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
        if (numid > 0) {
            // The id is recorded for monitoring even when the rule banner is off; only the fetch
            // depends on the flag.
            mMonitorController.addToTbIdList(numid);
            if (needShowVelronoRule) {
                // fetchData ignores this if the id equals tbnumId, so repeating the fetch in
                // onPageFinished costs no second request.
                fetchDataWithPId(String.valueOf(numid));
            }
        }
        
        //京东id
        if (needShowVelronoRule) {
            String jdNumid = WebUtils.getJdItemId(url, VelronoApplication.jdRegList);
            if (!TextUtils.isEmpty(jdNumid)) {
                // The same fetch path is used for ids matched by the jdRegList patterns; the shop
                // id sent is still localShopid.
                fetchDataWithPId(jdNumid);
            }
        }
        
        return super.shouldOverrideUrlLoading(view, url);
    }
    
    @Override
    protected String getShopId() {
        return localShopid;
    }
    
    @Override
    public void onPageStarted(WebView view, String url) {
        super.onPageStarted(view, url);

        long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
        
        if (numid > 0 && needShowVelronoRule) {
            Parameters params = UrlUtils.getParamsFromUrl(url);
            // A page for this item whose ali_trackid carries the pid marker is noted in
            // isSclickRunnedPids, which later stops onSuccess from treating a seller-nick change
            // on that item as a redirect; getParameter is assumed to return a non-null string
            // here.
            if (params != null && params.getParameter("ali_trackid").contains("YOUR_ALIMAMA_PID")) {
                isSclickRunnedPids.add(String.valueOf(numid));
            }
        }
        
        // Non-redirect pages bring the title and bottom bars back at once, without animation.
        if (!WebUtils.isRedirectUrl(url)) {
            if (mIWebViewUI instanceof BrowserThridFragment) {
                ((BrowserThridFragment) mIWebViewUI).setTitleAndBottomBarVisibleNoAnimation(true);
            }
        }
        
        // 针对三星机型做处理
        if (Build.BRAND.startsWith("samsung")
                && !WebUtils.isSclickUrl(url)
                && !WebUtils.isGoshop(url)
                && needShowVelronoRule
                && localShopid != null
                && localShopid.equals(String.valueOf(712))) {
            // Only reached on devices whose Build.BRAND starts with the lowercase brand string,
            // for shop 712, on pages that are neither sclick nor goshop URLs; a page with an item
            // id skips the block.
            long numidd = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
            if (numidd <= 0) {
                Uri uri = Uri.parse(url);
                // A search page on that host whose pid query carries the marker restores the valid
                // banner; any other search page or any other page disables it.
                if (uri != null
                        && "ai.m.taobao.com".equals(uri.getHost())
                        && uri.getPath().equals("/search.html")) {
                    String oldPid = uri.getQueryParameter("pid");
                    if (oldPid != null && oldPid.contains("YOUR_ALIMAMA_PID")) {
                        reshowS8VelronoRule();
                    } else {
                        if (mIWebViewUI instanceof BrowserThridFragment) {
                            ((BrowserThridFragment)mIWebViewUI).disableTbVelronoRule();
                        }
                    }
                } else {
                    if (mIWebViewUI instanceof BrowserThridFragment) {
                        ((BrowserThridFragment)mIWebViewUI).disableTbVelronoRule();
                    }
                }
                // Clearing the id lets a return to the same item trigger a fresh request and
                // banner.
                tbnumId = "";
            }
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        //tb
        if (needShowVelronoRule) {
            long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
            if (numid > 0) {
                // Repeats the navigation-time fetch because a finished page may have a URL that
                // shouldOverrideUrlLoading never saw, for example after a server redirect.
                fetchDataWithPId(String.valueOf(numid));
            }
        }
        
        //jd
        if (needShowVelronoRule) {
            String jdNumid = WebUtils.getJdItemId(url, VelronoApplication.jdRegList);
            if (!TextUtils.isEmpty(jdNumid)) {
                fetchDataWithPId(jdNumid);
            }
        }
        
        if (!WebUtils.isSclickUrl(url)) {
            // Hands the innerHTML of the first html element, or an empty string when the page has
            // none, to onInitialized on the page's HTMLOUT object.
            view.loadUrl("javascript:window.HTMLOUT.onInitialized((document.getElementsByTagName('html') != null && document.getElementsByTagName('html').length > 0) ? document.getElementsByTagName('html')[0].innerHTML : '');");
            if (clientTimeoutTask != null && mHandler != null) {
                // The page loaded, so the pending client timeout for it is cancelled.
                mHandler.removeCallbacks(clientTimeoutTask);
            }
            if (needShowVelronoRule) {
                // Runs only after a landing URL has been recorded and the user is on a different
                // URL; the first finished page of a shop only sets landingUrl.
                if (!TextUtils.isEmpty(landingUrl) && !landingUrl.equals(url)) {
                    if (localShopid != null) {
                        if (localShopid.equals(String.valueOf(712))) {
                            long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
                            // For shop 712 this mirrors the branch in onPageStarted, without its
                            // brand test.
                            if (numid <= 0) {
                                Uri uri = Uri.parse(url);
                                if (uri != null
                                        && "ai.m.taobao.com".equals(uri.getHost())
                                        && uri.getPath().equals("/search.html")) {
                                    String oldPid = uri.getQueryParameter("pid");
                                    if (oldPid != null && oldPid.contains("YOUR_ALIMAMA_PID")) {
                                        reshowS8VelronoRule();
                                    } else {
                                        if (mIWebViewUI instanceof BrowserThridFragment) {
                                            ((BrowserThridFragment)mIWebViewUI).disableTbVelronoRule();
                                        }
                                    }
                                } else {
                                    if (mIWebViewUI instanceof BrowserThridFragment) {
                                        ((BrowserThridFragment)mIWebViewUI).disableTbVelronoRule();
                                    }
                                }
                                tbnumId = "";
                            }
                        } else if (localShopid.equals(String.valueOf(544))) {
                            String jdNumid = WebUtils.getJdItemId(url, VelronoApplication.jdRegList);
                            // For shop 544, leaving item pages (no jdRegList match) turns the
                            // banner into the normal mall type; any other shop is turned normal on
                            // every later page.
                            if (TextUtils.isEmpty(jdNumid)) {
                                setB2CVelronoTypeToNormal();                                
                            }
                        } else {
                            setB2CVelronoTypeToNormal();
                        }
                    }
                }
                int shopid = 0;
                try {
                    // A null or non-numeric shop id leaves 0, which is then passed to the config
                    // check.
                    shopid = Integer.parseInt(localShopid);
                } catch (NumberFormatException e) {
                }
                // The config can mark some finished URLs for a shop as ones to ignore, so they
                // never become the landing URL and a later return to them still counts as moving
                // away.
                if (!VelronoApplication.configResource.getShop().isDisgardFinishUrl(shopid, url)) {
                    landingUrl = url;
                }
            }
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The default tips are hidden before the base class handles the error.
        if (mIWebViewUI instanceof BrowserThridFragment) {
            ((BrowserThridFragment) mIWebViewUI).tryToHideDefaultTips();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Unlike onReceivedError, the base class runs first and the tips are hidden afterwards.
        super.onReceivedSslError(view, handler, error);
        if (mIWebViewUI instanceof BrowserThridFragment) {
            ((BrowserThridFragment) mIWebViewUI).tryToHideDefaultTips();
        }
    }
    /**
     * Checks the URL against the logout rules from the remote config and, on the first match,
     * marks rebate tracking as lost and logs a "tb_logout" event.
     */
    private void tbLogoutHandle(String url) {
        if (VelronoApplication.configResource.getTaobao().getLogoutBeanList() != null) {            
            for (int i = 0; i < VelronoApplication.configResource.getTaobao().getLogoutBeanList().size(); i++) {
                ShopRuleBean shopRuleBean = VelronoApplication.configResource.getTaobao().getLogoutBeanList().get(i);
                // Rules that are null or have no URL are skipped, and only the first URL of each
                // rule is used.
                if (shopRuleBean == null || shopRuleBean.getUrl() == null || shopRuleBean.getUrl().size() == 0) {
                    continue;
                }
                if (shopRuleBean.getMatch_type() == 1) {
                    //正则匹配
                    String matchRegx = shopRuleBean.getUrl().get(0);
                    Pattern pattern = Pattern.compile(matchRegx);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        disableGendan = true;
                        setTbGendanDisable();
                        UserActLogCenter.onEvent(context, "tb_logout");
                        break;
                    }
                } else if(shopRuleBean.getMatch_type() == 2) {
                    //直接包含
                    String matchUrl = shopRuleBean.getUrl().get(0);
                    if (url.contains(matchUrl)) {
                        disableGendan = true;
                        setTbGendanDisable();
                        UserActLogCenter.onEvent(context, "tb_logout");
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Downgrades the current reply to the normal mall type and redraws with the last state; it
     * does nothing if there is no reply yet or it is already normal, so repeated page loads cause
     * a single redraw.
     */
    public void setB2CVelronoTypeToNormal() {
        if (localGoshopRule != null
                && localGoshopRule.goShopType != VELRONO_TYPE_NORMAL_B2C) {
            localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
            // Here bottomType is the last VELRONO_STATE value, passed on as the state argument.
            updateVelronoStatUI(localGoshopRule.goShopType, bottomType);
        }
    }
    public void setTbGendanDisable() {
        // Calls startGoshopAnimation directly, so initVelronoWarn is not called and the
        // needShowVelronoRule flag is not checked here.
        if (localGoshopRule != null) {
            int typeVelrono = VELRONO_STATE_INVALID;
            int typeGoshop = localGoshopRule.goShopType;
            startGoshopAnimation(typeGoshop, typeVelrono);
        }
    }
    
    public void reshowS8VelronoRule() {
        // Shows the valid state again for the current type, unless a logout rule has fired.
        if (localGoshopRule != null && !disableGendan) {
            int typeVelrono = VELRONO_STATE_VALID;
            int typeGoshop = localGoshopRule.goShopType;
            startGoshopAnimation(typeGoshop, typeVelrono);
        }
    }
    
    @Override
    public void fetchData(String pid, String shopid, String sellernick) {
        // A new request is made only when the id differs from tbnumId; an empty tbnumId always
        // lets the request through.
        if (TextUtils.isEmpty(tbnumId) || !tbnumId.equals(pid)) {
            tbnumId = pid;
            if (mIWebViewUI instanceof BrowserThridFragment) {
                ((BrowserThridFragment) mIWebViewUI).stopAnimation();
            }
            // The requested id is recorded even when a running task causes the request to be
            // dropped.
            if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
                mTask = new GetVelronoMsgTask(context);
                mTask.setPid(pid);
                mTask.setShopid(shopid);
                mTask.setSellernick(sellernick);
                mTask.execute2();
            }
        }
    }
    
    public void fetchDataWithPId(String pid) {
        fetchData(pid, localShopid, localSellerNick);
    }
    
    /**
     * Fetches goshop info for one item id on the FLGenericTask worker and applies the result on
     * success; pid, shopid and sellernick must be set before execute2.
     */
    private class GetVelronoMsgTask extends FLGenericTask<GoshopInfoBean> {
        private String pid;
        private String shopid;
        private String sellernick;
        
        public GetVelronoMsgTask(Context ctx) {
            super(ctx);
        }
        
        public void setPid(String pid) {
            this.pid = pid;
        }
        
        public void setShopid(String shopid) {
            this.shopid = shopid;
        }
        
        public void setSellernick(String sellernick) {
            this.sellernick = sellernick;
        }
        
        @Override
        protected void onTaskBegin() {
        }
        
        @Override
        protected GoshopInfoBean getContent() throws HttpException {
            GoshopFetchInfoParam param = new GoshopFetchInfoParam(ctx);
            param.pid = pid;
            param.shopid = shopid;
            param.sellernick = sellernick;
            // Sends the user's goshop time from the shared auth data along with the item fields.
            param.gsn = VelronoApplication.userAuthdata.goshopTime;
            return VelronoApi.getInstance(ctx).getGoshopInfo(param);
        }
        
        @Override
        protected void onTaskFinished() {
        }
        
        @Override
        protected void onSuccess(GoshopInfoBean results) {
            localGoshopRule = results;
            // The server type is kept here before any downgrade below, so the UI calls in this
            // method get the server type while localGoshopRule.goShopType holds the adjusted one.
            int typeGoshop = localGoshopRule.goShopType;
            
            if (shopid.equals(String.valueOf(712))) {
                // Only the first reply fixes the reference nick and type; later replies are
                // compared with them.
                if (isFirstCheckRule) {
                    if (!TextUtils.isEmpty(localGoshopRule.sellerNick)) {
                        localSellerNick = localGoshopRule.sellerNick;
                    }
                    localType = typeGoshop;
                }
                if (localType == VELRONO_TYPE_NORMAL_TB) {
                    localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_TB;
                }
                // A reply with a seller nick different from the first, for an item not recorded in
                // isSclickRunnedPids, is shown as invalid; a logout has the same effect, and
                // otherwise productHasVelrono 1 or 0 chooses valid or no-rebate.
                if (!TextUtils.isEmpty(localGoshopRule.sellerNick)
                        && !isSclickRunnedPids.contains(results.pid)
                        && !localSellerNick.equals(localGoshopRule.sellerNick)) { // 意外重定向到第三方
                    int typeVelrono = VELRONO_STATE_INVALID;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                } else if (disableGendan) {
                    int typeVelrono = VELRONO_STATE_INVALID;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                } else if (localGoshopRule.productHasVelrono == 1) {
                    int typeVelrono = VELRONO_STATE_VALID;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                } else if (localGoshopRule.productHasVelrono == 0) {
                    int typeVelrono = VELRONO_STATE_NOFANLI;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                }
            } else if (shopid.equals(String.valueOf(544))) {
                if (isFirstCheckRule) {
                    if (!TextUtils.isEmpty(localGoshopRule.sellerNick)) {
                        localSellerNick = localGoshopRule.sellerNick;
                    }
                    localPid = localGoshopRule.pid;
                    localType = typeGoshop;
                }
                if (localType == VELRONO_TYPE_SF_B2C_PID) {
                    // For a pid-based first type, any later reply with another pid is shown as a
                    // normal mall rebate; for example, first pid "a", later "b", and the stored
                    // type becomes 6.
                    if (!localPid.equals(localGoshopRule.pid)) {
                        localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
                    }
                } else if (localType == VELRONO_TYPE_SF_B2C_SID) {
                    // For a sid-based first type, a later reply with no nick or a different nick
                    // is downgraded the same way.
                    if (TextUtils.isEmpty(localGoshopRule.sellerNick) 
                            || !localSellerNick.equals(localGoshopRule.sellerNick)) {
                        localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
                    }
                } else if (localType == VELRONO_TYPE_NORMAL_B2C) {
                    localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
                }
                
                // A productHasVelrono value other than 0 or 1 leaves the banner unchanged.
                if (localGoshopRule.productHasVelrono == 1) {
                    int typeVelrono = VELRONO_STATE_VALID;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                } else if (localGoshopRule.productHasVelrono == 0) {
                    int typeVelrono = VELRONO_STATE_NOFANLI;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                }
            } else {
                // Shops other than 712 and 544 take the server values as they are, with no
                // comparison to the first reply.
                if (localGoshopRule.productHasVelrono == 1) {
                    int typeVelrono = VELRONO_STATE_VALID;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                } else if (localGoshopRule.productHasVelrono == 0) {
                    int typeVelrono = VELRONO_STATE_NOFANLI;
                    updateVelronoStatUI(typeGoshop, typeVelrono);
                }
            }
            
            // This is cleared only after the UI update above, so the first response still plays
            // the intro animation in startGoshopAnimation. Later ones go straight to
            // showVelronoWarn.
            isFirstCheckRule = false;
            ((BrowserThridFragment) mIWebViewUI).onRequestSuccess(results);
        }

        /**
         * All request errors are passed to the fragment unchanged.
         */
        @Override
        protected void onAnyError(int code, String msg) {
            ((BrowserThridFragment) mIWebViewUI).onRequestError(code, msg);
        }
    }
    
    /**
     * On the first check, a tip animation plays before showVelronoWarn. After that the warning is
     * shown directly. On the first check, a superProductStatus other than 0, 1 or 2 shows nothing,
     * but bottomType is still recorded.
     */
    private void startGoshopAnimation(final int typeGoshop, final int type) {
        // On the first check, superProductStatus 0 plays either the custom tip (if goshopTip is
        // set) or a type-based tip; 1 and 2 play the invalid tip.
        if (isFirstCheckRule && localGoshopRule != null) {
            if (localGoshopRule.superProductStatus == 0) {
                if (!TextUtils.isEmpty(localGoshopRule.goshopTip)) {
                    // 自定义文案
                    if (mIWebViewUI instanceof BrowserThridFragment) {
                        ((BrowserThridFragment) mIWebViewUI).startToshowCustomTips(localGoshopRule, new AnimationCallBackListener() {
                            @Override
                            public void onAnimationEnd() {
                                ((BrowserThridFragment) mIWebViewUI).showVelronoWarn(localGoshopRule, type, typeGoshop);
                            }
                        });
                    }
                } else {
                    // The SF pid types share the SF tip, and the other four types share the mall
                    // tip; a type outside the six constants plays nothing.
                    switch (typeGoshop) {
                        case VELRONO_TYPE_SF_TB_PID:
                        case VELRONO_TYPE_SF_B2C_PID:
                            if (mIWebViewUI instanceof BrowserThridFragment) {
                                ((BrowserThridFragment) mIWebViewUI).startToshowSfTips(localGoshopRule, typeGoshop, new AnimationCallBackListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        ((BrowserThridFragment) mIWebViewUI).showVelronoWarn(localGoshopRule, type, typeGoshop);
                                    }
                                });
                            }
                            break;
                        case VELRONO_TYPE_SF_TB_SID:
                        case VELRONO_TYPE_SF_B2C_SID:
                        case VELRONO_TYPE_NORMAL_TB:
                        case VELRONO_TYPE_NORMAL_B2C:
                            if (mIWebViewUI instanceof BrowserThridFragment) {
                                
                                ((BrowserThridFragment) mIWebViewUI).startToshowMallTips(localGoshopRule, typeGoshop, new AnimationCallBackListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        ((BrowserThridFragment) mIWebViewUI).showVelronoWarn(localGoshopRule, type, typeGoshop);
                                    }
                                });
                            }
                            break;
                    }
                }

            } else if (localGoshopRule.superProductStatus == 1 || localGoshopRule.superProductStatus == 2) {
                // 商品已售完和营销已结束
                if (mIWebViewUI instanceof BrowserThridFragment) {
                    ((BrowserThridFragment) mIWebViewUI).startToshowInvalidTips(localGoshopRule, typeGoshop, new AnimationCallBackListener() {
                        @Override
                        public void onAnimationEnd() {
                            ((BrowserThridFragment) mIWebViewUI).showVelronoWarn(localGoshopRule, type, typeGoshop);
                        }
                    });
                }
            }
        } else {
            if (mIWebViewUI instanceof BrowserThridFragment) {
                ((BrowserThridFragment) mIWebViewUI).showVelronoWarn(localGoshopRule, type, typeGoshop);
            }
        }
        
        // Kept for showGoshopPopUp and setB2CVelronoTypeToNormal.
        bottomType = type;
    }
    
    /**
     * Called when a tip animation ends, so showVelronoWarn runs only after the tip has finished.
     */
    public interface AnimationCallBackListener {
        public void onAnimationEnd();
    }
    
    @Override
    public RuleInfo doGoshopTips(String url) {
        // Starts with both flags true, which is also the result when every switch passes.
        RuleInfo result = new RuleInfo();
        if (!WebUtils.isGoshop(url)) {
            result.doGoshopTips = false;
            result.needShowGoShop = false;
            return result;
        }
        Parameters params = UrlUtils.getParamsFromUrl(url);
        // localShopid and urlBean are updated before any switch is checked, so they follow the
        // last goshop URL even when the rule is then turned off.
        String shopid = params.getParameter("id");
        localShopid = shopid;
        urlBean.setId(localShopid);
        // The checks run in a fixed order: global switch, blacklist, empty id, then the three user
        // switches; the first that applies decides the result.
        if (VelronoApplication.velronoRuleConfig.getShowRule() != 1) { // 总开关
            needShowVelronoRule = false;
            result.doGoshopTips = false;
            result.needShowGoShop = false;
            return result;
        }
        
        // Runs before the empty-id check, so a null or empty id reaches isInBlackList and is
        // compared as 0.
        boolean isInBlackList = isInBlackList(shopid);
        if (isInBlackList) {
            needShowVelronoRule = false;
            result.doGoshopTips = false;
            result.needShowGoShop = false;
            return result;
        }
        
        if (TextUtils.isEmpty(shopid)) {
            needShowVelronoRule = false;
            result.doGoshopTips = false;
            result.needShowGoShop = false;
            return result;
        }
        
        if (ComInfoHelper.closeGoshopAndVelronoRule(context)) {
            needShowVelronoRule = false;
            result.doGoshopTips = false;
            result.needShowGoShop = false;
            return result;
        }
        // With only the rule closed, goshop tips and the goshop screen stay on but the banner is
        // off.
        if (ComInfoHelper.closeVelronoRule(context)) {
            needShowVelronoRule = false;
            result.doGoshopTips = true;
            result.needShowGoShop = true;
            return result;
        }
        // With only goshop closed, the banner stays on and tips still run, but the goshop screen
        // is not shown.
        if (ComInfoHelper.closeGoshop(context)) {
            needShowVelronoRule = true;
            result.doGoshopTips = true;
            result.needShowGoShop = false;
            return result;
        }
        needShowVelronoRule = true;
        return result;
    }

    /**
     * Result of doGoshopTips; both flags default to true.
     */
    public static class RuleInfo {
        
        public boolean doGoshopTips = true;
        public boolean needShowGoShop = true;
        
        public RuleInfo() {
            
        }
        
        public RuleInfo(boolean doGoshopTips, boolean needShowGoShop) {
            this.doGoshopTips = doGoshopTips;
            this.needShowGoShop = needShowGoShop;
        }
    }

    @Override
    public void showGoshopPopUp() {
        // Hides the soft keyboard first; context must be an Activity, since its window token is
        // used.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getWindowToken(), 0);
        Intent intent = new Intent(context, GoshopPopupWindowActivity.class);
        // Passes the latest reply and the last state; the popup gets null data if no reply has
        // arrived.
        intent.putExtra("goshop_pop_data", localGoshopRule);
        intent.putExtra("goshop_pop_type", bottomType);
        context.startActivity(intent);
    }
    
    /**
     * Returns true when the numeric shop id equals an entry in the configured blacklist; a null or
     * empty list always gives false.
     */
    public static boolean isInBlackList(String shopid) {
        int[] blacklist = VelronoApplication.velronoRuleConfig.getBlackList();
        if (blacklist != null && blacklist.length != 0) {
            int shopIdInt = 0;
            try {
                // A null or non-numeric id leaves 0, so it matches only a blacklist entry of 0;
                // for example, "abc" against {712, 0} returns true.
                shopIdInt = Integer.parseInt(shopid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            for (int i = 0 ; i < blacklist.length ; i++) {
                if (blacklist[i] == shopIdInt) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * initVelronoWarn runs only while the rule is shown, but the animation step always runs.
     */
    private void updateVelronoStatUI(int typeGoshop, int type) {
        if (mIWebViewUI instanceof BrowserThridFragment && needShowVelronoRule) {
            ((BrowserThridFragment) mIWebViewUI).initVelronoWarn(localGoshopRule, type, typeGoshop);
        }
        startGoshopAnimation(typeGoshop, type);
    }
}
