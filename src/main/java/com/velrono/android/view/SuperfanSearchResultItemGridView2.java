/*
 * Renders one product cell of a two-column Superfan grid and turns taps on it into an analytics
 * event plus navigation. After construction, updateView must be called before any tap, since the
 * click listener reads the bean it stores. updateView either shows a single full-cell
 * one-dollar-buy image or fills the regular layout through setProductViewData. That path sets the
 * name, image, prices, discount, shop icon and the sale-state tips and reminder. The cell width in
 * the static itemWidth is shared by every instance, and the two scroll flags are read only when
 * the product image is next loaded.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.OneDollarBuyBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.SuperfanImageStrategy;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Superfan 商品网格项（双列展示）。
 */
public class SuperfanSearchResultItemGridView2 extends SuperfanBaseView {
    
    /**
     * Source screen of the cell, chosen through setTypeFrom; it decides only which event name and
     * parameters a tap logs, and it starts as SUPERFAN_HOME_PAGE.
     */
    public enum TypeFrom {
        BRAND_DEATIL_PAGE,  SEATCH_PAGE, SUPERFAN_HOME_PAGE
    }
    
    
    /**
     * Codes written into the product bean by processTextViewsWithColor through setActionType: 1
     * while the sale has not started, 2 while it is on sale, 3 once the status is sold out.
     */
    private final int PREACTION = 1;
    private final int ACTION_IN_SELL = 2;
    private final int ACTION_SOLD_OUT = 3;
    
    private ImageView mProductImg;
    
    private TextView mPriceTxt;
    private TextView mPriceStyleTxt;
    private TextView mOriginalPriceTxt;
    private TextView mOriginalPriceStyleTxt;
    private TextView mVelronoDiscountTxt;
    
    private TextView mVelronoTxt;
    private View m_llShopContainer;
    private TextView mSoldOutTips;
    private TangFontTextView mProductTxt,mTipsTxt;
    private View productLayout;
    
    private ImageView mIvYiyuangou;
    
    private SuperfanProductBean bean;
    
    private boolean isSmallScreen;
    /**
     * Static, so every instance shares one value, and each initLayout overwrites it: (screen width
     * minus twice the grid margin) / 2. For example, a 1080 px screen with a 16 px margin gives
     * (1080 - 32) / 2 = 524 px. displayProductImage uses it to size the image height.
     */
    private static int itemWidth;
    
    private String mDepth;
    
    private View mRemindContainer, mRemind, mRemindAlready;
    private Drawable mDrawableSemiWhite;
    private ImageView mFeatureImageView;
    private ImageView mShopIcon;

    /********************* img ******************/
    private boolean isFastScroll;
    /**
     * When true, the product image handler is told not to show its default image at load start
     * (setShowDefaultOnStart receives the negation).
     */
    private boolean isRefreshVisibleView;
    /********************* img ******************/
    
    private TypeFrom mTypeFrom = TypeFrom.SUPERFAN_HOME_PAGE;
    
    /**
     * Layout-inflation constructor; lc is left as the base class sets it.
     */
    public SuperfanSearchResultItemGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initLayout();
    }

    /**
     * Programmatic constructor; lc is stored before inflation and is later passed to
     * Utils.doAction for regular product taps.
     */
    public SuperfanSearchResultItemGridView2(Context context, String lc) {
        super(context);
        this.lc = lc;
        
        initLayout();
    }

    /**
     * Builds the view tree once per instance and wires the tap handler. The context must be an
     * Activity, and for taps a BaseSherlockActivity, because both casts below depend on it.
     */
    private void initLayout() {
         m_llShopContainer = (View) mInflater.inflate(R.layout.item_superfan_grid2, this);
         mProductImg = (ImageView) m_llShopContainer.findViewById(R.id.iv_product);
         mTipsTxt = (TangFontTextView) m_llShopContainer.findViewById(R.id.tv_prouct_hint);
         mProductTxt = (TangFontTextView) m_llShopContainer.findViewById(R.id.tv_product_name);
         mPriceTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_price);
         mPriceStyleTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_price_style);
         mOriginalPriceTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_original_price);
         mOriginalPriceStyleTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_original_price_style);
         mVelronoTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_velrono);
         mVelronoDiscountTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_velrono_discount);
         mShopIcon = (ImageView) m_llShopContainer.findViewById(R.id.iv_shop_icon);
         
         // Below 720 px of screen width the price texts shrink, and isSmallScreen also lowers the
         // cutoff at which the velrono amount drops its decimals.
         if (UIUtils.getScreenWidth(getContext()) < 720) {
             mPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
             mPriceStyleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
             mOriginalPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
             mVelronoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
             mVelronoDiscountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
             isSmallScreen = true;
         }
         
         mRemindContainer = m_llShopContainer.findViewById(R.id.iv_clock_container);
         mRemind = m_llShopContainer.findViewById(R.id.iv_clock);
         mRemindAlready = m_llShopContainer.findViewById(R.id.iv_clock_already);
         
         mFeatureImageView = (ImageView) m_llShopContainer.findViewById(R.id.iv_featureImg_grid);
         
         /******* for superfan *********/
         mSoldOutTips = (TextView) m_llShopContainer.findViewById(R.id.tv_sold_out_tips);
         // Hidden until processTextViewsWithColor finds a sold-out status with a non-empty pop
         // tip.
         mSoldOutTips.setVisibility(View.GONE);
         
         // Throws ClassCastException if the view was created with a non-Activity context.
         int parentmarginInPixels = ((Activity)getContext()).getResources().getDimensionPixelSize(R.dimen.superfan_product_grid_margin) * 2;
         itemWidth = (UIUtils.getScreenWidth(mContext) - parentmarginInPixels) / 2;
         productLayout = m_llShopContainer.findViewById(R.id.product_layout);
         
         mIvYiyuangou = (ImageView) m_llShopContainer.findViewById(R.id.iv_yiyuangou);
    
        // Every tap that passes the Utils.isFastDoubleClick(800) check first logs an event, then
        // navigates. A tap that fails the check does neither.
        m_llShopContainer.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!Utils.isFastDoubleClick(800)) {
                    switch (mTypeFrom) {
                    // The home page event carries a fixed view mode. Keys from mEventBean are
                    // merged last, so putAll overwrites any pid, bid or vm value it repeats.
                    case SUPERFAN_HOME_PAGE: {
                        Map<String, String> eventData = new HashMap<String, String>();
                        eventData.put("pid", bean.getProductId());
                        eventData.put("bid", "" + bean.getBrandId());
                        eventData.put("vm", "small_image");
                        if (null != mEventBean && null != mEventBean.getEventData()) {
                            eventData.putAll(mEventBean.getEventData());
                        }
                        UserActLogCenter.onEvent(getContext(), "sf_home_product",
                                eventData);
                        break;
                    }
                    case BRAND_DEATIL_PAGE: {
                        HashMap<String, String> eventData = new HashMap<String, String>();
                        eventData.put("bid", "" + bean.getBrandId());
                        eventData.put("pid", bean.getProductId());
                        // Depth may be unset; null or empty is sent as an empty string rather than
                        // omitted.
                        eventData.put("dpt", TextUtils.isEmpty(mDepth) ? "" : mDepth);
                        UserActLogCenter.onEvent(getContext(),
                                "sf_brand_liked_product", eventData);
                        break;
                    }
                    case SEATCH_PAGE: {
                        Map<String, String> eventData = new HashMap<String, String>();
                        eventData.put("bid", "" + bean.getBrandId());
                        eventData.put("pid", bean.getProductId());
                        eventData.put("dpt", TextUtils.isEmpty(mDepth) ? "" : mDepth);
                        UserActLogCenter.onEvent(getContext(),
                                "sf_search_product", eventData);
                        break;
                    }
                    default: {
                        break;
                    }
                    }

                    // One-dollar-buy items navigate with their own action and the hot-list lc from
                    // LcGroup, not the instance lc.
                    if (null != bean.getOneDollarBuyBean()) {// 一元购
                        Utils.doAction((BaseSherlockActivity) mContext, bean.getOneDollarBuyBean()
                                .getAction(), LcGroup.getLcSfHot());
                    } else {
                        // Without time info, startTime stays 0, so the regular action is always
                        // used. For example, startTime 1000 with now at 900 is still in preheat
                        // and uses getPreAction.
                        long startTime = 0;
                        if (bean.getTimeInfo() != null) {
                            startTime = bean.getTimeInfo().getStartTime();
                        }
                        long now = VelronoUtils.getCurrentTimeSeconds();
                        SuperfanActionBean actionBean;
                        if (startTime > now) {// 说明是预热状态
                            actionBean = bean.getPreAction();
                        } else {
                            actionBean = bean.getAction();
                        }
                        Utils.doAction((BaseSherlockActivity) mContext, actionBean, lc);
                    }
                }
            }});
        
        // Shared background applied to the pre-sale tip text in processTextViewsWithColor.
        mDrawableSemiWhite = new ColorDrawable(getResources().getColor(R.color.semi_transparent_white));
    }
    
    /**
     * Entry point for binding data. The bean is stored first so the tap handler sees the current
     * item whichever branch runs. Only one of the two containers is visible afterwards.
     */
    public void updateView(SuperfanProductBean bean, ProductStyle productStyle) {
        this.bean = bean;

        if (null != bean.getOneDollarBuyBean()) {
            mIvYiyuangou.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
            
            OneDollarBuyBean oneBean = bean.getOneDollarBuyBean();
            /**
             * PADDING & HEIGHT COUNT
             */
            int paddingOne = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.superfan_product_grid_margin);
            
            // Sizes the one-dollar-buy image from the screen width minus three margins. For
            // example, 1080 px and a 16 px margin give (1080 - 48) / 2 = 516, and height =
            // dip2px(127) + 516 * 2 / 3 = dip2px(127) + 344.
            int width = (VelronoApplication.SCREEN_WIDTH - paddingOne * 3) / 2;// padding_one_width of image is a half of the screen
            int height = Utils.dip2px(mContext, 127) + width * 1 * 2 / 3;
            
            VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
            
            // Prefers the smaller image and falls back to the full image. If both are null, no
            // load is started and only the size is applied.
            ImageBean image = oneBean.getSmallerImage();
            
            if (null == image) {
                image = oneBean.getImage();
            }

            if (null != image) {
                handler.displayImage(mIvYiyuangou, image.getUrl(), R.drawable.superfan_product_background, 3, 0);
            }
            // Assumes the image's parent in the layout is a RelativeLayout, or the cast fails.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvYiyuangou.getLayoutParams();
            params.width = width;
            params.height = height;
            mIvYiyuangou.setLayoutParams(params);
        } else {
            mIvYiyuangou.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
            // Regular products go through the null guard below, so a null productStyle leaves the
            // product layout showing whatever it held before.
            this.displayProduct(bean, productStyle);
        }
    }
    
    /**
     * Binds only when both bean and style are present.
     */
    private void displayProduct(SuperfanProductBean productBean, ProductStyle productStyle) {
        if (productBean != null && productStyle != null) {
            setProductViewData(productBean, productStyle);
        }
    }
    
    /**
     * Fills every field of the regular product layout in a fixed order. The partial check runs
     * after the prices and overrides them, and the sale-state pass runs before the reminder
     * listener is attached.
     */
    private void setProductViewData(SuperfanProductBean productBean,ProductStyle productStyle) {
        if (productBean != null && productStyle != null) {
            bean = productBean;
            /**
             * Superfan 的商品有品牌名需要展示
             */
            if(!TextUtils.isEmpty(productBean.getBrandName())){
                // The span ends at the index of the closing bracket and is exclusive. For brand AB
                // and name X, the text is 【AB】X, the index is 3, and bold black covers 【AB but not
                // 】.
                String spanedStr = "【" + productBean.getBrandName() + "】" + productBean.getProductName();
                SpannableString sp = new SpannableString(spanedStr);
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanedStr.indexOf("】"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, spanedStr.indexOf("】"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProductTxt.setText(sp);
            }else{
                mProductTxt.setText(productBean.getProductName());
            }
            
            displayProductImage(mProductImg, productBean);
            displayFeatureImage(mFeatureImageView, productBean);
            
            String pricePre;
            String priceInfo;
            // Without a price style, the price views keep their previous text, which on a reused
            // cell may belong to an earlier item.
            if (null != productStyle && null != productStyle.getPriceStyle()) {
                pricePre = productStyle.getPriceStyle().getPrefixTip();
                priceInfo = Utils.getFormattedCurrency(bean.getProductPrice()) + productStyle.getPriceStyle().getSuffixTip();
                mPriceStyleTxt.setText(pricePre);
                mPriceTxt.setText(priceInfo);
            }
            // Prices equal by equals hide the original-price row with INVISIBLE, which keeps its
            // space so the rows of neighbouring cells stay aligned.
            if(null != bean.getProductPrice() && bean.getProductPrice().equals(bean.getOriginalPrice())){
                ((RelativeLayout)m_llShopContainer.findViewById(R.id.rl_original_price)).setVisibility(View.INVISIBLE);
                mOriginalPriceTxt.setText("");
                mOriginalPriceStyleTxt.setText("");
            }else{
                ((RelativeLayout)m_llShopContainer.findViewById(R.id.rl_original_price)).setVisibility(View.VISIBLE);
                String originalPricePrefix;
                String originalPrice;
                if (null != productStyle && null != productStyle.getPriceStyle()) {
                    originalPricePrefix = productStyle.getPriceStyle().getPrefixTip();
                    // The leading space separates the prefix view's text from the amount.
                    originalPrice = " " + Utils.getFormattedCurrency(bean.getOriginalPrice())+ productStyle.getPriceStyle().getSuffixTip();
                    mOriginalPriceStyleTxt.setText(originalPricePrefix);
                    mOriginalPriceTxt.setText(originalPrice);
                }
            }
            try {
                // A non-numeric or null velrono string throws, the exception is swallowed and the
                // velrono text keeps its previous value.
                float velronoF = Float.parseFloat(productBean.getProductVelrono());
                // Large amounts are shown as integers to fit the narrow cell; the cast truncates.
                // On a small screen, 123.45 shows as 123 and 99.5 goes through
                // getFormattedCurrency. On larger screens, the cutoff is 1000, so 1234.9 shows as
                // 1234.
                if (isSmallScreen) {
                if (velronoF >= 100f) {
                    mVelronoTxt.setText(String.valueOf((int) velronoF));
                } else {
                    mVelronoTxt.setText(Utils.getFormattedCurrency(productBean.getProductVelrono()));
                }
                } else {
                    if (velronoF >= 1000f) {
                        mVelronoTxt.setText(String.valueOf((int) velronoF));
                    } else {
                        mVelronoTxt.setText(Utils.getFormattedCurrency(productBean.getProductVelrono()));
                    }
                }

            } catch (Exception e) {
            }
            
            // Partial items lose the price prefix and the original-price row whatever the branches
            // above decided, so this must stay after them.
            if(bean.getPartial() == 1){
                mPriceStyleTxt.setText("");
                ((RelativeLayout)m_llShopContainer.findViewById(R.id.rl_original_price)).setVisibility(View.INVISIBLE);
            }
            
            String discount = productBean.getProductDiscount();
            if (discount != null) {
                // Enlarges the first number in the discount text to 14 dip. For 8.5折, the match is
                // 8.5 and the span covers [0, 3). indexOf returns the match start, because any
                // earlier occurrence would itself have been an earlier match.
                String regx = "\\d+\\.?\\d*";
                Matcher m = Pattern.compile(regx).matcher(discount);
                if (m.find()) {
                    String str = m.group();
                    SpannableString ssd = new SpannableString(discount);
                    ssd.setSpan(new AbsoluteSizeSpan(14, true), discount.indexOf(str),
                            discount.indexOf(str) + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mVelronoDiscountTxt.setText(ssd);
                } else {
                    mVelronoDiscountTxt.setText(discount);
                }
            } else {
                // Cleared explicitly so a reused cell does not keep an earlier discount.
                mVelronoDiscountTxt.setText("");
            }
            
            SuperfanShopInfo shopInfo = productBean.getShop();
            // With no icon URL, mShopIcon is left untouched and keeps its previous image.
            if (shopInfo != null && shopInfo.getIcon() != null && !TextUtils.isEmpty(shopInfo.getIcon().getUrl())) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
                handler.displayImage(mShopIcon, shopInfo.getIcon().getUrl(), R.drawable.stub, 0,
                        1);
            }
            
            // Server time is read once here so the sale state and the reminder check use the same
            // instant.
            long currentServerTime = VelronoUtils.getCurrentTimeSeconds();
            processTextViewsWithColor(productBean, currentServerTime);

                // Replaces the reminder listener on every bind so it acts on the current bean. The
                // callback flips the two clock icons after a 100 ms delay: a not-yet-added result
                // shows the already-set icon, and a removal shows the plain one.
                mRemindContainer.setOnClickListener(new ClockManager.AlarmClickListener(mContext,
                        productBean, new ClockManager.OnClockUIUpdateListener() {

                            @Override
                            public void onClockUIUpdate(boolean isAdded, SuperfanClockBean clockBean) {
                                if (!isAdded) { // 添加闹钟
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
                                } else {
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
                            }
                        }));
        }
    }
    
    /**
     * Only the field mFeatureImageView is changed; the imageView argument takes part only in the
     * null check. The view is hidden when the bean has no second feature image.
     */
    private void displayFeatureImage(ImageView imageView, SuperfanProductBean productBean) {
        if (productBean == null || imageView == null || mFeatureImageView == null) {
            return;
        }
        ImageBean img = productBean.getFeatureImg2();
        if (img != null) {
            mFeatureImageView.setVisibility(View.VISIBLE);

            VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
            // No placeholder is shown while loading, matching the -1 resource passed below.
            handler.setShowDefaultOnStart(false);
            if (!TextUtils.isEmpty(img.getUrl())) {
                handler.displayImage(mFeatureImageView, img.getUrl(), -1, 3, 1);
            }

        } else {
            mFeatureImageView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Decides the sale state and sets the tips, the reminder visibility and the bean's action type
     * together. Tips start hidden, and each branch shows only what applies.
     */
    private void processTextViewsWithColor(SuperfanProductBean productBean, long currentServerTime) {
        mTipsTxt.setVisibility(View.GONE);// 默认隐藏起来
        int status = -1;
        try {
            // A non-numeric status, including null (parseInt throws NumberFormatException for it),
            // leaves status at -1, which is treated as not sold out.
            status = Integer.parseInt(productBean.getProductStatus());
        } catch (NumberFormatException e) {
        }

        long startTime = 0;
        if (productBean.getTimeInfo() != null) {
            startTime = productBean.getTimeInfo().getStartTime();
        }
        /**
         * 卖完了状态
         */
        if (2 == status) {
            String popTip = productBean.getProductPopTip();

            if (!TextUtils.isEmpty(popTip)) {
                if (mTipsTxt.getVisibility() != View.GONE) {
                    mTipsTxt.setVisibility(View.GONE);
                }
                if (mSoldOutTips.getVisibility() != View.VISIBLE) {
                    mSoldOutTips.setVisibility(View.VISIBLE);
                }
                mSoldOutTips.setText(popTip);
            } else {
                if (mTipsTxt.getVisibility() != View.GONE) {
                    mTipsTxt.setVisibility(View.GONE);
                }
                if (mSoldOutTips.getVisibility() != View.GONE) {
                    mSoldOutTips.setVisibility(View.GONE);
                }
            }

            productBean.setActionType(ACTION_SOLD_OUT);
            if (mRemindContainer.getVisibility() != View.GONE) {
                mRemindContainer.setVisibility(View.GONE);
            }
        } else {
            if (mSoldOutTips.getVisibility() != View.GONE) {
                mSoldOutTips.setVisibility(View.GONE);
            }

            // A start time at or before now, including a missing time info (0), counts as on sale
            // with no tip and no reminder.
            if (startTime <= currentServerTime) {
                if (mTipsTxt.getVisibility() != View.GONE) {
                    mTipsTxt.setVisibility(View.GONE);
                }
                if (mRemindContainer.getVisibility() != View.GONE) {
                    mRemindContainer.setVisibility(View.GONE);
                }
                productBean.setActionType(ACTION_IN_SELL);
            } else {
                // 距开始时间不超过提醒间隔时，不展示提醒
                if ((startTime - currentServerTime) > mAlarmInterval) {
                    if (mRemindContainer.getVisibility() != View.VISIBLE) {
                        mRemindContainer.setVisibility(View.VISIBLE);
                    }
                    initClockUI(bean);
                } else {
                    if (mRemindContainer.getVisibility() != View.GONE) {
                        mRemindContainer.setVisibility(View.GONE);
                    }
                }
            
                // The pre-sale tip is shown only when non-empty; otherwise it stays hidden from
                // the top of the method.
                String preTip = productBean.getProductPrePopTip();
                if (!TextUtils.isEmpty(preTip)) {
                    if (mTipsTxt.getVisibility() != View.VISIBLE) {
                        mTipsTxt.setVisibility(View.VISIBLE);
                    }
                    mTipsTxt.setText(preTip);
                    UIUtils.setVelronoBackgroundDrawable(mTipsTxt, mDrawableSemiWhite, R.color.semi_transparent_white);
                    UIUtils.setVelronoTextColor(mTipsTxt, getResources().getColor(R.color.black));
                }
                // Set even when the reminder is hidden, because only the start time decides
                // pre-sale.
                productBean.setActionType(PREACTION);
            }
        }
    }
    
    /**
     * Syncs the two clock icons with the stored subscription for the product, so exactly one of
     * them is visible.
     */
    private void initClockUI(SuperfanProductBean bean) {
        boolean isAdded = SubscribeManager.VelronoSubscribe.queryProduct(bean);
        if (isAdded) {
            mRemind.setVisibility(View.GONE);
            mRemindAlready.setVisibility(View.VISIBLE);
        } else {
            mRemind.setVisibility(View.VISIBLE);
            mRemindAlready.setVisibility(View.GONE);
        }
    }
    
    /**
     * Only the first image in the list is used. With no usable entry, an empty info is passed to
     * the strategy, and a null strategy falls back to a default ratio.
     */
    private void displayProductImage(ImageView imageView, SuperfanProductBean productBean) {
        if (productBean != null) {
            VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(getContext(), true, true, false,
                    false, 3);
            // Both flags are read here at bind time, so a setter call affects only later binds.
            handler.setFastScroll(isFastScroll);
            handler.setShowDefaultOnStart(!isRefreshVisibleView);
            List<SuperfanImageBean> superfanImageBeans = productBean.getImageList();
            SuperfanImageStrategy.ImageStrategy strategy;

            SuperfanImageStrategy.SuperfanImageInfo info = new SuperfanImageStrategy.SuperfanImageInfo();

            if (null != superfanImageBeans && superfanImageBeans.size() > 0) {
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

            SuperfanImageStrategy superfanImageStrategy = new SuperfanImageStrategy(info,
                    mContext);

            strategy = superfanImageStrategy.obtainImageStrategy(SuperfanImageStrategy.ColumnMode.DOUBLE);

            if (strategy != null) {
                // 处理url
                String url = strategy.url;
                /**
                 * PADDING & HEIGHT COUNT
                 */
                float hDw = strategy.ratio;
                // 根据实际图片尺寸调整展示区域大小
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProductImg.getLayoutParams();
                // Height is the shared cell width times the strategy ratio. For example, 524 *
                // 1.25 = 655 px, so the image keeps its aspect ratio in the column.
                params.height = (int) (itemWidth * hDw);
                mProductImg.setLayoutParams(params);

                // With an empty URL, the height is still applied but no load starts, leaving the
                // current drawable in place.
                if (!TextUtils.isEmpty(url)) {
                    handler.displayRoundImage(imageView, url,
                            R.drawable.superfan_product_background600,
                            Utils.dip2px(mContext, 5));
                }
            } else {
                // 无图片信息时按默认比例展示
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProductImg.getLayoutParams();
                // A default 212:320 box. For example, 524 * 212 / 320 = 111088 / 320, which
                // truncates to 347 px.
                params.height = itemWidth * 212 / 320;
                mProductImg.setLayoutParams(params);
                imageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.superfan_product_background600));
            }
        }
    }

    /**
     * Read at the next displayProductImage and passed to the image handler.
     */
    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
        this.isRefreshVisibleView = isRefreshVisibleView;
    }
    
    /**
     * Selects the analytics event logged on tap; it does not change what is displayed.
     */
    public void setTypeFrom(TypeFrom typeFrom){
        this.mTypeFrom = typeFrom;
    }
    
    /**
     * Sent as the dpt parameter for brand-detail and search taps; null or empty is sent as an
     * empty string.
     */
    public void setDepth(String depth){
        this.mDepth = depth;
    }
}
