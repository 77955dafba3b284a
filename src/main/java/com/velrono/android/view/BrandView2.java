/*
 * Binds one BrandBean into the brand_view2 layout. updateView stores the bean and runs four steps
 * that each read it: the main image, the corner feature image, the range, intro and discount
 * texts, and the coupon text with the buyer count. The main image spans the full screen width,
 * with its height scaled from the bean's image size. It uses the high-resolution URL on Wi-Fi and
 * the low-resolution one otherwise. An underline below the intro is sized to the measured intro
 * width, capped at 140dp. The fast-scroll flag is static and shared by every BrandView2.
 */
package com.velrono.android.view;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ProductStyleBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

/**
 * Brand card that binds a BrandBean with a full-screen-width main image, a corner feature image,
 * the velrono range, an intro with an underline, a discount, coupon text and a buyer count.
 */
public class BrandView2 extends RelativeLayout {

    /**
     * Activity given at construction; used for the Wi-Fi check and the feature-image loader.
     */
    private BaseSherlockActivity mContext;
    /**
     * 是否处于快速滑动中，传给图片加载器
     */
    private static boolean isFastScroll = false;
    private BrandBean mBrandBean;
    private ImageView m_ivBrandDisplay;
    private ImageView m_ivBrandCorner;
    private TextView m_tvBrandVelronoRange;
    private TextView m_tvBrandDiscount;
    private TextView m_tvBrandIntro;
    private TextView m_tvBrandSalesInfo;
    private TextView m_tvPopular;
    /**
     * Underline below the intro; its layout params are cast to LinearLayout.LayoutParams, so its
     * parent in the layout must be a LinearLayout.
     */
    private View line;
    private LayoutInflater mInflater = null;

    public BrandView2(BaseSherlockActivity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }

    public BrandView2(BaseSherlockActivity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }

    /**
     * Inflates with this view as root; the casts require the layout ids to be these widget types.
     */
    private void initLayout() {
        View view = mInflater.inflate(R.layout.brand_view2, this);
        m_ivBrandDisplay = (ImageView) view.findViewById(R.id.iv_brand);
        m_ivBrandCorner = (ImageView) view.findViewById(R.id.iv_brand_corner);
        m_tvBrandVelronoRange = (TextView) view.findViewById(R.id.tv_fan);
        m_tvBrandDiscount = (TextView) view.findViewById(R.id.tv_brand_discount);
        m_tvBrandIntro = (TextView) view.findViewById(R.id.tv_brand_intro);
        m_tvBrandSalesInfo = (TextView) view.findViewById(R.id.tv_sales_info);
        m_tvPopular = (TextView) view.findViewById(R.id.tv_popular);
        line = view.findViewById(R.id.iv_line);
    }

    /**
     * A null bean leaves the previous content in place; otherwise each step sets, clears or hides
     * its own views.
     */
    public void updateView(BrandBean bean) {
        if (bean != null) {
            mBrandBean = bean;
            displayMainImage();
            displayFeatureImage();
            displayVelronoAndDiscount();
            displaySalesInfo();
        }
    }

    /**
     * Coupon text is shown only when non-empty, and is GONE otherwise.
     */
    private void displaySalesInfo(){
        String info = mBrandBean.getShortCouponInfo();
        if(TextUtils.isEmpty(info)){
            m_tvBrandSalesInfo.setVisibility(GONE);
        }else{
            m_tvBrandSalesInfo.setText(info);
            m_tvBrandSalesInfo.setVisibility(VISIBLE);
        }

        // A positive count becomes the number followed by one of two suffixes, chosen by
        // TimeInfoBean.isStart on the bean's time info; e.g. 120 with a started sale gives
        // "120人抢购中", otherwise "120人关注". Zero or a negative count clears the text.
        int cNumber = mBrandBean.getCustomerNumber();
        if(cNumber > 0){
            String str = "" + mBrandBean.getCustomerNumber();
            if(TimeInfoBean.isStart(mBrandBean.getTimeInfo())){
                str += "人抢购中";
            }else{
                str += "人关注";
            }
            m_tvPopular.setText(Utils.getTextStyle(str, 13, 13, 0xfff44f6a));
        }else{
            m_tvPopular.setText("");
        }
    }

    /**
     * The range gets a literal percent sign appended, so "30" shows as "30%"; an empty range
     * clears the text.
     */
    private void displayVelronoAndDiscount() {

        if (!TextUtils.isEmpty(mBrandBean.getVelronoRange())) {
            m_tvBrandVelronoRange.setText(mBrandBean.getVelronoRange() + "%");
        } else {
            m_tvBrandVelronoRange.setText("");
        }

        // The underline is made visible first and set to INVISIBLE only when both intro getters
        // are empty, so it keeps its space in the layout.
        line.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(mBrandBean.getIntroBrief())) {
            m_tvBrandIntro.setText(mBrandBean.getIntroBrief());
        } else if (!TextUtils.isEmpty(mBrandBean.getIntro_brief())) {
            m_tvBrandIntro.setText(mBrandBean.getIntro_brief());
        } else {
            line.setVisibility(INVISIBLE);
            m_tvBrandIntro.setText("");
        }
        // The intro is measured after its text is set so the underline can follow its width,
        // capped at 140dp; e.g. if 140dp converts to 280px, a 350px intro gives a 280px line.
        m_tvBrandIntro.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int w = m_tvBrandIntro.getMeasuredWidth();
        if(w > Utils.dip2px(getContext(), 140)){
            w = Utils.dip2px(getContext(), 140);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)line.getLayoutParams();
        lp.width = w;
        line.setLayoutParams(lp);

        // The discount shows prefix tip, discount and suffix tip. With no discount the view
        // becomes INVISIBLE and keeps its space and old text, unlike the range and intro, which
        // are cleared.
        String discount = mBrandBean.getDiscount();
        if (!TextUtils.isEmpty(discount)) {
            m_tvBrandDiscount.setVisibility(VISIBLE);
            ProductStyleBean discountStyle = mBrandBean.getDiscountStyle();
            String styleTip = "";
            String styleSuffix = "";
            if (discountStyle != null) {
                styleTip = discountStyle.getPrefixTip();
                styleSuffix = discountStyle.getSuffixTip();
            }
            discount = styleTip + discount + styleSuffix;
            m_tvBrandDiscount.setText(discount);
        } else {
            m_tvBrandDiscount.setVisibility(INVISIBLE);
        }
    }

    /**
     * A new loader is created per call with setShowDefaultOnStart(false); with no feature URL the
     * corner view is set to GONE.
     */
    private void displayFeatureImage() {
        ImageBean featureImage = mBrandBean.getFeatureImg();
        if (featureImage != null && !TextUtils.isEmpty(featureImage.getUrl())) {
            m_ivBrandCorner.setVisibility(VISIBLE);

            // 加载特征图
            VelronoBitmapHandler bmpLoader2 = new VelronoBitmapHandler(mContext);
            bmpLoader2.setShowDefaultOnStart(false);
            bmpLoader2.displayImage(m_ivBrandCorner, featureImage.getUrl(), -1,
                    3, 1);
            m_ivBrandCorner.setVisibility(VISIBLE);
        } else {
            m_ivBrandCorner.setVisibility(GONE);
        }
    }


    /**
     * Same URL choice as BrandView's main image, but the target width is the whole SCREEN_WIDTH
     * with no margins, the loader is a plain new VelronoBitmapHandler, and no corner radius is
     * set.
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
            // plain URL is the only candidate and urlHD stays null.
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

            int mainRealHeight = 0;
            // Scales the height to the full screen width, rounded up; e.g. a 1080px screen and a
            // 750x500 image give rate 1.44 and height 720. A zero width or height leaves 0, which
            // later selects a square.
            if (mainImageWide > 0 && mainImageHigh > 0) {
                int screenWidth = VelronoApplication.SCREEN_WIDTH;
                double rateHD = (double) screenWidth / mainImageWide;
                mainRealHeight = (int) Math.ceil(mainImageHigh * rateHD);
            }

            int mainRealHeightLD = 0;
            if (mainImgWidthLD > 0 && mainImgHeightLD > 0) {
                int screenWidth = VelronoApplication.SCREEN_WIDTH;
                double rateHD = (double) screenWidth / mainImgWidthLD;
                mainRealHeightLD = (int) Math.ceil(mainImgHeightLD * rateHD);
            }
            // Reads the static fast-scroll flag now, so later setFastScroll calls do not reach
            // this loader.
            VelronoBitmapHandler bmpHandler = new VelronoBitmapHandler(getContext());
            bmpHandler.setFastScroll(isFastScroll);

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) m_ivBrandDisplay.getLayoutParams();
            // With neither URL, the background and a size are set here; the branch below sets the
            // size again.
            if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
                if (mainRealHeight != 0) {
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH;
                    layoutParam.height = mainRealHeight;
                } else {
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH;
                    layoutParam.height = VelronoApplication.SCREEN_WIDTH;
                }
                m_ivBrandDisplay.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.superfan_brand_background));
            }

            BitmapConfig bitmapConfig = new BitmapConfig();
            bitmapConfig.setView(m_ivBrandDisplay);
            bitmapConfig.setDefaultId(R.drawable.superfan_brand_background);

            // On Wi-Fi, HD wins; when it is used, its scaled height replaces the LD height so the
            // view matches the loaded image.
            if(Utils.isWifiConnection(mContext)){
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
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH;
                    layoutParam.height = mainRealHeightLD;
                } else {
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH;
                    layoutParam.height = VelronoApplication.SCREEN_WIDTH;
                }
            }else{
                // Off Wi-Fi, LD wins and its height is copied into mainRealHeight for the size
                // check below.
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
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH;
                    layoutParam.height = mainRealHeight;
                } else {
                    layoutParam.width = VelronoApplication.SCREEN_WIDTH;
                    layoutParam.height = VelronoApplication.SCREEN_WIDTH;
                }
            }
        }
    }

    /**
     * Writes the static flag, shared by every BrandView2 and read on the next displayMainImage
     * call.
     */
    public void setFastScroll(boolean isFastScroll) {
        BrandView2.isFastScroll = isFastScroll;
    }
}
