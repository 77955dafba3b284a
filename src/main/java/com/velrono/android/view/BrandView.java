/*
 * Binds one BrandBean into an inflated card. updateView stores the bean, then five display steps
 * each read it and fill one part of the card: the main image, the corner feature image, the logo,
 * the range, intro and discount texts, and the coupon text. The main image is sized to the screen
 * width minus both side margins, with its height scaled from the bean's image dimensions. On Wi-Fi
 * it prefers the high-resolution URL, and otherwise the low-resolution one. The fast-scroll flag
 * is static, so every BrandView shares it, and it reaches the loader only when displayMainImage
 * next runs.
 */
package com.velrono.android.view;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ProductStyleBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;

/**
 * Card that binds a BrandBean into its layout: a main image scaled to the card width, a corner
 * feature image, a logo, the velrono range, an intro, a discount and coupon text.
 */
public class BrandView extends SuperfanBaseView {

    /**
     * Activity given at construction; used for dip2px conversions, the Wi-Fi check and the
     * feature-image loader, while the other calls go through getContext().
     */
    private BaseSherlockActivity mContext;
    /**
     * 是否处于快速滑动中，传给图片加载器
     */
    private static boolean isFastScroll = false;
    /**
     * Bean from the latest non-null updateView call; every display method reads it, so it must be
     * set before any of them runs.
     */
    private BrandBean mBrandBean;
    private ImageView m_ivBrandDisplay;
    private ImageView m_ivBrandHint;
    private ImageView m_ivBrandLogo;
    private TextView m_tvBrandVelronoRange;
    private TextView m_tvBrandVelronoRangeSuffix;
    private TextView m_tvBrandDiscount;
    private TangFontTextView m_tvBrandIntro;
    private TangFontTextView m_tvBrandSalesInfo;
    /**
     * Created in each constructor before initLayout, which inflates through it.
     */
    private LayoutInflater mInflater = null;

    public BrandView(BaseSherlockActivity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }

    public BrandView(BaseSherlockActivity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }

    /**
     * Same as the one-argument constructor, then stores lc in the field inherited from
     * SuperfanBaseView.
     */
    public BrandView(BaseSherlockActivity context, String lc){
        this(context);
        this.lc = lc;
    }

    /**
     * Inflates with this view as root, so the children found here belong to the card; the casts
     * require the layout ids to be these widget types, TangFontTextView for the intro and coupon
     * text.
     */
    private void initLayout() {
        View view = mInflater.inflate(R.layout.new_superfan_brand_view, this);
        m_ivBrandDisplay = (ImageView) view.findViewById(R.id.iv_new_brand_display);
        m_ivBrandHint = (ImageView) view.findViewById(R.id.iv_new_brand_new);
        m_ivBrandLogo = (ImageView) view.findViewById(R.id.iv_new_brand_logo);
        m_tvBrandVelronoRange = (TextView) view.findViewById(R.id.tv_new_velrono_range);
        m_tvBrandVelronoRangeSuffix = (TextView) view.findViewById(R.id.tv_new_velrono_range_suffix);
        m_tvBrandDiscount = (TextView) view.findViewById(R.id.tv_new_brand_discount);
        m_tvBrandIntro = (TangFontTextView) view.findViewById(R.id.tv_new_brand_intro);
        m_tvBrandSalesInfo = (TangFontTextView) view.findViewById(R.id.tv_already_buy);
    }

    /**
     * A null bean leaves the card showing whatever the previous bind set. Each step either sets,
     * clears or hides its own views, so rebinding a reused card replaces the previous brand's
     * content.
     */
    public void updateView(BrandBean bean) {
        if (bean != null) {
            mBrandBean = bean;
            displayMainImage();
            displayFeatureImage();
            displayLogoImage();
            displayHints();
            displaySalesInfo();
        }
    }

    /**
     * Coupon text is shown only when non-empty; otherwise the view is set to GONE rather than left
     * holding old text.
     */
    private void displaySalesInfo(){
        String info = mBrandBean.getShortCouponInfo();
        if(TextUtils.isEmpty(info)){
            m_tvBrandSalesInfo.setVisibility(GONE);
        }else{
            m_tvBrandSalesInfo.setText(info);
            m_tvBrandSalesInfo.setVisibility(VISIBLE);
        }
    }

    /**
     * Range and percent suffix share the red colour but differ in size, 15sp against 11sp, so the
     * number stands out over the sign.
     */
    private void displayHints() {
        int colorPressed = getResources().getColor(R.color.text_color_red);
        int colorDefault = getResources().getColor(R.color.white);
        m_tvBrandDiscount.setTextColor(colorPressed);
        m_tvBrandIntro.setTextColor(colorDefault);

        // With no velrono range both texts are cleared rather than left from an earlier bind.
        if (!TextUtils.isEmpty(mBrandBean.getVelronoRange())) {
            m_tvBrandVelronoRange.setTextColor(colorPressed);
            m_tvBrandVelronoRange.setText(mBrandBean.getVelronoRange());
            m_tvBrandVelronoRange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            m_tvBrandVelronoRangeSuffix.setText(getString(R.string.percentage));
            m_tvBrandVelronoRangeSuffix.setTextColor(colorPressed);
            m_tvBrandVelronoRangeSuffix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            m_tvBrandVelronoRange.setText("");
            m_tvBrandVelronoRangeSuffix.setText("");
        }

        // The two intro getters are tried in order, getIntroBrief first; the intro is cleared only
        // when both are empty.
        if (!TextUtils.isEmpty(mBrandBean.getIntroBrief())) {
            m_tvBrandIntro.setText(mBrandBean.getIntroBrief());
        } else if (!TextUtils.isEmpty(mBrandBean.getIntro_brief())) {
            m_tvBrandIntro.setText(mBrandBean.getIntro_brief());
        } else {
            m_tvBrandIntro.setText("");
        }

        m_tvBrandDiscount.setTextColor(colorPressed);
        String discount = mBrandBean.getDiscount();
        // The discount is wrapped in the style's prefix and suffix tips, which are empty when
        // there is no style; e.g. prefix "Up to ", discount "5" and suffix " off" give "Up to 5
        // off" before Utils.getTextStyle builds the shown text.
        if (!TextUtils.isEmpty(discount)) {
            ProductStyleBean discountStyle = mBrandBean.getDiscountStyle();
            String styleTip = "";
            String styleSuffix = "";
            if (discountStyle != null) {
                styleTip = discountStyle.getPrefixTip();
                styleSuffix = discountStyle.getSuffixTip();
            }
            discount = styleTip + discount + styleSuffix;

            CharSequence text = Utils.getTextStyle(discount, 15, 15, 0xfff10003);
            m_tvBrandDiscount.setText(text);
        } else {
            m_tvBrandDiscount.setText("");
        }
    }

    /**
     * The logo is hidden when the bean has no logo image or its URL is empty. Otherwise its layout
     * params are replaced with fill-parent in both directions, and it is loaded with a left-bottom
     * rounded corner of 5dp converted to pixels.
     */
    private void displayLogoImage() {
        if (mBrandBean != null && mBrandBean.getLogoImg() != null) {
            String url = mBrandBean.getLogoImg().getUrl();

            if (TextUtils.isEmpty(url)) {
                m_ivBrandLogo.setVisibility(GONE);
            } else {
                m_ivBrandLogo.setVisibility(VISIBLE);

                VelronoBitmapHandler bmpHandler = ImageUtil.getBitmapHandler(getContext(), false,
                        false, false, true);

                m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                bmpHandler.displayLeftBottomRoundImage(m_ivBrandLogo, url, -1,
                        Utils.dip2px(mContext, 5));
            }
        } else {
            m_ivBrandLogo.setVisibility(GONE);
        }
    }

    /**
     * A new VelronoBitmapHandler is created on each call with setShowDefaultOnStart(false); with
     * no feature URL the corner view is set to GONE.
     */
    private void displayFeatureImage() {
        ImageBean featureImage = mBrandBean.getFeatureImg();
        if (featureImage != null && !TextUtils.isEmpty(featureImage.getUrl())) {
            m_ivBrandHint.setVisibility(VISIBLE);

            // 加载特征图
            VelronoBitmapHandler bmpLoader2 = new VelronoBitmapHandler(mContext);
            bmpLoader2.setShowDefaultOnStart(false);
            bmpLoader2.displayImage(m_ivBrandHint, featureImage.getUrl(), -1,
                    3, 1);
            m_ivBrandHint.setVisibility(VISIBLE);
        } else {
            m_ivBrandHint.setVisibility(GONE);
        }
    }

    /**
     * Picks a URL by connection type and sizes the image view to the card width, with the height
     * scaled from the chosen image's size and a square as fallback.
     */
    private void displayMainImage() {
        if (mBrandBean != null) {
            ImageBean mainImageBean = mBrandBean.getNewMainImg();
            String urlHD = null;
            String urlLD = null;
            int mainImageHigh = 0;
            int mainImageWide = 0;
            int mainImgHeightLD = 0;
            int mainImgWidthLD = 0;
            // With a low-resolution URL, both URLs and both size pairs are read; otherwise the
            // plain URL is treated as the low-resolution one and urlHD stays null.
            if (mainImageBean != null) {
                if (!TextUtils.isEmpty(mainImageBean.getUrlLD())) {
                    urlLD = mainImageBean.getUrlLD();
                    urlHD = mainImageBean.getUrl();
                    mainImgHeightLD = mainImageBean.getHeightLD();
                    mainImgWidthLD = mainImageBean.getWidthLD();
                    mainImageHigh = mainImageBean.getH();
                    mainImageWide = mainImageBean.getW();
                } else {
                    urlLD = mainImageBean.getUrl();
                    mainImgHeightLD = mainImageBean.getH();
                    mainImgWidthLD = mainImageBean.getW();
                }
            }
            // The target width is SCREEN_WIDTH minus this margin on both sides; every width set
            // below uses it.
            int marginLr = getContext().getResources().getDimensionPixelSize(R.dimen.new_superfan_brand_margin) * 2;
            int mainRealHeight = 0;
            // The height keeps the image's aspect ratio at the target width, rounded up. For
            // example, a 1080px screen with 20px margins and an 800x600 image gives width 1040,
            // rate 1.3 and height 780. A missing width or height leaves 0, which later selects the
            // square.
            if (mainImageWide > 0 && mainImageHigh > 0) {
                int screenWidth = VelronoApplication.SCREEN_WIDTH - marginLr;
                double rateHD = (double) screenWidth / mainImageWide;
                mainRealHeight = (int) Math.ceil(mainImageHigh * rateHD);
            }

            int mainRealHeightLD = 0;
            if (mainImgWidthLD > 0 && mainImgHeightLD > 0) {
            	int screenWidth = VelronoApplication.SCREEN_WIDTH - marginLr;
            	double rateHD = (double) screenWidth / mainImgWidthLD;
            	mainRealHeightLD = (int) Math.ceil(mainImgHeightLD * rateHD);
            }
            // Takes the static fast-scroll flag at bind time, so a later setFastScroll does not
            // change this loader.
            VelronoBitmapHandler bmpHandler = ImageUtil.getBitmapHandler(getContext(), true, true, false, false);
            bmpHandler.setFastScroll(isFastScroll);

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) m_ivBrandDisplay.getLayoutParams();
            // With neither URL, the view gets the brand background and a size here; the Wi-Fi or
            // mobile branch below then sets the size again.
            if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
                if (mainRealHeight != 0) {
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH - marginLr;
                    layoutParam.height = mainRealHeight;
                } else {
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH - marginLr;
                    layoutParam.height = VelronoApplication.SCREEN_WIDTH - marginLr;
                }
                m_ivBrandDisplay.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.superfan_brand_background));
            }

            // Every branch loads through this config, with the brand background as the default id
            // and 5dp corners; in the no-URL branches an empty URL is still passed to the loader.
            BitmapConfig bitmapConfig = new BitmapConfig();
            bitmapConfig.setView(m_ivBrandDisplay);
            bitmapConfig.setDefaultId(R.drawable.superfan_brand_background);
            bitmapConfig.setRadius(Utils.dip2px(mContext, 5));

            // HD is tried first. When it is used, its scaled height replaces the LD height so the
            // size matches the loaded image; with no HD dimensions that height is 0 and the view
            // falls back to a square.
            if(Utils.isWifiConnection(mContext)){ //如果是wifi 情况
                if (!TextUtils.isEmpty(urlHD)) {
                    bitmapConfig.setUrl(urlHD);
                    bmpHandler.displayImage(bitmapConfig);
                    mainRealHeightLD = mainRealHeight;
                } else if (!TextUtils.isEmpty(urlLD)) {
                	bitmapConfig.setUrl(urlLD);
                	bmpHandler.displayImage(bitmapConfig);
                } else {
                	bitmapConfig.setUrl("");
                	bmpHandler.displayImage(bitmapConfig);
                	mainRealHeightLD = mainRealHeight;
                }
                if (mainRealHeightLD != 0) {
                	layoutParam.width = VelronoApplication.SCREEN_WIDTH - marginLr;
                	layoutParam.height = mainRealHeightLD;
                } else {
                	layoutParam.width = VelronoApplication.SCREEN_WIDTH - marginLr;
                	layoutParam.height = VelronoApplication.SCREEN_WIDTH - marginLr;
                }
            }else{
            	// Off Wi-Fi the low-resolution URL wins, and its height is copied into
            	// mainRealHeight so the size check below uses the LD dimensions.
            	if (!TextUtils.isEmpty(urlLD)) {
            		bitmapConfig.setUrl(urlLD);
            		bmpHandler.displayImage(bitmapConfig);
            		mainRealHeight = mainRealHeightLD;
            	} else if (!TextUtils.isEmpty(urlHD)) {
            		bitmapConfig.setUrl(urlHD);
            		bmpHandler.displayImage(bitmapConfig);
            	} else {
            		bitmapConfig.setUrl("");
            		bmpHandler.displayImage(bitmapConfig);
            	}
            	if (mainRealHeight != 0) {
            		layoutParam.width = VelronoApplication.SCREEN_WIDTH - marginLr;
            		layoutParam.height = mainRealHeight;
            	} else {
            		layoutParam.width = VelronoApplication.SCREEN_WIDTH - marginLr;
            		layoutParam.height = VelronoApplication.SCREEN_WIDTH - marginLr;
            	}
            }
        }
    }

    /**
     * Short form of getContext().getString, used for the percent suffix.
     */
    private String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Writes the static flag, so the value applies to every BrandView and is read on the next
     * displayMainImage call, not by loads already started.
     */
    public void setFastScroll(boolean isFastScroll) {
        BrandView.isFastScroll = isFastScroll;
    }
}
