/*
 * A two-column grid cell that shows one product, or a single banner image when the product carries
 * a one-dollar-buy entry. updateView stores the bean and picks the banner path or the product
 * path. The product path sizes the main image from a width-based ratio, loads the corner badge,
 * price and shop icon, then sets the sold-out, preheat or on-sale tips and the remind button. The
 * click listener reads the stored bean, logs an event keyed by mTypeFrom and runs the product's
 * action. setFastScroll and setRefreshVisibleView only take effect on the next updateView, and
 * setTypeFrom and setDepth only on the next click.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.SuperfanImageStrategy;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid cell view; each updateView call rebinds it to a new bean, so every visibility it sets is
 * also reset on the opposite branch.
 */
public class SuperfanSearchResultItemGridView extends SuperfanBaseView {
    
    /**
     * Chooses which analytics event and payload a click logs; the default is SUPERFAN_HOME_PAGE
     * until setTypeFrom is called.
     */
    public enum TypeFrom {
        BRAND_DEATIL_PAGE,
        SEATCH_PAGE,
        SUPERFAN_HOME_PAGE;
    }
       
    /**
     * Action-type codes written back onto the bean by processTextViewsWithColor: 1 before the
     * start time, 2 on sale, 3 sold out.
     */
    private final int PREACTION = 1;
    private final int ACTION_IN_SELL = 2;
    private final int ACTION_SOLD_OUT = 3;

    private ImageView mProductImg;
    private TangFontTextView mTipsTxt;
    private SuperfanProductGridPriceView mPriceView;
    private ImageView mShopIcon;
    
    private View mRemindContainer;
    private View mRemind;
    private View mRemindAlready;
    
    private ImageView mFeatureImageView;
    
    private Drawable mDrawableSemiWhite;
    private SuperfanProductBean bean;
    private TextView mSoldOutTips;

    /**
     * Passed to the image loader for the next displayProductImage call only.
     */
    private boolean isFastScroll;
    /**
     * When true, the image loader is told not to show its placeholder first, via
     * setShowDefaultOnStart(!isRefreshVisibleView).
     */
    private boolean isRefreshVisibleView;

    private View rootView;

    private TypeFrom mTypeFrom = TypeFrom.SUPERFAN_HOME_PAGE;
    /**
     * Added to search and brand click events as "dpt"; null or empty is sent as an empty string.
     */
    private String mDepth;

    public SuperfanSearchResultItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout();
    }

    /**
     * Stores lc before inflating; lc is later passed to Utils.doAction for products without a
     * one-dollar-buy entry.
     */
    public SuperfanSearchResultItemGridView(Context context, String lc) {
        super(context);
        this.lc = lc;
        this.initLayout();
    }

    /**
     * Inflates the cell, caches child views, computes the shared item width and installs the click
     * handler. The constructors call it once.
     */
    private void initLayout() {
        rootView = mInflater.inflate(R.layout.item_superfan_grid, this);
        mProductImg = (ImageView)this.rootView.findViewById(R.id.iv_product);
        mTipsTxt = (TangFontTextView)this.rootView.findViewById(R.id.tv_prouct_hint);
        mPriceView = (SuperfanProductGridPriceView)this.rootView.findViewById(R.id.grid_price_view);
        mShopIcon = (ImageView)this.rootView.findViewById(R.id.iv_shop_icon);
        mRemindContainer = this.rootView.findViewById(R.id.iv_clock_container);
        mRemind = this.rootView.findViewById(R.id.iv_clock);
        mRemindAlready = this.rootView.findViewById(R.id.iv_clock_already);
        
        mFeatureImageView = (ImageView) this.rootView.findViewById(R.id.iv_featureImg_grid);
        mSoldOutTips = (TextView)this.rootView.findViewById(R.id.tv_sold_out_tips);
        mSoldOutTips.setVisibility(View.GONE);
        
        // Half of the screen width minus three margins (left, middle gap, right). For example, a
        // 1080 px screen with a 12 px margin gives (1080 - 36) / 2 = 522.
        int margin = (int)((Activity)getContext()).getResources().getDimensionPixelSize(R.dimen.superfan_product_grid_margin);
        itemWidth = (UIUtils.getScreenWidth(mContext) - 3*margin)/2;
       
        productLayout = this.rootView.findViewById(R.id.product_layout);
        mIvYiyuangou = (ImageView)this.rootView.findViewById(R.id.iv_yiyuangou);
        
        // Clicks are ignored if they come within 800 ms of the last one. Otherwise the handler
        // logs an event, then runs an action. The bean read here is the one stored by the latest
        // updateView.
        rootView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick(800)) {
                    switch (mTypeFrom) {
                        case BRAND_DEATIL_PAGE:
                            HashMap<String,String> brandLikedData = new HashMap<String, String>();
                            brandLikedData.put("bid", bean.getBrandId() + "");
                            brandLikedData
                                    .put("pid", bean.getProductId());
                            brandLikedData
                                    .put("dpt", TextUtils.isEmpty(mDepth) ? "" : mDepth);
                            UserActLogCenter.onEvent(getContext(),
                                    "sf_brand_liked_product",
                                    brandLikedData);
                            break;
                        case SEATCH_PAGE:
                            Map<String,String> searchData = new HashMap<String, String>();
                            searchData.put("bid", bean.getBrandId() + "");
                            searchData.put("pid", bean.getProductId());
                            searchData
                                    .put("dpt", TextUtils.isEmpty(mDepth) ? "" : mDepth);
                            UserActLogCenter.onEvent(getContext(),
                                    "sf_search_product",
                                    searchData);
                            break;
                        case SUPERFAN_HOME_PAGE:
                            Map<String,String> homePageData = new HashMap<String, String>();
                            homePageData.put("pid", bean.getProductId());
                            homePageData.put("bid", bean.getBrandId() + "");
                            homePageData.put("vm", "small_image");
                            // Home-page events also merge any extra event data, and those keys can
                            // overwrite pid, bid or vm.
                            if (mEventBean != null
                                    && mEventBean.getEventData() != null) {                                
                                homePageData.putAll(mEventBean.getEventData());
                            }
                            UserActLogCenter.onEvent(getContext(),
                                    "sf_home_product",
                                    homePageData);
                            break;

                        default:
                            break;
                    }
                    
                    // A one-dollar-buy entry takes priority and always uses the hot-list lc, not
                    // the lc given at construction.
                    if(bean.getOneDollarBuyBean() != null ){
                    	Utils.doAction((BaseSherlockActivity)mContext, bean.getOneDollarBuyBean().getAction(), LcGroup.getLcSfHot());
                    }else{
                    // With no time info, startTime is 0, so the normal action is chosen. The
                    // preheat action is used only while the start time is still in the future.
                    long startTime = bean.getTimeInfo() == null ? 0
                            : bean.getTimeInfo().getStartTime();
                    long currentTine = VelronoUtils.getCurrentTimeSeconds();
                    SuperfanActionBean action = startTime > currentTine ? bean.getPreAction() : bean.getAction();  //先判断是否有预热
                    Utils.doAction((BaseSherlockActivity)mContext, action, lc);
                    }
                }
            }
        });
        
        // Semi-transparent white background reused for the preheat tip text.
        mDrawableSemiWhite = new ColorDrawable(getResources().getColor(R.color.semi_transparent_white));
    }
    
    
    
    /**
     * Holds the normal product content; it is hidden whenever the one-dollar banner is shown.
     */
    private View productLayout;

    private ImageView mIvYiyuangou;

    /**
     * Static, so it is shared by all cells and overwritten each time any cell inflates; the image
     * heights in displayProductImage scale from it.
     */
    private static int itemWidth;
    
    /**
     * Binds a product. The bean is stored before branching so that clicks always act on the latest
     * product, even when the product layout is skipped.
     */
    public void updateView(SuperfanProductBean productBean,ProductStyle productStyle) {
    	this.bean = productBean;
    	
    	if(productBean.getOneDollarBuyBean() != null ){
    		mIvYiyuangou.setVisibility(View.VISIBLE);
    		productLayout.setVisibility(View.GONE);
    		
    		OneDollarBuyBean oneDollarBuyBean = productBean.getOneDollarBuyBean();
    		
    		// Banner size is computed again here from the application's screen width. Height is
    		// 127dp in pixels plus two thirds of the width; for a 522 px width that is 348 px plus
    		// the dp part.
    		int productGridMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.superfan_product_grid_margin);
        	int itemw = (VelronoApplication.SCREEN_WIDTH - productGridMargin*3)/2;
            int itemh = Utils.dip2px(mContext, 127) + itemw*1*2/3;
    		VelronoBitmapHandler velronoBitmapHandler = new VelronoBitmapHandler(mContext);
    		// Prefers the smaller image and falls back to the full one. If both are missing, no
    		// load starts and the banner keeps whatever it showed before.
    		ImageBean imageBean = oneDollarBuyBean.getSmallerImage();
    		if (imageBean ==null) {				
    			imageBean = oneDollarBuyBean.getImage();
    		}
            if(imageBean != null){
                velronoBitmapHandler.displayImage(mIvYiyuangou, imageBean.getUrl(), R.drawable.superfan_product_background, 3,0);
            }
            	
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvYiyuangou.getLayoutParams();
        	params.width = itemw;
        	params.height = itemh;
        	mIvYiyuangou.setLayoutParams(params);
    		
    	}else{
    		// Resets the banner state left over from an earlier one-dollar product when this cell
    		// is reused.
    		mIvYiyuangou.setVisibility(View.GONE);
    		productLayout.setVisibility(View.VISIBLE);
    		
    		this.displayProduct(productBean,productStyle);
    	}
    }
    
    /**
     * Skips binding when either argument is null, which leaves the previous product's views in
     * place.
     */
    private void displayProduct(SuperfanProductBean product,ProductStyle productstyle) {
        if (product != null && productstyle != null) {
            setProductViewData(product,productstyle);
        }
    }

    
    /**
     * Fills every product sub-view in a fixed order: image, badge, price, shop icon, then the
     * status tips, which also set the action type and the remind state.
     */
    private void setProductViewData(SuperfanProductBean product,ProductStyle productStyle) {
        if (product == null || productStyle == null)
            return;

        this.bean = product;
        displayProductImage(mProductImg,product);
        displayFeatureImage(mFeatureImageView,product);
        
        mPriceView.setPrice(product,productStyle);
        SuperfanShopInfo shop = product.getShop();
        // The shop icon is loaded only when a non-empty URL exists; otherwise the icon view is
        // left unchanged.
        if (shop != null && shop.getIcon() != null && !TextUtils.isEmpty(shop.getIcon().getUrl())) {
            VelronoBitmapHandler velronoBitmapHandler = new VelronoBitmapHandler(getContext());
            velronoBitmapHandler.displayImage(mShopIcon, shop.getIcon().getUrl(), R.drawable.stub, 0, 1);
        }

        processTextViewsWithColor(product);
        
        // Builds a new remind click listener per bind, so it always refers to the current product.
        // The callback swaps the clock icons after 100 ms and refreshes the clock tips.
        OnClickListener onRemindListener = new ClockManager.AlarmClickListener(mContext, product, new ClockManager.OnClockUIUpdateListener() {
            
            @Override
            public void onClockUIUpdate(boolean isAdded, SuperfanClockBean clock) {
                // When isAdded is false, the already-set icon is shown; when it is true, the plain
                // clock icon is shown.
                if (!isAdded) {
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
                }else {
                    if (mRemind != null && mRemindAlready != null) {
                        mRemind.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                mRemind.setVisibility(View.VISIBLE);
                                mRemindAlready.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                    ClockManager.VelronoClock.updateNewTips(mContext);
                }
                
                //获取闹钟的坐标值
                Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_remind_ui");
                intent.putExtra("superfan_clock_bean_is_added", isAdded);
                intent.putExtra("superfan_clock_bean", clock);
                Rect frame = new Rect();
                mRemindContainer.getGlobalVisibleRect(frame);
                intent.putExtra("superfan_clock_ui_start_rect", frame);
                getContext().sendBroadcast(intent);
            }
        });
        mRemindContainer.setOnClickListener(onRemindListener);
    }

    /**
     * 显示图片的角标
     */
    private void displayFeatureImage(ImageView imageView,SuperfanProductBean product) {
        // Shows the badge only when a second feature image exists, and hides it otherwise. With an
        // empty URL the view becomes visible but nothing is loaded into it.
        if (product != null && imageView != null && mFeatureImageView != null) {
            ImageBean featureImage2 = product.getFeatureImg2();
            if (featureImage2 != null) {
                mFeatureImageView.setVisibility(View.VISIBLE);

                VelronoBitmapHandler velronoBitmapHandler = new VelronoBitmapHandler(mContext);
                // Disables the loader's default image and passes -1 as the placeholder resource.
                velronoBitmapHandler.setShowDefaultOnStart(false);
                if (!TextUtils.isEmpty(featureImage2.getUrl())) {
                    velronoBitmapHandler.displayImage(mFeatureImageView, featureImage2.getUrl(),-1, 3, 1);
                }
            } else {
                mFeatureImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Derives the cell's status from productStatus and the start time. It sets the tip and
     * sold-out texts and the remind button, and writes the matching action-type code back onto the
     * bean.
     */
    private void processTextViewsWithColor(SuperfanProductBean productBean) {
    	mTipsTxt.setVisibility(View.GONE);
        // A null or non-numeric status throws NumberFormatException, which is swallowed; the
        // status stays -1 and is treated as not sold out.
        int productStatus = -1;
        try {
            productStatus = Integer.parseInt(productBean.getProductStatus());
        }catch (NumberFormatException e){

        }
        long startTime = productBean.getTimeInfo() == null ? 0 : productBean.getTimeInfo().getStartTime();
        long currentServerTime = VelronoUtils.getCurrentTimeSeconds();
        // Status 2 means sold out. The remind button is always hidden here, and the sold-out text
        // appears only when the pop tip is non-empty after newlines are removed.
        if (2 == productStatus) {// 已售罄
            String soldOutTipText = productBean.getProductPopTip();

            if (!TextUtils.isEmpty(soldOutTipText)) {
                soldOutTipText = soldOutTipText.replace("\n", "");
                if(mTipsTxt.getVisibility() != View.GONE){
                	mTipsTxt.setVisibility(View.GONE);
                }
                if(mSoldOutTips.getVisibility() != View.VISIBLE){
                	mSoldOutTips.setVisibility(View.VISIBLE);
                }
                mSoldOutTips.setText(soldOutTipText);
            } else {
            	if(mTipsTxt.getVisibility() != View.GONE){
                	mTipsTxt.setVisibility(View.GONE);
                }
                if(mSoldOutTips.getVisibility() != View.GONE){
                	mSoldOutTips.setVisibility(View.GONE);
                }
            }
            productBean.setActionType(ACTION_SOLD_OUT);
            if (mRemindContainer.getVisibility() != View.GONE) {
                mRemindContainer.setVisibility(View.GONE);
            }
        }else {
        	if(mSoldOutTips.getVisibility() != View.GONE){
            	mSoldOutTips.setVisibility(View.GONE);
            }
            // Preheat is decided by time alone, comparing the server-adjusted current seconds with
            // the start time.
            if (startTime > currentServerTime) { // 预热
            	// The remind button appears only if more than mAlarmInterval seconds remain. For
            	// example, a start 1000 s away with an interval of 600 shows it; a start 300 s
            	// away hides it.
            	if(startTime - currentServerTime > mAlarmInterval){
            		if(mRemindContainer.getVisibility() != View.VISIBLE){
                        mRemindContainer.setVisibility(View.VISIBLE);
                    }
            		// Uses the field bean, which setProductViewData has already set to this same
            		// product.
            		initClockUI(bean);
            	}else{
            		if(mRemindContainer.getVisibility() != View.GONE){
                    	mRemindContainer.setVisibility(View.GONE);
                    }
            	}
            	
                // Newlines are stripped so the preheat tip stays on one line. A null or empty tip
                // leaves mTipsTxt hidden from the reset at the top.
                String prewarmLeftTxt = productBean.getProductPrePopTip();
                if (prewarmLeftTxt != null) {
                    prewarmLeftTxt = prewarmLeftTxt.replace("\n", "");
                }
                if (!TextUtils.isEmpty(prewarmLeftTxt)) {
                	if(mTipsTxt.getVisibility() != View.VISIBLE){
                    	mTipsTxt.setVisibility(View.VISIBLE);
                    }
                    mTipsTxt.setText(prewarmLeftTxt);
                    UIUtils.setVelronoBackgroundDrawable(mTipsTxt, mDrawableSemiWhite,
                            R.color.semi_transparent_white);
                    UIUtils.setVelronoTextColor(mTipsTxt,
                            getResources().getColor(R.color.black));
                }
                productBean.setActionType(PREACTION);
            } else { // 在售
            	if(mTipsTxt.getVisibility() != View.GONE){
                	mTipsTxt.setVisibility(View.GONE);
                }
            	if(mRemindContainer.getVisibility() != View.GONE){
                	mRemindContainer.setVisibility(View.GONE);
                }
            	// On-sale products hide both the tip and the remind button.
            	productBean.setActionType(ACTION_IN_SELL);
            }
        }
    }
    
    /**
     * Shows the already-subscribed icon if the subscription store holds this product, and the
     * plain clock icon otherwise.
     */
    private void initClockUI(SuperfanProductBean bean) {
        if (bean == null || mRemind ==null || mRemindAlready ==null) {
            return;
        }
        boolean exited = SubscribeManager.VelronoSubscribe.queryProduct(bean);
		if (exited) {
			mRemind.setVisibility(View.GONE);
			mRemindAlready.setVisibility(View.VISIBLE);
		} else {
			mRemind.setVisibility(View.VISIBLE);
			mRemindAlready.setVisibility(View.GONE);
		}
    }

    
    /**
     * Sizes the main image to itemWidth times the strategy's height-to-width ratio, then loads it
     * with 5dp rounded corners. With no image list, the strategy gets an empty info object.
     */
    private void displayProductImage(ImageView imageView, SuperfanProductBean product) {
    	if (product != null) {
            int displayPixel = 3;
            VelronoBitmapHandler velronoBitmapHandler = ImageUtil.getBitmapHandler(getContext(),true,true,false,false,displayPixel);
            velronoBitmapHandler.setFastScroll(isFastScroll);
            // Only the first image in the list is used; a null first entry leaves the info empty.
            velronoBitmapHandler.setShowDefaultOnStart(!isRefreshVisibleView);
            List<SuperfanImageBean> imgs = product.getImageList();
            SuperfanImageStrategy.SuperfanImageInfo superfanImageInfo = new SuperfanImageStrategy.SuperfanImageInfo();
            if (imgs != null && imgs.size() > 0) {
                SuperfanImageBean superfanImageBean = imgs.get(0);
                if (superfanImageBean != null) {
                    superfanImageInfo.urlHD = superfanImageBean.getImageUrlHD();
                    superfanImageInfo.urlLD = superfanImageBean.getImageUrlLD();
                    superfanImageInfo.imageHeightHD = superfanImageBean.getImageHeightHD();
                    superfanImageInfo.imageWidthHD = superfanImageBean.getImageWidthHD();
                    superfanImageInfo.imageHeightLD = superfanImageBean.getImageHeightLD();
                    superfanImageInfo.imageWidthLD = superfanImageBean.getImageWidthLD();
                }
            }
            SuperfanImageStrategy superfanImageStrategy = new SuperfanImageStrategy(superfanImageInfo, mContext);            
            // Asks for the double-column variant, which matches this two-column grid.
            SuperfanImageStrategy.ImageStrategy imageStrategy = superfanImageStrategy.obtainImageStrategy(SuperfanImageStrategy.ColumnMode.DOUBLE);
            if (imageStrategy != null) {
                String url = imageStrategy.url;
                float hDw = imageStrategy.ratio; 
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProductImg
                        .getLayoutParams();
                // For example, a 522 px width and a ratio of 1.5 give a 783 px tall image. The
                // height is set even if the URL is empty, in which case only the size changes.
                int height = (int) (itemWidth * hDw);
                layoutParams.height = height;
                mProductImg.setLayoutParams(layoutParams);
                if(!TextUtils.isEmpty(url)){
                    velronoBitmapHandler.displayRoundImage(imageView, url, R.drawable.superfan_product_background600, Utils.dip2px(mContext, 5));
                }
            } else {//没有图片策略时按默认比例计算大小
                // Fallback uses a 212:320 ratio; a 522 px width gives 522 * 212 / 320 = 345 after
                // integer division, and the placeholder drawable is shown.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProductImg
                        .getLayoutParams();
                int height = itemWidth * 212 / 320;
                layoutParams.height = height;
                mProductImg.setLayoutParams(layoutParams);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.superfan_product_background600));
            }
        }
	}
    
    
    /**
     * Read only inside displayProductImage, so call it before updateView.
     */
    public void setFastScroll(boolean fastScroll) {
        this.isFastScroll = fastScroll;
    }
    
    public void setRefreshVisibleView(boolean refreshVisibleView) {
        this.isRefreshVisibleView = refreshVisibleView;
    }

   
	/**
	 * Read only by the click handler, so it can be set at any time before a click.
	 */
	public void setTypeFrom(TypeFrom typeFrom) {
		mTypeFrom = typeFrom;
	}
	
	public void setDepth(String depth) {
	    mDepth = depth;
    }

}
