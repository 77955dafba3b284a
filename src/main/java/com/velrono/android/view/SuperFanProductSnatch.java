/*
 * Shows one product card in a superfan sale list, all inside one inflated layout, and fills it
 * from a product bean and a price style passed to updateView. updateView either shows only a
 * one-dollar-buy banner, or stores the bean and then fills, in order, the fold state of the shop
 * detail, price and sales info, the alarm reminder, the sale state with its insert-code hint, the
 * shop header and the main image. Whether shop detail is unfolded is kept on the bean; the arrow
 * tag and the stub's inflation are kept in the view. Tapping the insert-code button opens a
 * confirm dialog whose task calls the registered RefreshCallback on success.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.widget.CustomDialog;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.OneDollarBuyBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.SuperfanImageStrategy;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the shop logo row and the share label come to onClick here. The insert-code button
 * gets its own listener in updateQcodeView.
 */
public class SuperFanProductSnatch extends SuperfanBaseView implements View.OnClickListener {

    // 一元购banner
    private ImageView mIvYiyuangou;
    // 商品部分
    private View productLayout;

    /**
     * 此控件可能在品牌馆，也可能在其它地方
     */
    private boolean inBrandPage;

    /**
     * Bean currently shown. It is set only on the normal product path of updateView; the
     * one-dollar-buy path leaves the previous value. onClick, switchDetailInfo and the image
     * reload check all read it.
     */
    private SuperfanProductBean mSuperfanProductBean;
    private View rootView;
    private View mLlShopLogo;
    private ImageView mIvShopLogo;

    // 商店详情指示器box
    private ImageView mIvShopDetailIndicator;

    private ImageView mIvProduct;
    private TangFontTextView mTvAlreadyBuy;
    private TangFontTextView mTvShare;

    private View mRemindContainer;
    private View mRemind;
    private View mRemindAlready;
    private TextView mSoldOutTips;

    private ImageView mFeatureImageView;

    private SuperfanProductSnatchPriceView mPriceView;
    private View mLayoutIvProduct;

    // 零件提示图标和文字
    private LinearLayout hintArea;

    // 零件提示语（配合text  hint_area）
    private TangFontTextView mTvPrePopTip;

    // 提前插队码
    private ImageView qCodeImg;

    private TangFontTextView mTVPrePopNoInsertTip;
    // 插队码提示容器
    private View mTVPrePopContainer;

    // 商品信息
    private TextView mTvInfo;

    private View mProductInfo;

    /**
     * Starts as the ViewStub from the layout. showShopDetail replaces it with the inflated view on
     * first use, so later code must not assume it is still a ViewStub.
     */
    private View mStubRlShopDetail;
    /**
     * Stub fields stay null until initStubLayout runs after the stub inflates, so setStubLayout
     * may only run after that.
     */
    private TextView mStubTvShopName;
    private TangFontTextView mStubTvLike;
    private TangFontTextView mStubTvItem;
    private TangFontTextView mStubTvService;
    private TangFontTextView mStubTvDelivery;
    private View mDivider1;
    private View mDivider2;

    private View mLine1;
    private View mLine2;

    /**
     * Only UserQcodeTask.onSuccess reads this, and only when the server result is true.
     */
    private RefreshCallback callback;

    /**
     * Arrow drawables are loaded once in initLayout and reused. The indicator's tag records which
     * one is shown, so it is not set again.
     */
    private Drawable mDrawableArrowUp;
    private Drawable mDrawableArrowDown;
    private Drawable mDrawableQcodeNormal;
    private Drawable mDrawableQcodeDisabled;
    private Drawable mDrawableQcodeForbidden;

    private UserQcodeTask mTask;

    /**
     * View-side copy of the bean's unfold flag, refreshed in switchDetailInfo. onClick flips the
     * bean's flag relative to this copy.
     */
    private boolean isDetailUnfold;
    /**
     * Static, so a value set through setFastScroll on any instance applies to every instance of
     * this card. updateImage passes it to the image handler.
     */
    private static boolean isFastScroll;
    /**
     * When true, updateImage tells the handler not to show its default image when loading starts.
     */
    private boolean isRefreshVisibleView;

    /**
     * Recomputed from the shop ratings on every normal updateView, before switchDetailInfo reads
     * it.
     */
    private boolean hasDetail;// 是否可以显示商店详情


    /**
     * The three action types written to the bean by updateProductState: 1 before the sale starts,
     * 2 on sale, 3 sold out.
     */
    private final int PREACTION = 1;//预热状态
    private final int ACTION_IN_SELL = 2;//售卖中
    private final int ACTION_SOLD_OUT = 3;//售完

    /**
     * Tells where the card sits. It picks the share event name in onClick and decides whether
     * updateProductState shows the insert-code hint; only BRAND_PAGE does.
     */
    public enum InsertCodeShowType {
        //首页的插队码
        HOME_PAGE("home_page"),
        //品牌馆的插队码
        BRAND_PAGE("brand_page"),
        //搜索页的插队码
        SEARCH_PAGE("search_page");

        private InsertCodeShowType(String value) {
            this.value = value;
        }

        String value;

        public String getValue() {

            return value;
        }

        /**
         * Each enum constant is a single shared instance, so calling setValue changes the value
         * for every user of that constant.
         */
        public void setValue(String value) {

            this.value = value;
        }
    }

    // 插队码展示类型：目前为首页、品牌馆、搜索页
    private InsertCodeShowType mInsertCodeShowType = InsertCodeShowType.HOME_PAGE;

    /**
     * Brand-page placement changes how the one-dollar-buy banner is padded in updateView.
     */
    public void setInBrandPage(boolean brand) {
        inBrandPage = brand;
    }

    public void setInsertCodeShowType(InsertCodeShowType insertCodeShowType) {
        this.mInsertCodeShowType = insertCodeShowType;
    }

    /**
     * Gets the refresh request after an insert code is used successfully.
     */
    @Deprecated
    public static interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Both constructors inflate and wire the layout at once, so every view field is ready before
     * updateView is called.
     */
    public SuperFanProductSnatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SuperFanProductSnatch(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Inflates the layout into this view and looks up every child used later. Only the shop-detail
     * stub's inner views are looked up later, because they exist only after the stub inflates.
     */
    private void initLayout() {
        rootView = mInflater.inflate(R.layout.superfan_item_snatch_tang, this);
        mLlShopLogo = rootView.findViewById(R.id.ll_shop_logo);
        mIvShopLogo = (ImageView) rootView.findViewById(R.id.iv_shop_logo);

        mIvShopDetailIndicator = (ImageView) rootView.findViewById(R.id.iv_shop_detail_indicator);
        mLine1 = rootView.findViewById(R.id.line);
        mLine2 = rootView.findViewById(R.id.line2);
        mDivider1 = rootView.findViewById(R.id.divider);
        mDivider2 = rootView.findViewById(R.id.divider2);
        mProductInfo = rootView.findViewById(R.id.product_info);
        mStubRlShopDetail = rootView.findViewById(R.id.viewstub_shop_detail);

        mLlShopLogo.setOnClickListener(this);

        mTvInfo = (TextView) rootView.findViewById(R.id.tv_info);

        mIvProduct = (ImageView) rootView.findViewById(R.id.iv_product);
        mTvAlreadyBuy = (TangFontTextView) rootView.findViewById(R.id.tv_alreadybuy);
        mTvShare = (TangFontTextView) rootView.findViewById(R.id.tv_share);

        mRemindContainer = rootView.findViewById(R.id.remind_container);
        mRemind = rootView.findViewById(R.id.tv_remind);
        mRemindAlready = rootView.findViewById(R.id.tv_remind_already);

        mFeatureImageView = (ImageView) rootView.findViewById(R.id.iv_featureImg_list);

        mPriceView = (SuperfanProductSnatchPriceView) rootView.findViewById(R.id.price_view);
        mLayoutIvProduct = rootView.findViewById(R.id.iv_layout);

        mTvPrePopTip = (TangFontTextView) rootView.findViewById(R.id.tv_hint);
        mTVPrePopNoInsertTip = (TangFontTextView) rootView.findViewById(R.id.tv_hint_no_insert);
        mTVPrePopContainer = rootView.findViewById(R.id.list_view_item_insert_container);
        // The insert-code container and the sold-out tip start hidden; updateProductState and
        // updateQcodeView turn them on when the data needs them.
        mTVPrePopContainer.setVisibility(View.GONE);

        mSoldOutTips = (TextView) rootView.findViewById(R.id.tv_sold_out_tips);
        mSoldOutTips.setVisibility(View.GONE);

        hintArea = (LinearLayout) rootView.findViewById(R.id.hint_area);

        qCodeImg = (ImageView) rootView.findViewById(R.id.iv_qcode_hint);

        mTvShare.setOnClickListener(this);

        // The insert-code button has three looks: normal (usable), disabled (stats 2) and
        // forbidden (no codes left).
        mDrawableArrowUp = getResources().getDrawable(R.drawable.super_shop_logo_arrow_up);
        mDrawableArrowDown = getResources().getDrawable(R.drawable.super_shop_logo_arrow_down);
        mDrawableQcodeNormal = getResources().getDrawable(R.drawable.super_qcode_button);
        mDrawableQcodeDisabled = getResources().getDrawable(R.drawable.super_qcode_button_disable);
        mDrawableQcodeForbidden = getResources().getDrawable(R.drawable.super_qcode_button_forbidded);

        // 折上折商品信息布局
        productLayout = rootView.findViewById(R.id.roundLayout);

        // 一元购banner
        mIvYiyuangou = (ImageView) rootView.findViewById(R.id.iv_yiyuangou);

    }

    /**
     * Must run only after the stub has been inflated, since these ids live inside the stub's
     * layout.
     */
    private void initStubLayout() {
        mStubTvShopName = (TextView) rootView.findViewById(R.id.tv_shopname);
        mStubTvLike = (TangFontTextView) rootView.findViewById(R.id.tv_like);
        mStubTvItem = (TangFontTextView) rootView.findViewById(R.id.tv_describe);
        mStubTvService = (TangFontTextView) rootView.findViewById(R.id.tv_service);
        mStubTvDelivery = (TangFontTextView) rootView.findViewById(R.id.tv_speed);
    }

    /**
     * Fills the unfolded shop detail from the current bean. If the bean has no shop, the views
     * keep whatever they showed before.
     */
    private void setStubLayout() {
        SuperfanShopInfo shop = mSuperfanProductBean.getShop();
        if (null != shop) {
            // An empty or "0" favorable rate hides the label with INVISIBLE, so the row keeps its
            // space. A rate of "98" shows the label text followed by " 98%".
            if (TextUtils.isEmpty(mSuperfanProductBean.getFavorableRate()) || "0".equals(mSuperfanProductBean.getFavorableRate())) {
                mStubTvLike.setVisibility(View.INVISIBLE);
            } else {

                SpannableString spFav = Utils.getTextStyle(mContext.getString(R.string.superfan_like_rate) + " " + mSuperfanProductBean.getFavorableRate() + "%", 13,
                        13, 0xFFF50000);
                mStubTvLike.setText(spFav);
                mStubTvLike.setVisibility(View.VISIBLE);
            }

            mStubTvShopName.setText(shop.getName());

            // Each rating string is drawn by showShopMark, which takes its trend from a leading
            // sign.
            showShopMark(mStubTvDelivery, shop.getDelivery());
            showShopMark(mStubTvItem, shop.getItem());
            showShopMark(mStubTvService, shop.getService());
        }
    }

    @Override
    public void onClick(View v) {
        // The logo row only toggles when there is detail to show. The new fold state is written to
        // the bean first, because switchDetailInfo reads it back from there.
        if (v == mLlShopLogo) {
            if (hasDetail) {
                UserActLogCenter.onEvent(getContext(), "sf_shop_level", "sid=" + mSuperfanProductBean.getShopId());
                mSuperfanProductBean.setDetailUnfold(!isDetailUnfold);
                switchDetailInfo();
            }
        }
        else if (v == mTvShare) {
            // Home and brand pages log share events with different names; a search-page card logs
            // nothing. Every page then goes on to the share scheme.
            switch (mInsertCodeShowType) {
                case HOME_PAGE:
                    Map<String, String> eventData = new HashMap<String, String>();
                    eventData.put("pid", mSuperfanProductBean.getProductId());
                    eventData.put("bid", "" + mSuperfanProductBean.getBrandId());
                    UserActLogCenter.onEvent(getContext(), "sf_share", eventData);
                    break;
                case BRAND_PAGE:
                    HashMap<String, String> eventData_1 = new HashMap<String, String>();
                    eventData_1.put("bid", "" + mSuperfanProductBean.getBrandId());
                    eventData_1.put("pid", mSuperfanProductBean.getProductId());
                    UserActLogCenter.onEvent(getContext(), "sf_brand_share", eventData_1);
                    break;
            }

            WebUtils.processSfShareScheme(mContext, mSuperfanProductBean);
        }
    }

    /**
     * Starts a new request only if there is no task yet or the last one is no longer RUNNING, so a
     * second confirm during a pending request is dropped.
     */
    private void requestUseQcode(final String pid) {
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.mTask = new UserQcodeTask(mContext, pid);
            this.mTask.execute2();
        }
    }

    /**
     * 切换商店详情
     */
    public void switchDetailInfo() {
        // Without detail the stub is always hidden, whatever the bean's flag says.
        if (hasDetail) {
            isDetailUnfold = mSuperfanProductBean.isDetailUnfold();
            // The tag holds the drawable id now shown, so the drawable is set only when the arrow
            // direction changes. The unboxing compare handles a null tag through the explicit null
            // check first.
            Integer tag = (Integer) mIvShopDetailIndicator.getTag();
            setLineAndDivider(isDetailUnfold);
            if (isDetailUnfold) {
                showShopDetail();
                if (tag == null || tag != R.drawable.super_shop_logo_arrow_down) {
                    mIvShopDetailIndicator.setImageDrawable(mDrawableArrowDown);
                    mIvShopDetailIndicator.setTag(R.drawable.super_shop_logo_arrow_down);
                }
            }
            else {
                hideShopDetail();
                if (tag == null || tag != R.drawable.super_shop_logo_arrow_up) {
                    mIvShopDetailIndicator.setImageDrawable(mDrawableArrowUp);
                    mIvShopDetailIndicator.setTag(R.drawable.super_shop_logo_arrow_up);
                }
            }
        }
        else {
            hideShopDetail();
        }
    }

    private void showShopDetail() {
        // The ViewStub starts GONE. The first show inflates it, and from then on the field holds
        // the inflated view. Shop fields are refilled on every show.
        if (mStubRlShopDetail.getVisibility() == View.GONE) {
            if (mStubRlShopDetail instanceof ViewStub) {
                mStubRlShopDetail = ((ViewStub) mStubRlShopDetail).inflate();
            }
            mStubRlShopDetail.setVisibility(View.VISIBLE);
            initStubLayout();
        }
        setStubLayout();
        mProductInfo.setVisibility(View.GONE);
    }

    /**
     * If the stub was never inflated, its visibility is GONE, so hiding it never inflates it. The
     * product info row is shown again in its place.
     */
    public void hideShopDetail() {
        if (mStubRlShopDetail.getVisibility() == View.VISIBLE) {
            mStubRlShopDetail.setVisibility(View.GONE);
        }
        mProductInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The folded and unfolded layouts use different line and divider pairs, and exactly one pair
     * is visible at a time.
     */
    private void setLineAndDivider(boolean isDetailUnfold) {
        mLine1.setVisibility(isDetailUnfold ? View.GONE : View.VISIBLE);
        mDivider1.setVisibility(isDetailUnfold ? View.GONE : View.VISIBLE);
        mLine2.setVisibility(isDetailUnfold ? View.VISIBLE : View.GONE);
        mDivider2.setVisibility(isDetailUnfold ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新插队码的显示
     */
    private void updateQcodeView(final SuperfanProductBean bean, long currentServerTime) {
        // Shows the insert-code hint only while all of these hold: a code state and a node window
        // exist, server time is in the window [start, end), and the sale has not started yet. Any
        // other case hides the insert-code container. If the timeInfo is missing, startTime stays
        // 0, so the last condition fails.
        SuperfanQcodeStateBean sqBean = bean.getqCodeBean();
        TimeInfoBean tNodeTime = bean.getNodeTime();
        long startTime=0;
        if(bean.getTimeInfo()!=null){
           startTime = bean.getTimeInfo().getStartTime();
        }
        if (sqBean != null && tNodeTime != null && currentServerTime >= tNodeTime.getStartTime() && currentServerTime < tNodeTime.getEndTime()
                && currentServerTime < startTime) {
            // Stats 1: a code may be used. If the bean allows codes, the container shows; the
            // button is forbidden when no codes are left, otherwise it opens the confirm dialog.
            if (sqBean.getStats() == 1) {
                if (bean.getQcodeIsable() == 1) {
                    if (hintArea.getVisibility() != View.VISIBLE)
                        hintArea.setVisibility(View.VISIBLE);
                    // 插队码
                    if (mTVPrePopContainer.getVisibility() != View.VISIBLE) {
                        mTVPrePopContainer.setVisibility(View.VISIBLE);
                        mTVPrePopNoInsertTip.setVisibility(View.GONE);
                    }

                    if (bean.getQcodeIsempty() == 1) {
                        // 设置为不可点击不可用状态
                        UIUtils.setVelronoBackgroundDrawable(qCodeImg, mDrawableQcodeForbidden, R.drawable.super_qcode_button_forbidded);
                        // A null listener removes any click handler left from an earlier bind of
                        // this reused button.
                        qCodeImg.setOnClickListener(null);
                    }
                    else {
                        UIUtils.setVelronoBackgroundDrawable(qCodeImg, mDrawableQcodeNormal, R.drawable.super_qcode_button);
                        qCodeImg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Taps that Utils.isFastDoubleClick(800) flags as too fast are
                                // ignored, so one tap opens only one dialog.
                                if (!Utils.isFastDoubleClick(800)) {
                                    // 统计
                                    UserActLogCenter.onEvent(getContext(), "sf_cd_click", "pid=" + mSuperfanProductBean.getProductId() + "&bid=" + mSuperfanProductBean.getBrandId());
                                    CustomDialog.Builder builder = CustomDialog.Builder.createDialog(mContext, new CustomDialog.OnDialogClickListener() {

                                        @Override
                                        public void onClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                                            // On the left button it logs the event and then
                                            // requests the code use if the user has a valid login;
                                            // otherwise it opens LoginActivity and makes no
                                            // request.
                                            if (isLeftClick) {
                                                // 统计
                                                UserActLogCenter.onEvent(getContext(), "sf_cd_ues");
                                                if (Utils.isUserOAuthValid()) {
                                                    requestUseQcode(bean.getProductId());
                                                }
                                                else {
                                                    Intent i = new Intent(mContext, LoginActivity.class);
                                                    mContext.startActivity(i);
                                                }
                                            }
                                        }
                                    });
                                    String tips = sqBean.getPopTip();
                                    // The dialog cannot be dismissed by cancel; the user must
                                    // choose a button.
                                    builder.setCancelable(false);
                                    if (TextUtils.isEmpty(tips)) {
                                        tips = "确认使用插队码，提前购买此商品？\n" + "(一天只能使用一个插队码)";
                                    }
                                    // With a line break, text before the first newline gets 16sp
                                    // and the text from the newline on gets 12sp. With no line
                                    // break the whole text keeps the default size.
                                    int pos = tips.indexOf("\n");
                                    SpannableString sp = new SpannableString(tips);
                                    // 提示语没有换行时不分段设置字号
                                    if (pos >= 0) {
                                        sp.setSpan(new AbsoluteSizeSpan(16, true), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sp.setSpan(new AbsoluteSizeSpan(12, true), pos, tips.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }

                                    // The message is a centered TextView built in code and set as
                                    // the dialog's content view.
                                    TextView view = new TextView(mContext);
                                    view.setText(sp);
                                    view.setTextColor(0xFF454545);
                                    view.setGravity(Gravity.CENTER);
                                    view.setLineSpacing(1.4f, 1.4f);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    view.setLayoutParams(layoutParams);
                                    builder.setContentView(view);
                                    builder.setButton1Text(mContext.getString(R.string.qcode_use_confirm));
                                    builder.setButton2Text(mContext.getString(R.string.qcode_use_cancel));
                                    builder.build().show();
                                }
                            }
                        });
                    }
                }
                else {
                    if (mTVPrePopContainer.getVisibility() != View.GONE) {
                        mTVPrePopContainer.setVisibility(View.GONE);
                        mTVPrePopNoInsertTip.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if (sqBean.getStats() == 3) {
                if (!TextUtils.isEmpty(sqBean.getStatusTip())) {
                    SpannableString sp = new SpannableString("可以提前购买此商品\n(超级返仅限一单)");

                    sp.setSpan(new AbsoluteSizeSpan(17, true), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(14, true), 9, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTVPrePopNoInsertTip.setText(sp);

                    mTVPrePopNoInsertTip.setTextColor(0xFF333333);
                    UIUtils.setVelronoBackgroundDrawable(mTVPrePopNoInsertTip, null, -1);
                    if (hintArea.getVisibility() != View.VISIBLE)
                        hintArea.setVisibility(View.VISIBLE);
                    // 插队码
                    if (mTVPrePopContainer.getVisibility() != View.GONE) {
                        mTVPrePopContainer.setVisibility(View.GONE);
                        mTVPrePopNoInsertTip.setVisibility(View.VISIBLE);
                    }
                    // 设置业务属性为正常状态
                    bean.setPreAction(bean.getAction());
                }

            }
            else if (sqBean.getStats() == 2) {
                if (bean.getQcodeIsable() == 1) {
                    if (hintArea.getVisibility() != View.VISIBLE)
                        hintArea.setVisibility(View.VISIBLE);
                    // 插队码
                    if (mTVPrePopContainer.getVisibility() != View.VISIBLE) {
                        mTVPrePopContainer.setVisibility(View.VISIBLE);
                        mTVPrePopNoInsertTip.setVisibility(View.GONE);
                    }

                    UIUtils.setVelronoBackgroundDrawable(qCodeImg, mDrawableQcodeDisabled, R.drawable.super_qcode_button_disable);
                    qCodeImg.setOnClickListener(null);
                }
                else {
                    if (mTVPrePopContainer.getVisibility() != View.GONE) {
                        mTVPrePopContainer.setVisibility(View.GONE);
                        mTVPrePopNoInsertTip.setVisibility(View.VISIBLE);
                    }
                }
            }
            else {
                if (mTVPrePopContainer.getVisibility() != View.GONE) {
                    mTVPrePopContainer.setVisibility(View.GONE);
                    mTVPrePopNoInsertTip.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            if (mTVPrePopContainer.getVisibility() != View.GONE) {
                mTVPrePopContainer.setVisibility(View.GONE);
                mTVPrePopNoInsertTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null bean leaves the card as it is. A bean with one-dollar-buy data shows only the banner
     * and hides the product layout; otherwise the full product card is bound.
     */
    public void updateView(final SuperfanProductBean bean, ProductStyle styleBean) {
        if (null != bean) {
            if (bean.getOneDollarBuyBean() != null) {// 一元购
                mIvYiyuangou.setVisibility(View.VISIBLE);
                productLayout.setVisibility(View.GONE);

                OneDollarBuyBean oneBean = bean.getOneDollarBuyBean();
                // Banner width is the screen width minus two paddings, except on a brand page in
                // version style "b", where the full width is used.
                int paddingOne = mContext.getResources().getDimensionPixelOffset(R.dimen.custom_dialog_bottom_padding);
                int width = VelronoApplication.SCREEN_WIDTH;

                if (inBrandPage) {
                    if (!"b".equals(SuperfanCategoryList.versionStyle)) {
                        width -= 2 * paddingOne;
                    }
                }
                else {
                    //非品牌馆 有距离父容器边界padding
                    width -= 2 * paddingOne;
                }

                // Height keeps the image's aspect ratio. With width 1020 and a 750x300 image it is
                // 1020*300/750 = 408. If there is no image, height equals width. If the image has
                // no positive size, height stays 0.
                int height = 0;
                if (oneBean.getImage() != null) {
                    VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
                    ImageBean image = oneBean.getImage();
                    handler.displayImage(mIvYiyuangou, image.getUrl(), R.drawable.superfan_product_background, 3, 0);
                    if (image.getH() > 0 && image.getW() > 0) {
                        height = (int) (1.0f * width * image.getH() / image.getW());
                    }
                }
                else {
                    height = width;
                }

                // The banner's parent must use LinearLayout params for this cast. The view is as
                // wide as the screen, and the side padding narrows the drawn area to the width
                // above.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvYiyuangou.getLayoutParams();
                params.width = VelronoApplication.SCREEN_WIDTH;
                params.height = height;

                if (inBrandPage) {
                    if ("b".equals(SuperfanCategoryList.versionStyle)) {
                        params.bottomMargin = (int) Utils.dip2px(getContext(), 6);
                    }
                    else {
                        mIvYiyuangou.setPadding(paddingOne, 0, paddingOne, 0);
                    }
                }
                else {
                    //非品牌馆 有距离父容器边界padding
                    mIvYiyuangou.setPadding(paddingOne, 0, paddingOne, 0);
                }

                mIvYiyuangou.setLayoutParams(params);
            }
            else {
                mIvYiyuangou.setVisibility(View.GONE);
                productLayout.setVisibility(View.VISIBLE);

                // The bean must be stored first, because isShopDetailAvailable, switchDetailInfo
                // and onClick read the field, not the parameter.
                this.mSuperfanProductBean = bean;

                hasDetail = isShopDetailAvailable();
                // 第一次调用switchDetailInfo会设置上下箭头的drawable
                switchDetailInfo();
                // Order matters: updateProductState runs after updateProductInfo and hides the
                // reminder for sold-out items, and updateShopInfo runs after switchDetailInfo and
                // resets the lines and dividers to the folded layout.
                updateProductInfo(bean, styleBean);
                setClockRemind(bean);
                updateProductState(bean);
                updateShopInfo(bean);
                updateImage(bean);
            }
        }
    }

    /**
     * 判断数据是否可展开详情
     */
    private boolean isShopDetailAvailable() {
        // Detail can unfold when any one of the item, delivery or service ratings is non-empty and
        // not "0". The favorable rate is not checked.
        boolean hasDetail = false;
        SuperfanShopInfo shop = mSuperfanProductBean.getShop();
        if (null != shop) {
            String[] array = new String[] { shop.getItem(), shop.getDelivery(), shop.getService() };
            for (String rate : array) {
                if (!TextUtils.isEmpty(rate) && !"0".equals(rate)) {
                    hasDetail = true;
                    break;
                }
            }
        }
        return hasDetail;
    }

    private void updateProductState(SuperfanProductBean bean) {
        long startTime=0;
        if(bean.getTimeInfo()!=null) {
            startTime = bean.getTimeInfo().getStartTime();
        }

        // A product status that is missing or not a number parses to -1 and takes the not-sold-out
        // path.
        long currentServerTime = VelronoUtils.getCurrentTimeSeconds();
        int status = -1;
        try {
            status = Integer.parseInt(bean.getProductStatus());
        }
        catch (NumberFormatException e) {
        }
        // Sold out (status 2): shows the sold-out tip if there is one, hides the hint area and the
        // reminder, and marks the bean ACTION_SOLD_OUT.
        if (2 == status) {// 已售完
            String popTip = bean.getProductPopTip();
            if (!TextUtils.isEmpty(popTip)) {
                if (hintArea.getVisibility() != View.GONE)
                    hintArea.setVisibility(View.GONE);
                if (mSoldOutTips.getVisibility() != View.VISIBLE)
                    mSoldOutTips.setVisibility(View.VISIBLE);
                mSoldOutTips.setText(popTip);
            }
            else {
                if (hintArea.getVisibility() != View.GONE)
                    hintArea.setVisibility(View.GONE);
                if (mSoldOutTips.getVisibility() != View.GONE)
                    mSoldOutTips.setVisibility(View.GONE);
            }
            bean.setActionType(ACTION_SOLD_OUT);
            mRemindContainer.setVisibility(View.GONE);
        }
        else {
            if (mSoldOutTips.getVisibility() != View.GONE)
                mSoldOutTips.setVisibility(View.GONE);
            // 已到开售时间为售卖中，否则为预热状态
            if (startTime <= currentServerTime) {
                if (hintArea.getVisibility() != View.GONE)
                    hintArea.setVisibility(View.GONE);
                bean.setActionType(ACTION_IN_SELL);
            }
            else {
                // Before the sale, a non-empty pre-sale tip shows the hint area with the plain
                // tip. The text is set only when it differs from what is shown, and both tip views
                // get the same text.
                String preTip = bean.getProductPrePopTip();
                if (!TextUtils.isEmpty(preTip)) {
                    if (hintArea.getVisibility() != View.VISIBLE)
                        hintArea.setVisibility(View.VISIBLE);
                    // 插队码
                    if (mTVPrePopContainer.getVisibility() != View.GONE) {
                        mTVPrePopContainer.setVisibility(View.GONE);
                        mTVPrePopNoInsertTip.setVisibility(View.VISIBLE);
                    }
                    if (!mTVPrePopNoInsertTip.getText().equals(preTip))
                        mTVPrePopNoInsertTip.setText(preTip);
                    UIUtils.setVelronoTextColor(mTVPrePopNoInsertTip, getResources().getColor(R.color.black));
                    if (!mTvPrePopTip.getText().equals(preTip))
                        mTvPrePopTip.setText(preTip);
                    UIUtils.setVelronoTextColor(mTvPrePopTip, getResources().getColor(R.color.black));
                }
                else {
                    if (hintArea.getVisibility() != View.GONE)
                        hintArea.setVisibility(View.GONE);
                }
                bean.setActionType(PREACTION);
            }
            // Only brand-page cards go on to the insert-code check, and only while not sold out.
            // Its hint can then replace the pre-sale tip just set.
            switch (mInsertCodeShowType) {
                case HOME_PAGE:
                    break;
                case BRAND_PAGE:
                    updateQcodeView(bean, currentServerTime);
                    break;
                case SEARCH_PAGE:
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Wires the reminder tap to ClockManager for this bean. The callback flips the two reminder
     * labels and broadcasts the change.
     */
    private void setClockRemind(SuperfanProductBean bean) {
        // 闹钟点击监听
        mRemindContainer.setOnClickListener(new ClockManager.AlarmClickListener(mContext, bean, new ClockManager.OnClockUIUpdateListener() {
            @Override
            public void onClockUIUpdate(boolean isAdded, SuperfanClockBean bean) {
                // When isAdded is false, the "already" label shows after 100 ms; when it is true,
                // the plain remind label shows. The post runs on mRemind's queue.
                if (isAdded == false) {
                    if (mRemind != null && mRemindAlready != null) {
                        mRemind.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mRemind.setVisibility(View.GONE);
                                mRemindAlready.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                    ClockManager.VelronoClock.updateNewTips(mContext);
                }
                else {
                    if (mRemind != null && mRemindAlready != null) {
                        mRemind.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRemind.setVisibility(View.VISIBLE);
                                mRemindAlready.setVisibility(View.GONE);
                            }
                        }, 100);
                        ClockManager.VelronoClock.updateNewTips(mContext);
                    }
                }

                // 广播更新UI
                Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_remind_ui");
                intent.putExtra("superfan_clock_bean_is_added", isAdded);
                intent.putExtra("superfan_clock_bean", bean);
                Rect anchorRect = new Rect();
                mRemindContainer.getGlobalVisibleRect(anchorRect);
                intent.putExtra("superfan_clock_ui_start_rect", anchorRect);
                getContext().sendBroadcast(intent);
            }
        }));
    }

    /**
     * Sets the label from the stored subscription, so a reused card shows this product's reminder
     * state and not the last one's.
     */
    private void initClockUI(SuperfanProductBean bean) {
        if (null != bean && null != mRemind && null != mRemindAlready) {
            boolean hasAdded = SubscribeManager.VelronoSubscribe.queryProduct(bean);
            if (hasAdded) {
                mRemind.setVisibility(View.GONE);
                mRemindAlready.setVisibility(View.VISIBLE);
            }
            else {
                mRemind.setVisibility(View.VISIBLE);
                mRemindAlready.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the sales count, reminder, price, share label, feature image and title. Start time
     * strictly before now counts as started here, so when it is exactly equal this method takes
     * the pre-sale branch while updateProductState marks the bean on sale.
     */
    private void updateProductInfo(SuperfanProductBean bean, ProductStyle styleBean) {
        long startTime = 0;
        if(null != bean.getTimeInfo()) {
            startTime = bean.getTimeInfo().getStartTime();
        }

        long currentServerTime = VelronoUtils.getCurrentTimeSeconds();

        if (startTime < currentServerTime) {
            // After the start, the sold count shows only if it is non-empty and not "0", and the
            // reminder is always hidden.
            if (!TextUtils.isEmpty(bean.getSaleNum()) && !"0".equals(bean.getSaleNum())) {
                if (mTvAlreadyBuy.getVisibility() != View.VISIBLE) {
                    mTvAlreadyBuy.setVisibility(View.VISIBLE);
                }
                mTvAlreadyBuy.setText(Utils.getTextStyle(bean.getSaleNum() + mContext.getString(R.string.superfan_already_buy), 11, 11, -1));
            }
            else {
                if (mTvAlreadyBuy.getVisibility() != View.GONE) {
                    mTvAlreadyBuy.setVisibility(View.GONE);
                }
            }
            if (mRemindContainer.getVisibility() != View.GONE) {
                mRemindContainer.setVisibility(View.GONE);
            }
        }
        else {
            if (mTvAlreadyBuy.getVisibility() != View.GONE) {
                mTvAlreadyBuy.setVisibility(View.GONE);
            }
            // Before the start, the reminder shows only if more than mAlarmInterval remains. With
            // start 1000, now 400 and interval 300, 600 > 300 so it shows; with now 800 only 200
            // remains and it hides.
            if (startTime - currentServerTime > mAlarmInterval) {
                if (mRemindContainer.getVisibility() != View.VISIBLE) {
                    mRemindContainer.setVisibility(View.VISIBLE);
                }
                initClockUI(bean);
            }
            else {
                if (mRemindContainer.getVisibility() != View.GONE) {
                    mRemindContainer.setVisibility(View.GONE);
                }
            }
        }

        mPriceView.setPrice(bean, styleBean);

        // Share is INVISIBLE rather than GONE when the price view says the item is not available,
        // so the row keeps its layout.
        mTvShare.setVisibility(mPriceView.isVelronoAvailable() ? View.VISIBLE : View.INVISIBLE);

        displayFeatureImage(mFeatureImageView, bean);

        // Title is "【brand】product". The bold span runs from 1 to length+1, covering only the
        // brand inside the brackets, so brand "Acme" bolds characters 1 to 5.
        String infoText = "", brandName = bean.getBrandName(), productName = bean.getProductName();
        if (!TextUtils.isEmpty(brandName)) {
            infoText += "【" + brandName + "】";
        }
        infoText += productName;

        SpannableString string = new SpannableString(infoText);
        if (!TextUtils.isEmpty(brandName)) {
            string.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, brandName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Java concatenation turns a null product name into "null". With no brand that is the
        // whole text, and it is shown as empty.
        mTvInfo.setText(("null".equals(infoText) ? "" : string));
    }

    /**
     * The view is shown whenever a feature image bean exists. If its URL is empty, nothing is
     * loaded into it, so it keeps whatever it last displayed.
     */
    private void displayFeatureImage(ImageView imageView, SuperfanProductBean product) {
        if ((product != null) && (imageView != null) && (mFeatureImageView != null)) {
            ImageBean img = product.getFeatureImg1();
            if (img != null) {
                mFeatureImageView.setVisibility(View.VISIBLE);
                VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
                handler.setShowDefaultOnStart(false);
                if (!TextUtils.isEmpty(img.getUrl())) {
                    handler.displayImage(mFeatureImageView, img.getUrl(), -1, 3, 0x01);
                }
            }
            else {
                mFeatureImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A shop with a non-empty tiny-logo URL shows the logo row, and the arrow only when detail
     * exists. Otherwise the row is INVISIBLE and the folded divider is also hidden.
     */
    private void updateShopInfo(SuperfanProductBean bean) {
        SuperfanShopInfo shop = bean.getShop();
        if (null != shop) {
            ImageBean tinyLogo = shop.getTinyLogo();
            if (null != tinyLogo && !TextUtils.isEmpty(tinyLogo.getUrl())) {
                if (mLlShopLogo.getVisibility() != View.VISIBLE) {
                    mLlShopLogo.setVisibility(View.VISIBLE);
                }
                // Puts the lines and dividers into the folded layout whatever switchDetailInfo set
                // before.
                setLineAndDivider(false);
                VelronoBitmapHandler logoHandler = new VelronoBitmapHandler(mContext);
                logoHandler.displayImage(mIvShopLogo, tinyLogo.getUrl(), -1, 3, 0x01);

                // 显示商店信息展开/隐藏箭头
                if (hasDetail) {
                    // Arrow is set to the up (folded) look, with the same tag check as
                    // switchDetailInfo to avoid setting it again.
                    Integer tag = (Integer) mIvShopDetailIndicator.getTag();
                    if (tag == null || tag != R.drawable.super_shop_logo_arrow_up) {
                        mIvShopDetailIndicator.setImageDrawable(mDrawableArrowUp);
                        mIvShopDetailIndicator.setTag(R.drawable.super_shop_logo_arrow_up);
                    }
                    if (mIvShopDetailIndicator.getVisibility() != View.VISIBLE) {
                        mIvShopDetailIndicator.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (mIvShopDetailIndicator.getVisibility() != View.GONE) {
                        mIvShopDetailIndicator.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // 标题栏不隐藏，用INVISIBLE保留占位
                if (mLlShopLogo.getVisibility() != View.INVISIBLE) {
                    mLlShopLogo.setVisibility(View.INVISIBLE);
                }
                setLineAndDivider(false);
                mDivider1.setVisibility(View.GONE);
            }
        }
        else {
            // 标题栏不隐藏，用INVISIBLE保留占位
            if (mLlShopLogo.getVisibility() != View.INVISIBLE) {
                mLlShopLogo.setVisibility(View.INVISIBLE);
            }
            setLineAndDivider(false);
            mDivider1.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the image URL and height-to-width ratio for single-column mode from the first image in
     * the list, sizes the image view, and loads it rounded. The strategy may later call the
     * listener with an HD URL.
     */
    private void updateImage(final SuperfanProductBean product) {
        if (product != null) {
            VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(getContext(), true, true, false, false);
            final SuperfanImageStrategy.UpdateImageListener listener = new SuperfanImageStrategy.UpdateImageListener() {

                @Override
                public void onUpdateHDImage(String urlHD, final float ratio) {
                    if (!TextUtils.isEmpty(urlHD)) {
                        BitmapProperty property = new BitmapProperty();
                        property.key = urlHD;

                        // The HD bitmap loads in the background. When it finishes, it is drawn
                        // only if this card still shows the same bean object, so a card rebound to
                        // another product is not overwritten.
                        property.iLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {
                            @Override
                            public void loadStart(String key, Bitmap file) {
                            }

                            @Override
                            public void loadFinish(String key, Bitmap file) {
                                if (handler != null && mIvProduct != null && product == mSuperfanProductBean) {
                                    handler.displayRoundImage(mIvProduct, urlHD, R.drawable.superfan_product_background, Utils.dip2px(mContext, 5));
                                    // The layout is resized with the HD ratio, since it can differ
                                    // from the one used for the first image.
                                    updateLayout(ratio);
                                }
                            }

                            @Override
                            public void loadFail(String key, Bitmap dfBitmap) {
                            }
                        };
                        handler.loadBitmap(mContext, property, true);
                    }
                }
            };
            List<SuperfanImageBean> superfanImageBeans = product.getImageList();
            SuperfanImageStrategy.SuperfanImageInfo info = new SuperfanImageStrategy.SuperfanImageInfo();
            // An empty or missing image list leaves info at its defaults, and the strategy may
            // then return null, in which case the image and its size are left unchanged.
            if (superfanImageBeans != null && superfanImageBeans.size() > 0) {
                SuperfanImageBean superfanImageBean = superfanImageBeans.get(0);
                if (superfanImageBean != null) {
                    info.urlHD = superfanImageBean.getImageUrlHD();
                    info.urlLD = superfanImageBean.getImageUrlLD();
                    info.imageHeightHD = superfanImageBean.getImageHeightHD();
                    info.imageWidthHD = superfanImageBean.getImageWidthHD();
                    info.imageHeightLD = superfanImageBean.getImageHeightLD();
                    info.imageWidthLD = superfanImageBean.getImageWidthLD();
                }
            }
            SuperfanImageStrategy superfanImageStrategy = new SuperfanImageStrategy(info, mContext, listener);
            SuperfanImageStrategy.ImageStrategy strategy = superfanImageStrategy.obtainImageStrategy(SuperfanImageStrategy.ColumnMode.SINGLE);
            if (strategy != null) {
                String url = strategy.url;
                float ratio = strategy.ratio;
                // Size is set before loading starts, so the card has its final height while the
                // image loads.
                updateLayout(ratio);
                handler.setFastScroll(isFastScroll);
                handler.setShowDefaultOnStart(!isRefreshVisibleView);
                if (!TextUtils.isEmpty(url)) {
                    handler.displayRoundImage(mIvProduct, url, R.drawable.superfan_product_background, Utils.dip2px(mContext, 5));
                }
            }
        }
    }

    /**
     * hDw is height divided by width. Width is the screen minus two activity paddings; with screen
     * 1080 and padding 24 that is 1032, and ratio 1.25 gives height 1290. The wrapper layout gets
     * the same height.
     */
    private void updateLayout(float hDw) {
        int padding = getResources().getDimensionPixelSize(R.dimen.sf_activity_padding);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvProduct.getLayoutParams();
        params.width = VelronoApplication.SCREEN_WIDTH - 2 * padding;
        params.height = (int) (params.width * hDw);
        mIvProduct.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) mLayoutIvProduct.getLayoutParams();
        paramsLayout.height = (int) (params.width * hDw);
        mLayoutIvProduct.setLayoutParams(paramsLayout);
    }

    /**
     * 处理商家的各项评分
     */
    private void showShopMark(TangFontTextView tv, String rate) {
        // Appends "%" and then reads a leading sign. "+4.5" shows "4.5%" red with the increase
        // icon, "-1.2" shows "1.2%" green with the decrease icon, and "=" shows "--" with the same
        // icon. A value with no sign keeps its text, red with the same icon. An empty rate leaves
        // the view's text and icon as they were.
        if (!TextUtils.isEmpty(rate)) {
            rate += "%";
            // 判断字符串的开头符号
            int increase = 0;
            if (rate.startsWith("+")) {
                // 增加
                rate = rate.replace("+", "");
                increase = 1;
            }
            else if (rate.startsWith("-")) {
                // 减少
                rate = rate.replace("-", "");
                increase = -1;
            }
            else if (rate.startsWith("=")) {
                // 持平
                rate = "--";
                increase = 0;
            }

            int textColor = 0xFFF50000;
            if (increase == 1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_increase, 0, 0, 0);
                textColor = 0xFFF50000;

            }
            else if (increase == -1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_decrease, 0, 0, 0);
                textColor = 0xFF3CB147;
            }
            else {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_same, 0, 0, 0);
                textColor = 0xFFF50000;
            }

            SpannableString spRate = Utils.getTextStyle(rate, 13, 13, textColor);
            tv.setText(spRate);
        }
    }

    @Deprecated
    public void setRefreshCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the insert-code use request for one product id. Its begin and finish hooks cast the
     * card's context to BaseSherlockActivity, so the card must live in such an activity.
     */
    private class UserQcodeTask extends FLGenericTask<Boolean> {

        private String pid;

        public UserQcodeTask(Context ctx, String pid) {
            super(ctx);

            this.pid = pid;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            // The request carries the logged-in user's id, the product id and the current time
            // from VelronoUtils.getCurrentTimeSeconds as a string. The caller checks the login
            // first.
            SuperfanQcodeUseParam param = new SuperfanQcodeUseParam(ctx);
            param.uid = String.valueOf(VelronoApplication.userAuthdata.id);
            param.pid = this.pid;
            param.t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
            return VelronoBusiness.getInstance(ctx).useSfQcode(param);
        }

        @Override
        protected void onSuccess(Boolean result) {
            // Only a true result triggers a refresh; false does nothing visible.
            if (result) {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        }

        @Override
        protected void onAnyError(int status, String msg) {
            // Any error shows the server's message as a toast.
            CustomToast.createToast(msg, SuperFanProductSnatch.this.mContext).show();
        }

        @Override
        protected void onTaskBegin() {
            ((BaseSherlockActivity) SuperFanProductSnatch.this.mContext).showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            ((BaseSherlockActivity) SuperFanProductSnatch.this.mContext).hideProgressBar();
        }
    }

    /**
     * Writes the static flag, so the setting reaches every card, not only this one.
     */
    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

    /**
     * Read on the next updateImage, where true suppresses the default image at load start.
     */
    public void setRefreshVisibleView(boolean refreshVisibleView) {
        this.isRefreshVisibleView = refreshVisibleView;
    }
}
