/*
 * Chooses how a WebView page title should be shown for a URL, using the regex rules in
 * VelronoApplication.pageTitleBeans. getTitle walks the rules in order, and a match on a rule
 * named exception, taobao, shops or velrono returns a flag and optional text. State "1" gives the
 * rule's fixed title, "2" the page's own HTML title, and "3" rule-specific handling. For shops
 * state "3" it takes a shop id from the URL and answers from shoptitleCatch or starts
 * GetShopInfoTask, reporting through the listener from setShopInfoListener. b2cFlag and shopid
 * persist between calls, so a later URL can keep the shop name.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetShopInfoTask;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.TitleControllerReturnBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.util.WebUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebviewTitleController {
    /**
     * Values written to titleControllerReturnBean.falg; callers read them to decide where the
     * title comes from.
     */
    public static final int STATS_NONE = -1;
    public static final int STATS_FIX = 1;
    public static final int STATS_HTML = 2;
    public static final int STATS_FL = 3;
    public static final int STATS_TB = 4;
    public static final int STATS_SHOP = 5;

    private String url;
    private String shopid;
    /**
     * Starts at -1 and is only read and written through getNumid and setNumid.
     */
    private long numid = -1;
    /**
     * Set by a shops state "3" match and cleared by taobao state "2"/"3" and velrono matches;
     * while set, non-matching rules may keep showing the shop name.
     */
    private boolean b2cFlag = false;
    /**
     * A single bean is mutated and returned on every call, so a result held by a caller changes on
     * the next getTitle.
     */
    TitleControllerReturnBean titleControllerReturnBean = new TitleControllerReturnBean();

    /**
     * Called synchronously on a shop cache hit, or handed to GetShopInfoTask on a miss.
     */
    private AbstractController.IAdapter<ShopInfoBean> listener;

    /**
     * Returns null when the rule list or url is null, or when a matched rule lacks a name, rule or
     * state; otherwise it returns the shared bean. Every pattern is compiled on each call.
     */
    public TitleControllerReturnBean getTitle(String url, Context context) {

        TitleControllerReturnBean titleBean = null;
        if (VelronoApplication.pageTitleBeans != null && url != null) {
            // 循环判断。
            for (int i = 0; i < VelronoApplication.pageTitleBeans.size(); i++) {
                // 获取正则
                String patString = VelronoApplication.pageTitleBeans.get(i).getRule();
                // A rule with no pattern is skipped and leaves the bean as it was.
                if (patString != null) {
                    Pattern p1 = Pattern.compile(patString);
                    Matcher m1 = p1.matcher(url);
                    // 匹配正则成功。
                    if (m1.find()) {
                        PageTitleBean pageTitleBean = VelronoApplication.pageTitleBeans.get(i);
                        // A broken matched rule aborts with null even if earlier rules already
                        // filled the bean.
                        if (pageTitleBean == null
                                || pageTitleBean.getName() == null
                                || pageTitleBean.getRule() == null
                                || pageTitleBean.getState() == null) {
                            // 数据不对。
                            return null;
                        }
                        // 异常
                        if (pageTitleBean.getName().equals("exception")) {
                            // States "2" and "3" both give the HTML title; any other state returns
                            // the bean with whatever the previous call left in it.
                            if (pageTitleBean.getState().equals("1")) {
                                titleControllerReturnBean.falg = STATS_FIX;
                                titleControllerReturnBean.value = pageTitleBean.getTitle();
                                return titleControllerReturnBean;
                            } else if (pageTitleBean.getState().equals("2")) {
                                // html标题
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                                return titleControllerReturnBean;
                            } else if (pageTitleBean.getState().equals("3")) {
                                // html标题。
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                                return titleControllerReturnBean;
                            }
                            return titleControllerReturnBean;
                        } else if (pageTitleBean.getName().equals("taobao")) {
                            // State "1" returns before b2cFlag is cleared, so shop mode survives a
                            // fixed-title taobao page.
                            if (pageTitleBean.getState().equals("1")) {
                                titleControllerReturnBean.falg = STATS_FIX;
                                titleControllerReturnBean.value = VelronoApplication.pageTitleBeans.get(i)
                                        .getTitle();
                                return titleControllerReturnBean;
                            } else if (pageTitleBean.getState().equals("2")) {
                                // html标题
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                            } else if (pageTitleBean.getState().equals("3")) {
                                // Sets the rebate flag with a fixed literal title instead of the
                                // rule's title.
                                titleControllerReturnBean.falg = STATS_FL;
                                titleControllerReturnBean.value = "返利模式购买";
                            }
                            b2cFlag = false;
                            return titleControllerReturnBean;
                        } else if (pageTitleBean.getName().equals("shops")) {
                            // A shops rule whose state is not "1", "2" or "3" returns nothing
                            // here, and the loop moves on to the next rule.
                            if (pageTitleBean.getState().equals("1")) {
                                titleControllerReturnBean.falg = STATS_FIX;
                                titleControllerReturnBean.value = pageTitleBean.getTitle();
                                return titleControllerReturnBean;
                            } else if (pageTitleBean.getState().equals("2")) {
                                // html标题
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                                return titleControllerReturnBean;
                            } else if (pageTitleBean.getState().equals("3")) {
                                // 做动态数据处理。
                                long spid = getShopItemId(url, pageTitleBean.getRule());
                                // spid is 0 when group 1 is missing from the match or not numeric,
                                // and 0 still takes the shop path; only 712 leads to STATS_TB.
                                if (spid != 712) {
                                    b2cFlag = true;
                                    this.shopid = String.valueOf(spid);
                                    // A cached entry fills the title right away; a cached null
                                    // entry returns the bean as the previous call left it.
                                    if (VelronoApplication.shoptitleCatch.containsKey(String.valueOf(spid))) {
                                        ShopInfoBean templateVelronoBeans1 = VelronoApplication.shoptitleCatch
                                                .get(String.valueOf(spid));
                                        if (templateVelronoBeans1 != null) {
                                            titleControllerReturnBean.falg = STATS_FL;
                                            titleControllerReturnBean.value = templateVelronoBeans1.getM_name();
                                            this.listener.requestSuccess(templateVelronoBeans1);
                                        }

                                        return titleControllerReturnBean;
                                    } else {
                                        // On a cache miss the lookup runs in the background, and
                                        // STATS_SHOP tells the caller the name will come through
                                        // the listener.
                                        GetShopInfoTask getShopInfoTask = new GetShopInfoTask(context, listener,
                                                "" + spid);
                                        getShopInfoTask.execute2();
                                        titleControllerReturnBean.falg = STATS_SHOP;
                                        titleControllerReturnBean.value = "";
                                        return titleControllerReturnBean;
                                    }

                                } else {
                                    titleControllerReturnBean.falg = STATS_TB;
                                    titleControllerReturnBean.value = "";
                                    return titleControllerReturnBean;
                                }
                            }
                        } else if (pageTitleBean.getName().equals("velrono")) {
                            // Every state returns here and clears shop mode.
                            if (pageTitleBean.getState().equals("1")) {
                                titleControllerReturnBean.falg = STATS_FIX;
                                titleControllerReturnBean.value = pageTitleBean.getTitle();
                            } else if (pageTitleBean.getState().equals("2")) {
                                // html标题
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                            } else if (pageTitleBean.getState().equals("3")) {
                                // html标题
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                            }
                            b2cFlag = false;
                            return titleControllerReturnBean;
                        } else {
                            // An unknown rule name only sets the HTML flag when not in shop mode,
                            // and the loop continues, so later rules can override it.
                            if (!b2cFlag) {
                                titleControllerReturnBean.falg = STATS_HTML;
                                titleControllerReturnBean.value = "";
                            }
                        }
                        // 如果上次b2c的判断， 为真， 本次需要判断是否在返利页内的。
                    } else {
                        // This branch runs for every rule that does not match, so in a long list
                        // the last rule checked decides the bean unless a return happens first.
                        if (b2cFlag) {
                            if (TextUtils.isEmpty(shopid)) {
                                titleControllerReturnBean.falg = STATS_NONE;
                                titleControllerReturnBean.value = "";
                            } else {
                                // In shop mode, a URL outside the in-app pages shows the cached
                                // shop name, if one is cached.
                                if (!WebUtils.isInsidePage(url)) {
                                    if (VelronoApplication.shoptitleCatch.containsKey(shopid) && VelronoApplication.shoptitleCatch.get(shopid) != null) {
                                        titleControllerReturnBean.falg = STATS_FL;
                                        titleControllerReturnBean.value = VelronoApplication.shoptitleCatch.get(shopid).getM_name();
                                        return titleControllerReturnBean;
                                    }
                                }
                            }
                        } else {
                            // html标题
                            titleControllerReturnBean.falg = STATS_HTML;
                            titleControllerReturnBean.value = "";
                        }
                    }
                }
            }
            // Without an early return, the bean holds whatever the last rule processed wrote.
            titleBean = titleControllerReturnBean;
        }
        return titleBean;
    }

    /**
     * 获取numid标记。
     */
    public long getNumid() {
        return numid;
    }

    public void setNumid(long numid) {
        this.numid = numid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Must be set before a shops state "3" URL reaches getTitle, since that path calls the
     * listener.
     */
    public void setShopInfoListener(AbstractController.IAdapter<ShopInfoBean> listener) {
        this.listener = listener;
    }

    /**
     * Uses capture group 1 of the rule, e.g. rule "shop/(\\d+)" on ".../shop/345" gives 345; a
     * null pattern, no match or a non-numeric group gives 0.
     */
    private long getShopItemId(String url, String pattern) {
        long numid = 0;
        if (pattern != null) {
            Pattern p1 = Pattern.compile(pattern);
            Matcher m1 = p1.matcher(url);
            if (m1.find()) {
                try {
                    numid = Long.parseLong(m1.group(1));
                } catch (NumberFormatException e) {

                }
            }
        }
        return numid;
    }

}
