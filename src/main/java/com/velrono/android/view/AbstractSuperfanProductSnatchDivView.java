/*
 * A product card in a list, driven by a SuperfanProductBean passed to updateView, inside a layout
 * that a subclass inflates. The card takes one of two forms. If the bean carries a one-dollar-buy
 * bean, the card shows a single full-width banner image. Otherwise it fills in the price, state
 * buttons, shop name, square image and corner feature image. After the children draw, dispatchDraw
 * lays a shared static mask over the card to round its corners. Reminder clicks log an event and
 * go to a ClockManager listener, whose callback flips the reminded flag and sends a broadcast; buy
 * and outside clicks go to proxy listeners. updateView must run before the first draw, because
 * dispatchDraw reads the bean.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.OneDollarBuyBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.FontManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.SuperfanImageStrategy;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractSuperfanProductSnatchDivView extends SuperfanBaseView {

	protected ImageView mIvProduct;
	protected SuperfanProductSnatchDivPriceView mPriceView;
	protected TextView mTvShopName;
	/**
	 * Holds the bean last passed to updateView. The reminder handlers read it when clicked, and
	 * the delayed HD image load compares against it by identity.
	 */
	protected SuperfanProductBean mSuperfanProductBean;

	/**
	 * Passed to the bitmap handler on each updateSquareImage, so a change takes effect on the next
	 * bind.
	 */
	protected boolean mIsFastScroll;
	protected boolean mIsRefreshVisibleView;
	/**
	 * True exactly when the bean's partial value is 1; it is reset on every non-null updateView.
	 */
	private boolean mIsProductBeanPartial;

	protected SuperfanProductStateView mProductStateView;

	private ImageView mIvFeature;
	
	/**
	 * Insets the corner overlay on the left, top and right only; the bottom edge stays at full
	 * height.
	 */
	private float itemPadding;

    protected View mRlProduct;
    protected ImageView mIvYiyuangou;
    
    protected View mRootView;

    /**
     * Destination rectangle for the corner mask, recomputed from the view size in onSizeChanged.
     */
    private RectF rect = new RectF();

    /**
     * Built once when the class loads and shared by every instance. Its size comes from the screen
     * width and dimensions, not from the view's size, and dispatchDraw stretches it into rect.
     */
    private static Bitmap sRoundCornerBitmap = buildRoundCornerBitmap();
    /**
     * Chooses which event name and parameters the reminder handlers log, and is passed to the
     * listener's updateState on each click.
     */
    protected boolean mFromRemind;
    private boolean inBrandPage;

    private OnClickBuyProxyListener mOnClickBuyProxyListener;
    private OnClickOutsideButtonProxyListener mOnClickOtherProxyListener;


    /**
     * Read only in the one-dollar-buy branch of updateView, so it must be set before updateView to
     * affect that bind.
     */
    public void setInBrandPage(boolean inBrandPage){
        this.inBrandPage = inBrandPage;

    }

	/**
	 * The XML constructor leaves mFromRemind false.
	 */
	public AbstractSuperfanProductSnatchDivView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
	/**
	 * The click handlers read mFromRemind when clicked, not when registered, so assigning it after
	 * initLayout still takes effect.
	 */
	public AbstractSuperfanProductSnatchDivView(Context context, boolean fromRemind) {
        super(context);
        initLayout();
        mFromRemind = fromRemind;
    }

	public AbstractSuperfanProductSnatchDivView(Context context) {
        this(context, false);
    }

	@SuppressLint("NewApi")
    protected void initLayout() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
		Resources res = getResources();
        itemPadding = res.getDimension(R.dimen.sf_product_snatch_div_item_padding);
		// This runs inside the superclass constructor, before the subclass's own field
		// initializers, so overrides must not depend on subclass fields.
		mRootView = inflateRootViewLayout();

		mIvProduct = (ImageView) mRootView.findViewById(R.id.iv_product);
		mIvFeature = (ImageView) mRootView.findViewById(R.id.iv_feature);
		mPriceView = (SuperfanProductSnatchDivPriceView) mRootView.findViewById(R.id.price_view);
		mTvShopName = (TextView) mRootView.findViewById(R.id.tv_shop_name);
		mTvShopName.setTypeface(FontManager.VelronoFont.getFont(FontManager.FontType.TANG_GBK));

        // These two lookups search this view rather than mRootView, so they rely on the inflated
        // root being attached under this view.
        mRlProduct = findViewById(R.id.rl_product);
        mIvYiyuangou = (ImageView) findViewById(R.id.iv_yiyuangou);
        
		// The four button handlers are wired only when the layout contains a state view.
		mProductStateView = (SuperfanProductStateView) mRootView.findViewById(R.id.product_state_view);
		if (mProductStateView != null) {
		    mProductStateView.setOnClickRemindMeListener(new SuperfanProductStateView.OnClickRemindMeListener() {
                @Override
                public void onClickRemindMe() {
                    // Reminders set from the remind page log the brand id plus any extra event
                    // data; reminders set elsewhere log the product id and brand id under a
                    // different event name.
                    if (mFromRemind){
                        HashMap<String,String> paramMap = new HashMap<String,String>();
                        paramMap.put("bid", "" + mSuperfanProductBean.getBrandId());
                        if (mEventBean != null && mEventBean.getEventData() != null) {
                            paramMap.putAll(mEventBean.getEventData());
                            }
                        UserActLogCenter.onEvent(getContext(), "sf_my_remind_alert", paramMap);
                    }
                    else{
                    HashMap<String,String> paramMap = new HashMap<String,String>();
                    paramMap.put("pid", mSuperfanProductBean.getProductId());
                    paramMap.put("bid", "" + mSuperfanProductBean.getBrandId());
                    UserActLogCenter.onEvent(getContext(), "sf_alert", paramMap);
                    }
                    // The listener was built during field initialization with a null bean and a
                    // false flag, so updateState hands it the product now shown and the current
                    // origin before onClick fires.
                    if (mListener != null) {
                        mListener.updateState(mSuperfanProductBean,mFromRemind);
                        mListener.onClick(null);
                    }
                }
            });
		    mProductStateView.setOnClickCancelRemindingListener(new SuperfanProductStateView.OnClickCancelRemindingListener() {
                @Override
                public void onClickCancelReminding() {
                    if (mFromRemind){
                        HashMap<String,String> paramMap = new HashMap<String,String>();
                        paramMap.put("bid", "" + mSuperfanProductBean.getBrandId());
                        if (mEventBean != null && mEventBean.getEventData() != null) {
                            paramMap.putAll(mEventBean.getEventData());
                            }
                        UserActLogCenter.onEvent(getContext(), "sf_my_remind_cancel_alert", paramMap);
                    }
                    else{
                        HashMap<String,String> paramMap = new HashMap<String,String>();
                        paramMap.put("pid", mSuperfanProductBean.getProductId());
                        paramMap.put("bid", "" + mSuperfanProductBean.getBrandId());
                        UserActLogCenter.onEvent(getContext(), "sf_noalert", paramMap);
                    }
                    if (mListener != null) {
                        mListener.updateState(mSuperfanProductBean,mFromRemind);
                        mListener.onClick(null);
                    }
                }
            });
		    mProductStateView.setOnClickBuyNowListener(new SuperfanProductStateView.OnClickBuyNowListener() {
                @Override
                public void onClickBuyNow() {
                    // If no proxy is set, the buy click is ignored.
                    if (mOnClickBuyProxyListener != null){
                        mOnClickBuyProxyListener.onClickBuyProxy();
                    }
                }
            });
		    mProductStateView.setOnClickOutsideButtonListener(new SuperfanProductStateView.OnClickOutsideButtonListener() {
                @Override
                public void onClickOutsideButton() {
                    if (mOnClickOtherProxyListener != null){
                        mOnClickOtherProxyListener.OnClickOutsideButtonProxy();
                    }
                }
            });
		}
		initLayoutByExtended();
	}
	
 	/**
 	 * For each corner, the method paints an r×r grey square and then erases a radius-r disc
 	 * centred at the square's inner corner with DST_OUT. Only the sliver between the outer corner
 	 * and the arc stays opaque, and the middle of the bitmap stays transparent. For example, with
 	 * r = 10 the top-left square spans 0..10 and the circle is centred at (10,10), so only the
 	 * corner point's side of the arc keeps grey.
 	 */
 	private static Bitmap buildRoundCornerBitmap(){
        // Being static, this needs the application instance set before the class first loads.
        Resources res = VelronoApplication.instance.getResources();
 	    final int w = (int) (VelronoApplication.SCREEN_WIDTH
                - 2 * res.getDimension(R.dimen.sf_product_snatch_div_item_padding));
 	    // The height subtracts one padding, not two, which matches rect being inset at the top but
 	    // not the bottom.
 	    final int h = (int) (res.getDimension(R.dimen.superfan_product_list_div_height)
                - res.getDimension(R.dimen.sf_product_snatch_div_item_padding));
 	    int r = (int) res.getDimension(R.dimen.sf_product_snatch_div_item_corner_radius);
 	    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
 	    
 	    Canvas bc = new Canvas(bitmap);
 	    Paint p = new Paint();
 	    p.setAntiAlias(true);
 	    p.setColor(0xffe6e6e6);
 	    p.setStyle(Paint.Style.FILL);

 	    Paint p2 = new Paint();
 	    p2.setAntiAlias(true);
 	    p2.setColor(0x00ff0000);
 	    // Raising the alpha to 255 makes the paint opaque, so DST_OUT fully clears the covered
 	    // pixels whatever the RGB value.
 	    p2.setAlpha(255);
 	    p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
 	    
 	    Rect rect = new Rect(0, 0, r, r);
 	    bc.drawRect(rect, p);
 	    bc.drawCircle(r, r, r, p2);
 	    
 	    rect.set(w - r, 0, w, r);
 	    bc.drawRect(rect, p);
 	    bc.drawCircle(w - r, r, r, p2);

 	    rect.set(0, h - r, r, h);
 	    bc.drawRect(rect, p);
 	    bc.drawCircle(r, h - r, r, p2);
 	    
 	    rect.set(w - r, h - r, w, h );
 	    bc.drawRect(rect, p);
 	    bc.drawCircle(w - r, h - r, r, p2);

 	    return bitmap;
 	}
	
	protected abstract void initLayoutByExtended();

	protected abstract View inflateRootViewLayout();

	public void updateView(SuperfanProductBean bean, ProductStyle styleBean) {
		// A null bean is ignored, and the view keeps its previous content.
		if (bean != null) {
			mSuperfanProductBean = bean;
			if (bean.getPartial() == 1) {
				mIsProductBeanPartial = true;
			} else {
				mIsProductBeanPartial = false;
			}

			// The banner form hides the whole product layout and shows only the banner image.
			if (bean.getOneDollarBuyBean() != null){
			    mIvYiyuangou.setVisibility(View.VISIBLE);
			    mRlProduct.setVisibility(View.GONE);
			    
			    OneDollarBuyBean oneBean = bean.getOneDollarBuyBean();
			    int margin = 0;
			    int width = VelronoApplication.SCREEN_WIDTH;
			    int height = 0;
			    if (oneBean.getImage() != null){
			        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(mContext);
			        ImageBean image = oneBean.getImage();
			        bitmapHandler.displayImage(mIvYiyuangou, image.getUrl(), 
			                R.drawable.superfan_product_background, 3, 0);
			        if (image.getH() > 0 && image.getW() > 0){
			            // Scales the image to the screen width while keeping its aspect ratio. For
			            // example, a 750×300 image on a 1080-wide screen gives 1080*300/750 = 432.
			            // Without positive dimensions the height stays 0.
			            height = (int)(1.0f * width * image.getH() / image.getW());
			        }
			    } else {
			        // With no image, the banner is square at screen width.
			        height = width;
			    }
			    
			    // This cast requires the banner's parent to be a LinearLayout.
			    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvYiyuangou.getLayoutParams();
			    params.width = VelronoApplication.SCREEN_WIDTH;
			    params.height = height;
			    // the "b" style of the brand page keeps its own padding
			    if (!inBrandPage || !"b".equals(SuperfanCategoryList.versionStyle)) {
			        // Since margin is 0, this clears the horizontal padding.
			        mIvYiyuangou.setPadding(margin, 0, margin, 0);
			    }
			    mIvYiyuangou.setLayoutParams(params);
			}
			else{
			    mIvYiyuangou.setVisibility(View.GONE);
			    mRlProduct.setVisibility(View.VISIBLE);
			    
			    updateProductInfo(styleBean);
                updateProductState();
                updateShopInfo();
                updateSquareImage();
                displayCornerImage();
			}

			invalidate();
		}
	}

	private void updateProductInfo(ProductStyle styleBean) {
	    mPriceView.setPrice(mSuperfanProductBean, styleBean);
	}

	private void updateProductState() {
		mProductStateView.update(mSuperfanProductBean);
	}

	private void updateShopInfo() {
		if (mSuperfanProductBean != null) {
			SuperfanShopInfo shop = mSuperfanProductBean.getShop();
			String shopName = (shop != null) ? shop.getShopName() : null;
			// A missing shop or name becomes an empty string, so text from a previously bound
			// product is still overwritten.
			shopName = (shopName == null) ? "" : shopName;
			mTvShopName.setText(shopName);
		}
	}

	private void updateSquareImage() {
		// Captures the bean at bind time, so the delayed HD display can tell whether the view has
		// since been rebound to another product.
		final SuperfanProductBean product = mSuperfanProductBean;
		if (product != null) {
			VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(getContext(), false, false, false, false);
			final VelronoBitmapHandler synHandler = handler;
			
			//update the hd image
			SuperfanImageStrategy.UpdateImageListener updateImageListener = new SuperfanImageStrategy.UpdateImageListener() {
			    @Override
                public void onUpdateHDImage(final String urlHD, float ratio) {
			        if (!TextUtils.isEmpty(urlHD)) {
			            BitmapProperty property = new BitmapProperty();
			            property.key = urlHD;
			            property.iLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {
			                @Override
			                public void loadStart(String key, Bitmap file) {
			                }

			                @Override
			                public void loadFinish(String key, Bitmap file) {
			                    if (synHandler != null && mIvProduct != null) {
			                        mIvProduct.postDelayed(new Runnable() {
			                            @Override
			                            public void run() {
			                                if (product == mSuperfanProductBean) {
			                                    synHandler.displayImage(mIvProduct, urlHD, R.drawable.superfan_product_background600, 3, 1);
			                                }
			                            }
			                        }, 1000);
			                    }
			                }
			                
			                @Override
			                public void loadFail(String key, Bitmap defaultFile) {
			                }
			            };
			            synHandler.loadBitmap(mContext, property, true);
			        }
                }
            };

			//get the image info.
			List<SuperfanImageBean> superfanImageBeans = product.getSquareImageList();
			SuperfanImageStrategy.SuperfanImageInfo info = new SuperfanImageStrategy.SuperfanImageInfo();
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
			
			//decide the image url
			SuperfanImageStrategy imageStrategy = new SuperfanImageStrategy(info, mContext, updateImageListener);
			// The strategy may return null, and then a null URL goes to displayImage.
			SuperfanImageStrategy.ImageStrategy strategy = imageStrategy.obtainImageStrategy(SuperfanImageStrategy.ColumnMode.SINGLE);
			String url = strategy != null ? strategy.url : null;

			//display the image.
			handler.setFastScroll(mIsFastScroll);
			// Equals !mIsRefreshVisibleView: when a visible item is refreshed, the handler is
			// asked not to show the placeholder as loading starts.
			handler.setShowDefaultOnStart(mIsRefreshVisibleView ? false : true);
			handler.displayImage(mIvProduct, url, R.drawable.superfan_product_background600, 
                3, 1);
		}
	}

	/**
	 * With a feature image, the corner view is made visible, but nothing is loaded into it if the
	 * URL is empty; without one it is hidden.
	 */
	protected void displayCornerImage() {
		if (mSuperfanProductBean != null) {
			ImageBean img = mSuperfanProductBean.getFeatureImg1();
			if (img != null) {
				mIvFeature.setVisibility(View.VISIBLE);
				VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
				handler.setShowDefaultOnStart(false);
				if (!TextUtils.isEmpty(img.getUrl())) {
				    handler.displayImage(mIvFeature, img.getUrl(), -1, 3, 1);
				}
			} else {
				mIvFeature.setVisibility(View.GONE);
			}
		}
	}

	public void setFastScroll(boolean fastScroll) {
		mIsFastScroll = fastScroll;
		// The price view gets the flag at once, while the square image uses it only on the next
		// bind.
		mPriceView.setFastScroll(fastScroll);
	}

	public void setRefreshVisibleView(boolean refreshVisibleView) {
		mIsRefreshVisibleView = refreshVisibleView;
	}
	
	public void setOnClickBuyProxyListener(OnClickBuyProxyListener l) {
		mOnClickBuyProxyListener = l;
	}

	public void setOnClickOutsideButtonProxyListener(OnClickOutsideButtonProxyListener l) {
	    mOnClickOtherProxyListener = l;
	}
	
	public static interface OnClickBuyProxyListener {
		void onClickBuyProxy();
	}
	public static interface OnClickOutsideButtonProxyListener {
	    void OnClickOutsideButtonProxy();
	}
	

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Matches the mask's size: its width is the full width minus two paddings, and its height
        // is the full height minus one.
        rect.set(itemPadding, itemPadding, w - itemPadding, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The banner form draws its children without the corner mask.
        if (mSuperfanProductBean.getOneDollarBuyBean() != null){
            super.dispatchDraw(canvas);
        }
        else{
            super.dispatchDraw(canvas);
            
            if (sRoundCornerBitmap != null) {
                // Drawn after the children, so the mask's grey corners cover their edges.
                canvas.drawBitmap(sRoundCornerBitmap, null, rect, null);
            }
        }
    }
    
    public SuperfanProductBean getSuperfanProductBean() {
        return mSuperfanProductBean;
    }
    
    /**
     * Created during field initialization, after the View constructor has set the context but
     * before mSuperfanProductBean and mFromRemind have values. Current values reach it only
     * through updateState.
     */
    private ClockManager.AlarmClickListener mListener = new ClockManager.AlarmClickListener(getContext(), mSuperfanProductBean, 
            new ClockManager.OnClockUIUpdateListener() {
                @Override
                public void onClockUIUpdate(boolean isAdded, SuperfanClockBean bean) {
                    // Each branch sets the state view's reminded flag to the opposite of isAdded
                    // after 100 ms, then refreshes the clock tips.
                    if (isAdded == false){
                        mProductStateView.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                mProductStateView.setReminded(true);
                                
                            }
                        }, 100);
                        ClockManager.VelronoClock.updateNewTips(mContext);                    }
                    else{
                        mProductStateView.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                mProductStateView.setReminded(false);
                                
                            }
                        }, 100);
                        ClockManager.VelronoClock.updateNewTips(mContext);
                    }
                    
                    // The action is the package-name prefix joined to a fixed suffix, so receivers
                    // must register the same string. The extras carry the flag, the clock bean and
                    // the button's rect.
                    Intent m = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_remind_ui");
                    m.putExtra("superfan_clock_bean_is_added", isAdded);
                    m.putExtra("superfan_clock_bean", bean);
                    m.putExtra("superfan_clock_ui_start_rect", mProductStateView.getButtonRect());
                    getContext().sendBroadcast(m);
                }
            }, mFromRemind);
}
