/*
 * Shows a third-party shop page in one WebView and layers rule panels, hint animations, popups and
 * a card-data strip over it. A WebViewManager built with this fragment as its rule UI loads the
 * page and calls back here. doGoshopTips starts the default panel through startToshowDefaultTips
 * and fetchData. One of the startToshow*Tips variants then replaces it, and after its animation a
 * shared HideTipsRunnable folds the panel away and notifies the manager's listener.
 * showVelronoWarn then starts a rotate or shake loop through Handlers and a Timer, and bottomType
 * decides what a tap on the area does. The panel's tag ("default", "invalid", "mall", "custom",
 * "sf") and visibility are the shared state these steps check, and event-bus actions 241 and 242
 * fetch and then display the card data.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AssistantBean;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.bean.event.WebViewEvent;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.AnimationManager;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetCiParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.VelronoWebviewContainer;
import com.velrono.android.webview.handler.BrowserThirdHandler;
import com.velrono.android.webview.handler.IVelronoRuleUI;
import com.velrono.android.webview.handler.WebViewManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Third-party shop browser page. It hosts one WebView and, over it, the go-shop rule panel, the
 * velrono information area with its shake and rotate hints, a tips popup and a card-assistant layer.
 */
public class BrowserThridFragment extends BaseFragmentWebview implements
        IVelronoRuleUI, View.OnClickListener {

    /**
     * Values for bottomType and the state argument of the velrono-warn methods.
     */
    public static final int VELRONO_STATE_VALID = 1;
    /**
     * With VALID (1) the info area rotates every 15 s and a tap opens the go-shop rule popup. With
     * INVALID (2) or NOFANLI (3) the red warn icon is shown and shaken every 2 s, and a tap only
     * shows a toast.
     */
    public static final int VELRONO_STATE_INVALID = 2;
    public static final int VELRONO_STATE_NOFANLI = 3;

    /**
     * Kept beyond onCreateView because HideTipsRunnable reads its width and startToshowSfTips
     * looks up two more text views in it on every call.
     */
    private View rootView;

    private View topLayout;
    private View contentLayout;

    /**
     * One of four mutually exclusive children of the panel: invalid, mall, superfan and custom.
     * Each startToshow*Tips method makes exactly one of them visible.
     */
    private RelativeLayout customArea;

    private RelativeLayout sfItemVelronoArea, sfItemPriceArea;
    private ImageView fakeAnimateImg1, fakeAnimateImg2;
    private TextView superfanPriceTxt, superfanPriceTxtPre, superfanVelronoTxt;
    private ImageView superfanVelronoTxtPre;
    private ImageView baoIconImg, zhengIconImg, arrowIconImg, logoImg;
    private TextView logoTxt, tipsTxt, infoTxt;

    private View titleView, titleTxtView, titleMoreView, titleRefreshView, titleBackView, titleCloseView;
    private TextView titleTxt;
    private View flDecArea;
    /**
     * The go-shop panel. Its visibility is the gate every startToshow*Tips method and every logo
     * loadFinish checks, and its tag names the variant that currently owns it.
     */
    private RelativeLayout content, subContent, superfanArea;
    private RelativeLayout invalidArea, mallArea;
    private View backView;
    private ImageView mallImgAnimation, invalidImgAnimation, defaultAnimaImg;
    private TextView mallTxtAnimation, invalidTxtAnimation;
    /**
     * Any message on it only calls tryToHideDefaultTips. startToshowDefaultTips arms it with a 30
     * s delay, and stopAnimation and onDestroy clear it.
     */
    private Handler timoutHandler;

    /**
     * A single reused instance, so clearHandlerRunnable can remove a pending hide by identity. Its
     * listener is overwritten by whichever variant finished animating last.
     */
    private HideTipsRunnable hideTipsRunnable;
    private ImageView warnIconImg;

    private TextView tvContent1, tvContent2;
    private TextView tvBtn1, tvBtn2;

    /**
     * Row returned by getShopById. As used here, index 1 is the logo text, index 2 is parsed as
     * that text's colour and is written back by the variants, and index 3 is a logo image address.
     */
    private String[] shopinfo;

    /**
     * Runs the delayed panel hides: hideDefaultRunnable and hideTipsRunnable. Because it is
     * created at field init, it posts to the looper of the thread that constructs the fragment.
     */
    private Handler mainThreadHandler = new Handler();
    /**
     * Replaced on every initData. The old instance is removed from the container and destroyed
     * before the new one is added.
     */
    private WebView mCommonWebView;

    // 标记是否旋转
    private boolean isRotateEnable = false;
    /**
     * Both handlers use callbacks that redraw only while their flag is set. This way a message
     * that is still queued after stopAnimation does nothing.
     */
    private Handler rotateHand, shakeHand;
    // 标记是否抖动
    private boolean isShakeEnable = false;
    /**
     * Created by showVelronoWarn for the warn states and cancelled by stopAnimation. A cancelled
     * Timer cannot be rescheduled.
     */
    private Timer timer;

    /**
     * The state last passed to showVelronoWarn. It stays 0 until then, so a tap on the area
     * matches no branch and only stops the animations.
     */
    private int bottomType;
    /**
     * Once true, scrolling hides and shows the title bar. It is set at the end of the first
     * rotation or at once for the warn states, and nothing here sets it back to false.
     */
    public boolean flagBarAndTitle;
    private VelronoWebviewContainer rootWebView;

    /**
     * Posted 500 ms after the default image is hidden, so the panel disappears after a short pause
     * rather than in the same frame.
     */
    private Runnable hideDefaultRunnable;

    /**
     * Layout height of the title bar, captured in onActivityCreated. The no-animation and animated
     * show paths use it to restore the bar after its height was set to 0.
     */
    private int originalTitleHeight;

    /**
     * Both flags are cleared only by each popup's dismiss listener. The show methods use them to
     * make a second request act as a toggle.
     */
    private boolean isTipsPopShown;
    private boolean isMenuPopShown;
    private PopupWindow menuPopupWindow,tipsPopWindow;
    /**
     * Share entries from the last successful request. The menu's share row passes them on, and
     * while none have arrived the more button stays hidden.
     */
    private Map<String, SuperfanShareBean> shareList;

    /**
     * The handlers are built in the constructor with the default Handler constructor, so they bind
     * to the constructing thread's looper. Timer threads can still post to them safely.
     */
    public BrowserThridFragment() {
        shakeHand = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The flag is set true by the Timer task and false by stopAnimation. Messages that
                // arrive in between animate the warn icon once each.
                if (isShakeEnable) {
                    AnimationManager.getInstance(mContext)
                            .runVelronoWarnShakeAnimation(warnIconImg);
                }
                return false;
            }
        });
        rotateHand = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // One rotation per message. The next rotation is queued only from onAnimationEnd,
                // so rotations never overlap.
                if (isRotateEnable) {
                    AnimationManager.getInstance(mContext).applyRotation(
                            flDecArea, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Re-checks the flag because stopAnimation may have run during
                                    // the rotation. Without this check, a rotation started before
                                    // a pause would re-arm the loop.
                                    if (isRotateEnable) {
                                        flagBarAndTitle = true;
                                        // Removing first keeps at most one pending message. For
                                        // example, showVelronoWarn sends the first at 1 s, the
                                        // rotation ends, and the next one fires 15 s after that
                                        // end.
                                        rotateHand.removeCallbacksAndMessages(null);
                                        rotateHand.sendEmptyMessageDelayed(0, 15000);
                                    }
                                }
                            });
                }
                return false;
            }
        });
        // The message content is ignored. The only sender is the 30 s timeout in
        // startToshowDefaultTips.
        timoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                tryToHideDefaultTips();
                return false;
            }
        });
        // Hides the whole panel, not just the default image. tryToHideDefaultTips has already
        // hidden the image.
        hideDefaultRunnable = new Runnable() {
            @Override
            public void run() {
                content.setVisibility(View.GONE);
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before initData and getNewWebView run, because they register it
        // as the JavaScript interface and web client target and call loadUrl on it.
        mWebViewManager = new WebViewManager(getActivity(), this, 3);
        mWebViewManager.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout params are not applied. The
        // container adds it as the fragment view.
        rootView = inflater.inflate(R.layout.webview_style2, null);
        rootWebView = (VelronoWebviewContainer) rootView
                .findViewById(R.id.webviewContainer);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // assistant cardid & cardpwd
        topLayout = rootView.findViewById(R.id.top_layout);
        contentLayout = rootView.findViewById(R.id.content_layout);
        tvContent1 = (TextView) rootView.findViewById(R.id.tv_content1);
        tvContent2 = (TextView) rootView.findViewById(R.id.tv_content2);
        tvBtn1 = (TextView) rootView.findViewById(R.id.btn1);
        tvBtn2 = (TextView) rootView.findViewById(R.id.btn2);

        titleView = rootView.findViewById(R.id.lyTitleBar);
        titleTxtView = rootView.findViewById(R.id.title_view);
        titleBackView = rootView.findViewById(R.id.iv_left);
        titleCloseView = rootView.findViewById(R.id.iv_close);
        titleMoreView = rootView.findViewById(R.id.iv_right);
        titleRefreshView = rootView.findViewById(R.id.iv_right_refresh);
        titleTxt = (TextView) rootView.findViewById(R.id.tv_title);

        infoTxt = (TextView) rootView.findViewById(R.id.tv_info);
        flDecArea = (View) rootView.findViewById(R.id.velrono_dec_area);
        warnIconImg = (ImageView) rootView.findViewById(R.id.iv_red_warn);
        baoIconImg = (ImageView) rootView.findViewById(R.id.iv_bao);
        zhengIconImg = (ImageView) rootView.findViewById(R.id.iv_zheng);
        arrowIconImg = (ImageView) rootView.findViewById(R.id.iv_arrow);
        flDecArea.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
        titleCloseView.setOnClickListener(this);
        titleMoreView.setOnClickListener(this);
        titleRefreshView.setOnClickListener(this);

        content = (RelativeLayout) rootView.findViewById(R.id.goshop_content);
        // The panel stays hidden until a go-shop rule matches in doGoshopTips and the rule asks
        // for it.
        content.setVisibility(View.GONE);

        subContent = (RelativeLayout) rootView
                .findViewById(R.id.goshop_content_sub);
        backView = rootView.findViewById(R.id.back_view);
        logoImg = (ImageView) rootView.findViewById(R.id.logo);
        logoTxt = (TextView) rootView.findViewById(R.id.txt_logo);

        invalidArea = (RelativeLayout) rootView.findViewById(R.id.invalid_area);
        mallArea = (RelativeLayout) rootView.findViewById(R.id.mall_area);
        superfanArea = (RelativeLayout) rootView.findViewById(R.id.sf_area);
        customArea = (RelativeLayout) rootView.findViewById(R.id.custom_area);
        tipsTxt = (TextView) rootView.findViewById(R.id.tv_tips);
        mallImgAnimation = (ImageView) rootView
                .findViewById(R.id.iv_animation);
        mallTxtAnimation = (TextView) rootView.findViewById(R.id.tv_animation);
        invalidImgAnimation = (ImageView) rootView
                .findViewById(R.id.iv_invalid_animation);
        invalidTxtAnimation = (TextView) rootView
                .findViewById(R.id.tv_invalid_animation);
        superfanPriceTxt = (TextView) rootView.findViewById(R.id.sf_txt1);
        superfanVelronoTxt = (TextView) rootView.findViewById(R.id.sf_txt2);
        superfanVelronoTxtPre = (ImageView) rootView.findViewById(R.id.sf_img3);
        superfanPriceTxtPre = (TextView) rootView.findViewById(R.id.sf_txt3);
        fakeAnimateImg1 = (ImageView) rootView
                .findViewById(R.id.iv_fake_animate1);
        fakeAnimateImg2 = (ImageView) rootView
                .findViewById(R.id.iv_fake_animate2);
        sfItemPriceArea = (RelativeLayout) rootView.findViewById(R.id.sf_item1);
        sfItemVelronoArea = (RelativeLayout) rootView.findViewById(R.id.sf_item2);
        defaultAnimaImg = (ImageView) rootView.findViewById(R.id.iv_default);

        // The two source drawables are loaded once. The other image views get copies made from
        // their constant state.
        Drawable greenDrawale = getResources().getDrawable(R.drawable.green_ball);
        Drawable grayDrawale = getResources().getDrawable(R.drawable.browser_bg_round);

        defaultAnimaImg.setImageDrawable(greenDrawale);
        // newDrawable gives each view its own Drawable object sharing the same bitmap state.
        // Bounds and alpha changed by one view's animation then do not leak into the others.
        mallImgAnimation.setImageDrawable(greenDrawale.getConstantState().newDrawable(getResources()));
        invalidImgAnimation.setImageDrawable(grayDrawale.getConstantState().newDrawable(getResources()));
        fakeAnimateImg1.setImageDrawable(greenDrawale.getConstantState().newDrawable(getResources()));
        fakeAnimateImg2.setImageDrawable(greenDrawale.getConstantState().newDrawable(getResources()));

        hideTipsRunnable = new HideTipsRunnable();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reads the height from the layout params, which hold the XML value even before the first
        // layout pass.
        originalTitleHeight = titleView.getLayoutParams().height;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The pause time is stored in seconds. onDestroy removes the key, so it only exists while
        // this page is alive.
        VelronoPerference.saveLong(mContext,
                "webview_pause_time", VelronoUtils.getCurrentTimeSeconds());
        // The loops are not restarted in onResume. They return only on the next showVelronoWarn
        // call.
        stopAnimation();
        if (tipsPopWindow != null) {
            tipsPopWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps are ignored while the go-shop panel is on screen, so the rule popup cannot open
        // over a running panel animation.
        if (id == R.id.velrono_dec_area) {
            if (content.getVisibility() != View.VISIBLE) {
                // Removing this preference and stopping the animations means that a single tap
                // ends the hint loops for this page.
                VelronoPerference.remove(mContext,
                        "browser_bottom_shake");
                stopAnimation();
                flDecArea.clearAnimation();
                if (tipsPopWindow != null) {
                    tipsPopWindow.dismiss();
                }
                UserActLogCenter.onEvent(mContext, "flrule_show");

                // Only VALID opens the rule popup. The two warn states show different toast texts,
                // and any other value, including 0 before showVelronoWarn, shows nothing.
                if (bottomType == VELRONO_STATE_INVALID) {
                    CustomToast
                            .createToast(
                                    mContext.getString(R.string.goshop_tb_outof_velrono_tips),
                                    mContext).show();
                } else if (bottomType == VELRONO_STATE_NOFANLI) {
                    CustomToast
                            .createToast(
                                    mContext.getString(R.string.goshop_hasno_velrono_tips),
                                    mContext).show();
                } else if (bottomType == VELRONO_STATE_VALID) {
                    showGoshopPopUp();
                }
            }
        } else if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.iv_close) {
            finishFragment();
        } else if (id == R.id.iv_right) {
            // showMenuPop toggles: a second tap while the menu is open dismisses it.
            showMenuPop();
        } else if (id == R.id.row_refresh) {
            refresh();
            if (menuPopupWindow != null) {
                menuPopupWindow.dismiss();
            }
        } else if (id == R.id.iv_right_refresh) {
            refresh();
        } else if (id == R.id.row_share) {
            WebUtils.processSfShareScheme(mContext, shareList);
            if (menuPopupWindow != null) {
                menuPopupWindow.dismiss();
            }
        } else if (id == R.id.iv_pop_close) {
            if (tipsPopWindow != null) {
                tipsPopWindow.dismiss();
            }
        }
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // Up and down moves reported by the container drive the title bar only after
        // flagBarAndTitle is set. Scrolling up also closes the tips popup, which is anchored to
        // the title bar.
        rootWebView
                .setOnRightMoveListener(new VelronoWebviewContainer.OnRightMoveListener() {

                    @Override
                    public void onRightMove() {
                    }

                    @Override
                    public void onUpMove() {
                        if (flagBarAndTitle) {
                            setTitleAndBottomBarVisible(false);
                        }
                        if (tipsPopWindow != null) {
                            tipsPopWindow.dismiss();
                        }
                    }

                    @Override
                    public void onDownMove() {
                        if (flagBarAndTitle) {
                            setTitleAndBottomBarVisible(true);
                        }
                    }
                });

        // 设置 UA
        if (mCommonWebView != null) {
            // Lets initData run more than once. The previous WebView is detached and destroyed
            // before a fresh one takes its place.
            rootWebView.removeView(mCommonWebView);
            mCommonWebView.destroy();
        }
        mCommonWebView = getNewWebView(webViewBean);
        // When isWap is 0, a fixed desktop-style user agent string is forced. Any other value
        // reassigns the WebView's current user agent to itself, leaving it unchanged.
        if (webViewBean.getIsWap() == 0) {
            mCommonWebView
                    .getSettings()
                    .setUserAgentString(
                            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
        } else {
            mCommonWebView.getSettings().setUserAgentString(
                    mCommonWebView.getSettings().getUserAgentString());
        }
        // The bean keeps the live WebView, so the manager and onDestroy reach it through
        // webViewBean rather than through mCommonWebView.
        webViewBean.setWebView(mCommonWebView);

        // Index 0 places the WebView beneath the container's other children, so panels and
        // overlays declared in the layout draw above it.
        rootWebView.addView(mCommonWebView, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Records the load start in milliseconds on the bean. The current time is read through
        // VelronoUtils.
        webViewBean.setTime(VelronoUtils.getCurrentTimeMillis());

        // Called last, after the WebView, its user agent and its clients are in place on the bean.
        mWebViewManager.loadUrl();
    }

    /**
     * The JavaScript interface and the WebViewClient both route to mWebViewManager, so page
     * callbacks reach the same manager that calls back into this fragment. The load flag on the
     * bean is reset for each new WebView.
     */
    private WebView getNewWebView(WebViewBean webBean) {
        WebView mWebView;
        mWebView = WebUtils.getCommonWebView(mContext);
        webBean.setLoadFunFlag(false);
        mWebViewManager.addJavascriptInterface(mWebView);
        mWebView.setWebViewClient(new VelronoWebClient(mWebViewManager));
        try {
            // Any exception from setting the chrome client is caught, and the WebView is returned
            // without one.
            mWebView.setWebChromeClient(new VelronoWebChrome());
        } catch (Exception e) {
        }
        return mWebView;
    }

    /**
     * All four handlers are cleared before super.onDestroy, so no queued rotate, shake, timeout or
     * hide runnable touches views after destruction.
     */
    @Override
    public void onDestroy() {
        VelronoPerference.remove(mContext, "webview_pause_time");
        rootWebView.removeAllViews();
        webViewBean.getWebView().clearHistory();
        mainThreadHandler.removeCallbacksAndMessages(null);
        shakeHand.removeCallbacksAndMessages(null);
        rotateHand.removeCallbacksAndMessages(null);
        timoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void setActionBarTitle(String defaultTitle, String weburl) {
        super.setActionBarTitle(defaultTitle, weburl);
        if (!isAdded() || defaultTitle == null) {
            return;
        }
        titleTxt.setText(defaultTitle);
    }

    @Override
    public boolean goBack() {
        if (super.goBack()) {
            if (webViewBean.getTaobaoId() != 0) {
                webViewBean.setTaobaoId(0);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finishPage() {
        UserActLogCenter.onEvent(getActivity(), "webview_close");
        // Only an exact BrowserThridActivity host is finished with the slide-out animation. A
        // SuperVelronoBrowserActivity host closes itself. Any other host is left open.
        if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(-1,
                    R.anim.browser_out_from_top);
        } else if (mContext instanceof SuperVelronoBrowserActivity) {
            ((SuperVelronoBrowserActivity) mContext).closeOutBrowser();
        }
    }

    @Override
    public void doGoshopTips(String url) {
        final BrowserThirdHandler.RuleInfo ruleInfo = mWebViewManager.doGoshopTips(url);
        if (ruleInfo.doGoshopTips) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            final String shopid = parameters.getParameter("id");
            final String pid = parameters.getParameter("pid");
            final String sellerNick = parameters.getParameter("seller_nick");
            // Skipped when the fragment is detached, because getActivity would then be null.
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startToshowDefaultTips(pid, shopid, sellerNick,
                                ruleInfo);
                    }
                });
            }
        }
    }

    /**
     * Closes the page only when noBack or noNav is 0; with both non-zero, the close button and a
     * back press with no history do nothing. The host-activity rules match finishPage.
     */
    private void finishFragment() {
        if (noBack == 0) {
            if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(-1,
                        R.anim.browser_out_from_top);
            } else if (mContext instanceof SuperVelronoBrowserActivity) {
                ((SuperVelronoBrowserActivity) mContext).closeOutBrowser();
            }
        } else if (noNav == 0) {
            if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(-1,
                        R.anim.browser_out_from_top);
            } else if (mContext instanceof SuperVelronoBrowserActivity) {
                ((SuperVelronoBrowserActivity) mContext).closeOutBrowser();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when goBack reports nothing to go back to
        // does the page try to close.
        if (!goBack()) {
            finishFragment();
        }
    }

    @SuppressLint("InflateParams")
    private void showMenuPop() {
        if (isMenuPopShown && menuPopupWindow != null) {
            menuPopupWindow.dismiss();
            return;
        }

        if (menuPopupWindow == null) {
            View mPopView = LayoutInflater.from(mContext).inflate(R.layout.view_browser_more_menu, null);
            View refreshView = mPopView.findViewById(R.id.row_refresh);
            View shareView = mPopView.findViewById(R.id.row_share);
            refreshView.setOnClickListener(this);
            shareView.setOnClickListener(this);
            menuPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty background together with focusable and outside-touchable lets a touch
            // outside the menu or the back key dismiss it.
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setFocusable(true);
            menuPopupWindow.setClippingEnabled(true);
            menuPopupWindow.setOutsideTouchable(true);
        }
        menuPopupWindow.update();
        menuPopupWindow.showAsDropDown(titleCloseView);
        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isMenuPopShown = false;
            }
        });
        isMenuPopShown = true;
    }

    @SuppressLint("InflateParams")
    private void showTipsPop(String text) {
        if (!isAdded()) {
            return;
        }

        // A second request while the tips popup is showing closes it. Outside touches do not close
        // it. Only the close icon, scrolling up, onPause or disableTbVelronoRule do.
        if (isTipsPopShown && tipsPopWindow != null&& tipsPopWindow.isShowing()) {
            tipsPopWindow.dismiss();
            return;
        }

        if (tipsPopWindow == null) {
            View mPopView = LayoutInflater.from(mContext).inflate(R.layout.view_browser_tips, null);
            TextView tipsView = (TextView) mPopView.findViewById(R.id.tv_pop_tips);
            ImageView closeView = (ImageView) mPopView.findViewById(R.id.iv_pop_close);
            tipsView.setText(text);
            closeView.setOnClickListener(this);
            // Spans the full screen width. It drops 10 px up under the title bar when shown below
            // it.
            tipsPopWindow = new PopupWindow(mPopView, VelronoApplication.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsPopWindow.setClippingEnabled(true);
            tipsPopWindow.setOutsideTouchable(false);
        }
        ((TextView) tipsPopWindow.getContentView().findViewById(R.id.tv_pop_tips)).setText(text);
        tipsPopWindow.update();
        tipsPopWindow.showAsDropDown(titleView, 0, -10);
        tipsPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTipsPopShown = false;
            }
        });
        isTipsPopShown = true;
    }

    @Override
    public void showGoshopPopUp() {
        mWebViewManager.showGoshopPopUp();
    }

    @Override
    public void fetchData(String pid, String shopId, String sellernick) {
        mWebViewManager.fetchData(pid, shopId, sellernick);
    }

    @Override
    public void stopAnimation() {
        rotateHand.removeCallbacksAndMessages(null);
        shakeHand.removeCallbacksAndMessages(null);
        timoutHandler.removeCallbacksAndMessages(null);
        mainThreadHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            // The Timer is cancelled rather than paused, so showVelronoWarn has to create a new one.
            timer.cancel();
        }
        isRotateEnable = false;
        isShakeEnable = false;
    }

    /**
     * Sets the logo from the cached shop row, shows the default panel if the rule asks for it,
     * starts the request and arms a 30 s fallback hide.
     */
    public void startToshowDefaultTips(final String pid, final String shopid,
                                       final String sellernick, final BrowserThirdHandler.RuleInfo ruleInfo) {
        shopinfo = VelronoBusiness.getInstance(mContext).getShopById(shopid);
        if (shopinfo != null) {
            // A row of length 4 or more with a non-empty index 3 loads an image, except for shop
            // "712", which shows text. A row of length 2 or 3 shows text, and a shorter row or a
            // null one leaves the logo as it was.
            if (shopinfo.length > 3 && !TextUtils.isEmpty(shopinfo[3])) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext,
                        new Loader.ILoaderEvent<Bitmap>() {
                            @Override
                            public void loadStart(String core, Bitmap file) {
                            }

                            @Override
                            public void loadFinish(String core, Bitmap file) {
                                // The bitmap is applied only if the panel is still visible when it
                                // arrives. The width keeps the aspect ratio at the fixed height: a
                                // 200×100 image at height 40 gives width 40 × 2.0 = 80.
                                if (file != null && content.getVisibility() == View.VISIBLE) {
                                    logoImg.setVisibility(View.VISIBLE);
                                    logoTxt.setVisibility(View.GONE);
                                    ViewGroup.LayoutParams logoParam = logoImg.getLayoutParams();
                                    float radio = (float) file.getWidth() / (float) file.getHeight();
                                    logoParam.width = (int) (logoParam.height * radio);
                                    logoImg.setImageBitmap(file);
                                }
                            }

                            @Override
                            public void loadFail(String core, Bitmap defaultFile) {
                            }
                        });
                // 店铺 712 显示文本，不加载图片
                if ("712".equals(shopid)) {
                    logoImg.setVisibility(View.GONE);
                    logoTxt.setVisibility(View.VISIBLE);
                    logoTxt.setText(shopinfo[1]);
                    if (shopinfo.length > 2) {
                        logoTxt.setTextColor(Utils.parseColor(shopinfo[2], "FF"));
                    }
                } else {
                    handler.downloadImage(shopinfo[3]);
                }
            } else if (shopinfo.length >= 2) {
                logoImg.setVisibility(View.GONE);
                logoTxt.setVisibility(View.VISIBLE);
                logoTxt.setText(shopinfo[1]);
                if (shopinfo.length > 2) {
                    logoTxt.setTextColor(Utils.parseColor(shopinfo[2], "FF"));
                }
            }
        }
        // 启动 默认动画
        AnimationManager.getInstance(mContext)
                .runDefaultAnimation(defaultAnimaImg);
        // The tag "default" is what allows tryToHideDefaultTips to act. Any variant that takes
        // over replaces it, which turns the later timeout into a no-op.
        content.setTag("default");

        // The panel's visibility is chosen by the rule, but fetchData runs either way. When the
        // panel stays hidden, each variant method just calls its listener at once.
        if (ruleInfo.needShowGoShop) {
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
        // start to fetch data
        fetchData(pid, shopid, sellernick);

        // If no variant has replaced the default panel 30 s later, the timeout hides it.
        timoutHandler.sendEmptyMessageDelayed(0, 30 * 1000);
    }

    @Override
    public void tryToHideDefaultTips() {
        if (defaultAnimaImg.getVisibility() == View.VISIBLE
                && content.getTag() != null
                && content.getTag().equals("default")) {
            defaultAnimaImg.setVisibility(View.GONE);

            // 移除上一次的 Runnable, 保证只有一个隐藏操作在执行
            clearHandlerRunnable();
            mainThreadHandler.postDelayed(hideDefaultRunnable, 500);
        }
    }

    public void disableTbVelronoRule() {
        // Hides the velrono area and any tips popup, and swaps the more menu for a plain refresh
        // button.
        flDecArea.setVisibility(View.GONE);
        titleMoreView.setVisibility(View.GONE);
        titleRefreshView.setVisibility(View.VISIBLE);

        if (tipsPopWindow != null) {
            tipsPopWindow.dismiss();
        }
    }

    /**
     * A null bean returns without calling the listener. A hidden panel calls the listener at once,
     * so the manager's sequence continues without animating.
     */
    public void startToshowInvalidTips(final GoshopInfoBean bean, int typeGoshop,
                                       final BrowserThirdHandler.AnimationCallBackListener listener) {
        if (bean == null) {
            return;
        }
        if (!(content.getVisibility() == View.VISIBLE)) {
            listener.onAnimationEnd();
            return;
        }
        invalidArea.setVisibility(View.VISIBLE);
        mallArea.setVisibility(View.GONE);
        superfanArea.setVisibility(View.GONE);
        customArea.setVisibility(View.GONE);

        content.setTag("invalid");
        VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext,
                new Loader.ILoaderEvent<Bitmap>() {
                    @Override
                    public void loadStart(String core, Bitmap file) {
                    }

                    @Override
                    public void loadFinish(String core, Bitmap file) {
                        // Like the other variants, a logo that arrives in time is cached through
                        // updateId as {shopId, shopName, colour, logo address}. The colour is kept
                        // from shopinfo[2] when the row has one, otherwise it is an empty string.
                        if (file != null && content.getVisibility() == View.VISIBLE) {
                            String[] updateData = null;
                            if (shopinfo != null && shopinfo.length > 2) {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, shopinfo[2], bean.logoImg};
                            } else {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, "", bean.logoImg};
                            }
                            VelronoBusiness.getInstance(mContext)
                                    .updateId(updateData);
                            logoImg.setVisibility(View.VISIBLE);
                            logoTxt.setVisibility(View.GONE);
                            ViewGroup.LayoutParams logoParam = logoImg
                                    .getLayoutParams();
                            float radio = (float) file.getWidth()
                                    / (float) file.getHeight();
                            logoParam.width = (int) (logoParam.height * radio);
                            logoImg.setImageBitmap(file);
                        }
                    }

                    @Override
                    public void loadFail(String core, Bitmap defaultFile) {
                    }
                });
        handler.downloadImage(bean.logoImg);

        // 关闭 默认动画
        AnimationManager.getInstance(mContext).stopDefaultAnimation(
                defaultAnimaImg);
        defaultAnimaImg.setVisibility(View.GONE);
        clearHandlerRunnable();

        // Status 1 gives a two-line label and status 2 a single-line label. Any other status keeps
        // whatever text the view already had.
        if (bean.superProductStatus == 1) {// 活动未开始
            String string = "超返活动\n未开始";
            SpannableString sp = new SpannableString(string);
            // Characters 0 to 4 cover the first line of the label, which is drawn at 18 dp because
            // the true flag makes the size density-independent.
            sp.setSpan(new AbsoluteSizeSpan(18, true), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            invalidTxtAnimation.setText(sp);
        } else if (bean.superProductStatus == 2) {// 已经售罄
            invalidTxtAnimation.setText("已售罄");
        }

        AnimationManager.getInstance(mContext).runMallGoshopAnimation(
                invalidImgAnimation, invalidTxtAnimation,
                new AnimationManager.AnimationEventListener() {
                    @Override
                    public void onAnimationEnd() {
                        // After the animation, the panel folds away 500 ms later and only then is
                        // the manager's listener told.
                        hideTipsRunnable.setListener(listener);
                        mainThreadHandler.postDelayed(hideTipsRunnable, 500);
                    }
                });
    }

    @Override
    public void startToshowMallTips(final GoshopInfoBean bean, int typeGoshop,
                                    final BrowserThirdHandler.AnimationCallBackListener listener) {
        if (bean == null) {
            return;
        }
        if (!(content.getVisibility() == View.VISIBLE)) {
            listener.onAnimationEnd();
            return;
        }
        invalidArea.setVisibility(View.GONE);
        mallArea.setVisibility(View.VISIBLE);
        superfanArea.setVisibility(View.GONE);
        customArea.setVisibility(View.GONE);
        content.setTag("mall");

        VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext,
                new Loader.ILoaderEvent<Bitmap>() {
                    @Override
                    public void loadStart(String core, Bitmap file) {
                    }

                    @Override
                    public void loadFinish(String core, Bitmap file) {
                        if (file != null && content.getVisibility() == View.VISIBLE) {
                            String[] updateData = null;
                            if (shopinfo != null && shopinfo.length > 2) {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, shopinfo[2], bean.logoImg};
                            } else {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, "", bean.logoImg};
                            }
                            VelronoBusiness.getInstance(mContext)
                                    .updateId(updateData);
                            logoImg.setVisibility(View.VISIBLE);
                            logoTxt.setVisibility(View.GONE);
                            ViewGroup.LayoutParams logoParam = logoImg
                                    .getLayoutParams();
                            float radio = (float) file.getWidth()
                                    / (float) file.getHeight();
                            logoParam.width = (int) (logoParam.height * radio);
                            logoImg.setImageBitmap(file);
                        }
                    }

                    @Override
                    public void loadFail(String core, Bitmap defaultFile) {
                    }
                });
        handler.downloadImage(bean.logoImg);

        SpannableString spannable = null;
        // 如果检测到为商城
        if (typeGoshop == 5 || typeGoshop == 6) {
            spannable = Utils.getTextStyleVelronoRule(bean.shopVelrono, 40);
        } else {
            if (typeGoshop == 3 || typeGoshop == 4) {
                spannable = Utils.getTextStyleVelronoRule(bean.sellerVelrono, 40);
            }
        }

        if (spannable != null) {
            mallTxtAnimation.setText(spannable);
        }

        // 关闭 默认动画
        AnimationManager.getInstance(mContext).stopDefaultAnimation(
                defaultAnimaImg);
        defaultAnimaImg.setVisibility(View.GONE);
        clearHandlerRunnable();

        // 启动动画
        AnimationManager.getInstance(mContext).runMallGoshopAnimation(
                mallImgAnimation, mallTxtAnimation,
                new AnimationManager.AnimationEventListener() {
                    @Override
                    public void onAnimationEnd() {
                        hideTipsRunnable.setListener(listener);
                        mainThreadHandler.postDelayed(hideTipsRunnable, 500);
                    }
                });
    }

    /**
     * The tip text is replaced only when the bean carries one. The fold-away waits 1800 ms instead
     * of 500 ms.
     */
    public void startToshowCustomTips(final GoshopInfoBean bean,
                                      final BrowserThirdHandler.AnimationCallBackListener listener) {
        if (bean == null) {
            return;
        }
        if (!(content.getVisibility() == View.VISIBLE)) {
            listener.onAnimationEnd();
            return;
        }
        mallArea.setVisibility(View.GONE);
        superfanArea.setVisibility(View.GONE);
        customArea.setVisibility(View.VISIBLE);
        invalidArea.setVisibility(View.GONE);
        content.setTag("custom");

        VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext,
                new Loader.ILoaderEvent<Bitmap>() {
                    @Override
                    public void loadStart(String core, Bitmap file) {
                    }

                    @Override
                    public void loadFinish(String core, Bitmap file) {
                        if (file != null && content.getVisibility() == View.VISIBLE) {
                            String[] updateData = null;
                            if (shopinfo != null && shopinfo.length > 2) {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, shopinfo[2], bean.logoImg};
                            } else {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, "", bean.logoImg};
                            }
                            VelronoBusiness.getInstance(mContext)
                                    .updateId(updateData);
                            logoImg.setVisibility(View.VISIBLE);
                            logoTxt.setVisibility(View.GONE);
                            ViewGroup.LayoutParams logoParam = logoImg
                                    .getLayoutParams();
                            float radio = (float) file.getWidth()
                                    / (float) file.getHeight();
                            logoParam.width = (int) (logoParam.height * radio);
                            logoImg.setImageBitmap(file);
                        }
                    }

                    @Override
                    public void loadFail(String core, Bitmap defaultFile) {
                    }
                });
        handler.downloadImage(bean.logoImg);

        if (bean.goshopTip != null) {
            tipsTxt.setText(bean.goshopTip);
        }
        // 关闭 默认动画
        AnimationManager.getInstance(mContext).stopDefaultAnimation(
                defaultAnimaImg);
        defaultAnimaImg.setVisibility(View.GONE);
        clearHandlerRunnable();

        // 启动动画
        AnimationManager.getInstance(mContext).runCustomGoshopAnimation(
                customArea, tipsTxt, new AnimationManager.AnimationEventListener() {
                    @Override
                    public void onAnimationEnd() {
                        hideTipsRunnable.setListener(listener);
                        mainThreadHandler.postDelayed(hideTipsRunnable, 1800);
                    }
                });
    }

    @Override
    public void startToshowSfTips(final GoshopInfoBean bean, int typeGoshop,
                                  final BrowserThirdHandler.AnimationCallBackListener listener) {
        if (bean == null) {
            return;
        }
        if (!(content.getVisibility() == View.VISIBLE)) {
            listener.onAnimationEnd();
            return;
        }
        mallArea.setVisibility(View.GONE);
        invalidArea.setVisibility(View.GONE);
        superfanArea.setVisibility(View.VISIBLE);
        customArea.setVisibility(View.GONE);
        content.setTag("sf");

        VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext,
                new Loader.ILoaderEvent<Bitmap>() {
                    @Override
                    public void loadStart(String core, Bitmap file) {
                    }

                    @Override
                    public void loadFinish(String core, Bitmap file) {
                        if (file != null && content.getVisibility() == View.VISIBLE) {
                            String[] updateData = null;
                            if (shopinfo != null && shopinfo.length > 2) {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, shopinfo[2], bean.logoImg};
                            } else {
                                updateData = new String[]{
                                        String.valueOf(bean.shopId),
                                        bean.shopName, "", bean.logoImg};
                            }
                            VelronoBusiness.getInstance(mContext)
                                    .updateId(updateData);
                            logoImg.setVisibility(View.VISIBLE);
                            logoTxt.setVisibility(View.GONE);
                            ViewGroup.LayoutParams logoParam = logoImg
                                    .getLayoutParams();
                            float radio = (float) file.getWidth()
                                    / (float) file.getHeight();
                            logoParam.width = (int) (logoParam.height * radio);
                            logoImg.setImageBitmap(file);
                        }
                    }

                    @Override
                    public void loadFail(String core, Bitmap defaultFile) {
                    }
                });
        handler.downloadImage(bean.logoImg);

        superfanPriceTxtPre.setText(bean.superProductPref);
        superfanPriceTxt.setText(bean.superProductPrice);
        superfanVelronoTxt.setText(bean.superProductFinalVelrono);

        // Both text views get the wider measured width plus 5 dp. For example, 60 px and 84 px
        // measured at density 2 give 84 + 10 = 94 px for each.
        int length1 = UIUtils.dynamicSetTextViewWidth(superfanPriceTxt,
                bean.superProductPrice);
        int length2 = UIUtils.dynamicSetTextViewWidth(superfanVelronoTxt,
                bean.superProductFinalVelrono);
        int maxwidth = Math.max(length1, length2);
        ViewGroup.LayoutParams priceParan = superfanPriceTxt.getLayoutParams();
        priceParan.width = Utils.dip2px(mContext, 5) + maxwidth;
        ViewGroup.LayoutParams velronoParam = superfanVelronoTxt.getLayoutParams();
        velronoParam.width = Utils.dip2px(mContext, 5) + maxwidth;

        // 关闭 默认动画
        AnimationManager.getInstance(mContext).stopDefaultAnimation(
                defaultAnimaImg);
        defaultAnimaImg.setVisibility(View.GONE);

        // 启动动画
        clearHandlerRunnable();
        // The two prefix views are looked up from rootView on every call rather than kept in
        // fields.
        AnimationManager.getInstance(mContext).runSfGoshopAnimation(
                fakeAnimateImg1,
                sfItemPriceArea,
                fakeAnimateImg2,
                sfItemVelronoArea,
                (TextView) rootView.findViewById(R.id.sf_txt1_pre),
                superfanPriceTxt,
                (TextView) rootView.findViewById(R.id.sf_txt2_pre),
                superfanVelronoTxt, superfanVelronoTxtPre, superfanPriceTxtPre,
                new AnimationManager.AnimationEventListener() {
                    @Override
                    public void onAnimationEnd() {
                        hideTipsRunnable.setListener(listener);
                        mainThreadHandler.postDelayed(hideTipsRunnable, 500);
                    }
                });
    }

    public void updateVelronoWarn(GoshopInfoBean bean, int state, int typeGoshop) {
        // Types 1 and 2 show the super-velrono title, and types 3 to 6 show the normal title. Types
        // 5 and 6 hide the two badge icons. Any other type, or a missing title, hides the whole
        // area.
        if (typeGoshop == 1
                || typeGoshop == 2) {
            baoIconImg.setVisibility(View.VISIBLE);
            zhengIconImg.setVisibility(View.VISIBLE);
            if (bean != null && !TextUtils.isEmpty(bean.superVelronoTitle)) {
                infoTxt.setText(bean.superVelronoTitle);
            } else {
                flDecArea.setVisibility(View.GONE);
            }
        } else if (typeGoshop == 3) {
            baoIconImg.setVisibility(View.VISIBLE);
            zhengIconImg.setVisibility(View.VISIBLE);
            if (bean != null && !TextUtils.isEmpty(bean.normalFaniTitle)) {
                infoTxt.setText(bean.normalFaniTitle);
            } else {
                flDecArea.setVisibility(View.GONE);
            }
        } else if (typeGoshop == 5) {
            baoIconImg.setVisibility(View.GONE);
            zhengIconImg.setVisibility(View.GONE);
            if (bean != null && !TextUtils.isEmpty(bean.normalFaniTitle)) {
                infoTxt.setText(bean.normalFaniTitle);
            } else {
                flDecArea.setVisibility(View.GONE);
            }
        } else if (typeGoshop == 4) {
            baoIconImg.setVisibility(View.VISIBLE);
            zhengIconImg.setVisibility(View.VISIBLE);
            if (bean != null && !TextUtils.isEmpty(bean.normalFaniTitle)) {
                infoTxt.setText(bean.normalFaniTitle);
            } else {
                flDecArea.setVisibility(View.GONE);
            }
        } else if (typeGoshop == 6) {
            baoIconImg.setVisibility(View.GONE);
            zhengIconImg.setVisibility(View.GONE);
            if (bean != null && !TextUtils.isEmpty(bean.normalFaniTitle)) {
                infoTxt.setText(bean.normalFaniTitle);
            } else {
                flDecArea.setVisibility(View.GONE);
            }
        } else {
            flDecArea.setVisibility(View.GONE);
        }

        // The arrow is always shown. A state outside 1 to 3 leaves the warn icon as it was, and
        // this method only ever hides the area; making it visible is left to initVelronoWarn.
        arrowIconImg.setVisibility(View.VISIBLE);
        if (state == VELRONO_STATE_VALID) {
            warnIconImg.setVisibility(View.GONE);
        } else if (state == VELRONO_STATE_NOFANLI) {
            warnIconImg.setVisibility(View.VISIBLE);
        } else if (state == VELRONO_STATE_INVALID) {
            warnIconImg.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("NewApi")
    public void initVelronoWarn(GoshopInfoBean bean, int state, int typeGoshop) {
        // The area starts at half opacity until showVelronoWarn restores full alpha.
        flDecArea.setVisibility(View.VISIBLE);
        // View.setAlpha exists only from API 11, so on older devices the area stays fully opaque.
        if (Build.VERSION.SDK_INT >= 11) {
            flDecArea.setAlpha(0.5f);
        }
        updateVelronoWarn(bean, state, typeGoshop);
    }

    @SuppressLint("NewApi")
    public void resetVelronoWarnAlpha() {
        if (Build.VERSION.SDK_INT >= 11) {
            flDecArea.setAlpha(1.0f);
        }
    }

    @Override
    public void showVelronoWarn(GoshopInfoBean bean, int state, int typeGoshop) {
        updateVelronoWarn(bean, state, typeGoshop);
        resetVelronoWarnAlpha();
        stopAnimation();
        content.setVisibility(View.GONE);

        if (state == VELRONO_STATE_VALID) {
            isRotateEnable = true;
            // The first rotation comes 1 s later. Each rotation's end re-arms the next one 15 s
            // later and turns on scroll-driven title hiding.
            rotateHand.sendEmptyMessageDelayed(0, 1000);
        } else if (state == VELRONO_STATE_NOFANLI || state == VELRONO_STATE_INVALID) {
            flagBarAndTitle = true;
            timer = new Timer();
            // The task runs on the Timer thread, first after 100 ms and then every 2000 ms. It
            // only sets the flag and posts to shakeHand, whose handler animates on its own looper.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isShakeEnable = true;
                    shakeHand.sendEmptyMessage(0);
                }
            }, 100, 2 * 1000);
        }

        // Stored last. A tap on the area reads it to choose between the rule popup and a toast.
        bottomType = state;
    }

    /**
     * Hiding sets the height to 0 as well as GONE, and showing restores originalTitleHeight. The
     * bar then returns at its original size even after an animated hide changed its height.
     */
    public void setTitleAndBottomBarVisibleNoAnimation(boolean isShow) {
        if (isShow) {
            titleView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams pare = titleView.getLayoutParams();
            pare.height = originalTitleHeight;
        } else {
            titleView.setVisibility(View.GONE);
            ViewGroup.LayoutParams pare = titleView.getLayoutParams();
            pare.height = 0;
        }
    }

    @Override
    public boolean showWebProgress() {
        return true;
    }

    /**
     * Removes both hide runnables from the handler, so only the hide scheduled by the newest
     * animation can run.
     */
    private void clearHandlerRunnable() {
        mainThreadHandler.removeCallbacks(hideDefaultRunnable);
        mainThreadHandler.removeCallbacks(hideTipsRunnable);
    }

    /**
     * Folds the panel back and, once it is GONE, calls the listener set by the variant that
     * scheduled it.
     */
    private class HideTipsRunnable implements Runnable {

        private BrowserThirdHandler.AnimationCallBackListener listener;

        public void setListener(BrowserThirdHandler.AnimationCallBackListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The pivot is the horizontal centre of the root and the point as far above the
            // sub-panel as its top offset. A 1080 px root and a top of 300 give (540, -300).
            float xCenter = rootView.getWidth() / 2;
            float yCenter = (float) (-subContent.getTop());
            // 关闭animation
            AnimationManager.getInstance(mContext).hideGoshop(backView,
                    subContent, xCenter, yCenter, new AnimationManager.AnimationEventListener() {
                        @Override
                        public void onAnimationEnd() {
                            content.setVisibility(View.GONE);
                            // The listener may be null when no variant has set one yet. The panel
                            // is hidden before the listener is called either way.
                            if (listener != null) {
                                listener.onAnimationEnd();
                            }
                        }
                    });
        }

    }

    @Override
    public void setProgressBarVisible(boolean isShow) {
        if (isShow) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitlebarVisible(boolean isShow) {
        if (titleView != null) {
            if (isShow) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        tryToHideDefaultTips();
        flDecArea.setVisibility(View.GONE);
        RelativeLayout.LayoutParams pare = (RelativeLayout.LayoutParams) titleTxtView
                .getLayoutParams();
        pare.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTxtView.setLayoutParams(pare);
    }

    @Override
    public void onRequestSuccess(GoshopInfoBean results) {
        if (results != null && !TextUtils.isEmpty(results.superProductDiscountTip)) {
            try {
                showTipsPop(results.superProductDiscountTip);
            } catch (Exception e) {
            }
        }
        if (results != null) {
            if (results.shareList != null && !results.shareList.isEmpty()) {
                this.shareList = results.shareList;
                titleMoreView.setVisibility(View.VISIBLE);
                titleRefreshView.setVisibility(View.GONE);
            } else {
                titleMoreView.setVisibility(View.GONE);
                titleRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animated counterpart of setTitleAndBottomBarVisibleNoAnimation. It moves both the title bar
     * and the WebView container against originalTitleHeight.
     */
    public void setTitleAndBottomBarVisible(boolean isShow) {
        if (isShow) {
            AnimationManager.getInstance(mContext)
                    .showBrowserTitleAndBottom(titleView, rootWebView,
                            originalTitleHeight);
        } else {
            AnimationManager.getInstance(mContext)
                    .hideBrowserTitleAndBottom(titleView, rootWebView,
                            originalTitleHeight);
        }
    }

    @Override
    public void showAssistantLayer() {
        topLayout.setVisibility(View.VISIBLE);
    }

    private void updateAssistantLayer(final AssistantBean bean) {
        // Returns only when both values are empty. If just one is present, the layer still shows,
        // with nullToBlank applied to the other.
        if (bean == null
                || (TextUtils.isEmpty(bean.getCardid())
                && TextUtils.isEmpty(bean.getCardpwd()))) {
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
        tvContent1.setText("卡号：" + Utils.nullToBlank(bean.getCardid()));
        tvContent2.setText("密码：" + Utils.nullToBlank(bean.getCardpwd()));
        // Each button copies the raw value rather than the labelled text, then confirms with a
        // toast.
        tvBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtils.textViewCopy(getActivity(), bean.getCardid());
                VelronoToast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        tvBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtils.textViewCopy(getActivity(), bean.getCardpwd());
                VelronoToast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * By the event-bus naming convention this runs on a background thread, which allows the
     * blocking getCi call. It acts only for action 241, a matching inherited alt value and a valid
     * login.
     */
    public void onEventAsync(WebViewEvent event) {
        switch (event.action) {
            case 241:
                if ("tmallCoupons".equals(alt)) {
                    if (Utils.isUserOAuthValid()) {
                        GetCiParam params = new GetCiParam(VelronoApplication.instance);
                        params.setUserid(VelronoApplication.userAuthdata.id + "");
                        params.setVerify_code(VelronoApplication.userAuthdata.verifyCode);
                        try {
                            AssistantBean bean = VelronoApi.getInstance(VelronoApplication.instance).getCi(params);

                            WebViewEvent updateEvent = new WebViewEvent();
                            updateEvent.data = bean;
                            updateEvent.action = 242;
                            // The result goes back through the bus as action 242 so that
                            // onEventMainThread can touch views. An HttpException is printed and
                            // nothing is posted.
                            EventBusManager.getInstance().post(updateEvent);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread by the same convention. Action 242 carries the card data fetched by
     * onEventAsync into the assistant layer.
     */
    public void onEventMainThread(WebViewEvent event) {
        switch (event.action) {
            case 242:
                updateAssistantLayer(event.data);
                break;
            default:
                break;
        }
    }
}
