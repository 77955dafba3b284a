/*
 * Renders one superfan brand card. updateView stores the brand and fix beans, then fills in turn
 * the main image, the feature badge, the logo, the hint texts and the coupon line, each reading
 * the stored mBrandBean. Images are loaded through VelronoBitmapHandler. Where the code checks the
 * network, it prefers the HD URL on Wi-Fi and the LD URL otherwise, falling back to the other one
 * when the preferred URL is empty. setFastScroll and setRefreshVisibleView only set flags that
 * displayMainImage reads, so they must be called before updateView to affect it. The fields keep
 * the last beans, so a reused view keeps old content wherever a branch skips an update.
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
import com.velrono.android.bean.NewSuperfanFixBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;

/**
 * 表示superfan中一个品牌的界面
 * 
 */
public class NewSuperfanBrandView extends SuperfanBaseView
{
    private ImageView m_ivBrandDisplay;
    private ImageView m_ivBrandHint;
    private ImageView m_ivBrandLogo; 
    private TextView m_tvBrandVelronoRange;
    private TextView m_tvBrandVelronoRangeSuffix;
    private TextView m_tvBrandDiscount;
    private TangFontTextView m_tvBrandIntro;
    private TangFontTextView m_tvBrandSalesInfo;
    private TangFontTextView m_tvBrandDiscountSuffix;
    
    /**
     * Last brand passed to updateView; every display method reads it without a null check, so it
     * must be set before they run.
     */
    private SuperfanBrandBean mBrandBean;
    /**
     * May arrive null; displayHints then replaces it with a fallback bean, which stays until the
     * next updateView call.
     */
    private NewSuperfanFixBean mFixBean;    

    private LayoutInflater mInflater = null;
    private BaseSherlockActivity mContext;
    
    /**
     * Handed to the main-image handler's setFastScroll; only displayMainImage reads it.
     */
    private boolean isFastScroll;
    
    /**
     * When true, the main-image handler is told not to show its default image at load start.
     */
    private boolean isRefreshVisibleView;
    

    /**
     * Inflates the layout and sets mContext and mInflater; the String overload goes through it.
     */
    public NewSuperfanBrandView(BaseSherlockActivity context)
    {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }

    /**
     * Same setup as the single-argument constructor, but also passes the XML attributes to the
     * superclass.
     */
    public NewSuperfanBrandView(BaseSherlockActivity context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }
    
    /**
     * Leaves all inflation to the one-argument constructor, then stores lc in the inherited field
     * of that name.
     */
    public NewSuperfanBrandView(BaseSherlockActivity context, String lc)
    {
        this(context);
        this.lc = lc;
    }
    
    /**
     * Inflates new_superfan_brand_view with this view as its root and caches each child; the
     * display methods use these fields without null checks.
     */
    private void initLayout()
    {
        View layout = mInflater.inflate(R.layout.new_superfan_brand_view, this);
        m_ivBrandDisplay = (ImageView) layout
                .findViewById(R.id.iv_new_brand_display);
        m_ivBrandHint = (ImageView) layout.findViewById(R.id.iv_new_brand_new);
        m_ivBrandLogo = (ImageView) layout
                .findViewById(R.id.iv_new_brand_logo);
        m_tvBrandVelronoRange = (TextView) layout
                .findViewById(R.id.tv_new_velrono_range);
        m_tvBrandVelronoRangeSuffix = (TextView) layout
                .findViewById(R.id.tv_new_velrono_range_suffix);
        m_tvBrandDiscount = (TextView) layout
                .findViewById(R.id.tv_new_brand_discount);
        m_tvBrandIntro = (TangFontTextView) layout
                .findViewById(R.id.tv_new_brand_intro);
        m_tvBrandSalesInfo = (TangFontTextView) layout
                .findViewById(R.id.tv_already_buy);
        m_tvBrandDiscountSuffix = (TangFontTextView) layout
                .findViewById(R.id.tv_new_brand_discount_suffix);
    }

    /**
     * A null brandBean is ignored, so the previous content stays on screen; timeDiff is not read.
     * The fix bean is stored before displayHints runs, because that method reads mFixBean and
     * fills it in when it is null.
     */
    public void updateView(SuperfanBrandBean brandBean, NewSuperfanFixBean fixBean,
            long timeDiff)
    {
        if (brandBean != null)
        {
            mBrandBean = brandBean;
            mFixBean = fixBean;

            displayMainImage();
            displayFeatureImage();
            displayLogoImage();
            displayHints();
            displaySalesInfo();
        }
    }
    
    /**
     * Hides the coupon line when the short coupon info is null or empty, so a reused view does not
     * keep another brand's coupon text.
     */
    private void displaySalesInfo() {
        String shortCouponInfo = mBrandBean.getShortCouponInfo();
        if (TextUtils.isEmpty(shortCouponInfo)) {
            m_tvBrandSalesInfo.setVisibility(View.GONE);
        } else {
            m_tvBrandSalesInfo.setText(shortCouponInfo);
            m_tvBrandSalesInfo.setVisibility(View.VISIBLE);
        }
    }
    
    private void displayHints()
    {
        //防止获取到空
        if(mFixBean == null)
        {
            // This fallback sets only the velrono range prefix and suffix.
            mFixBean = new NewSuperfanFixBean();
            mFixBean.setVelronoRangePrefix(getString(R.string.superfan_prefix));
            mFixBean.setVelronoRangeSuffix(getString(R.string.percentage));
        }
        
        getResources().getColor(R.color.text_color_grey);
        int textColorRange = getResources().getColor(R.color.text_color_red);
        int textColorBrandIntro =getResources().getColor(R.color.white);

        m_tvBrandDiscount.setTextColor(textColorRange);
        m_tvBrandIntro.setTextColor(textColorBrandIntro);
        
        //有返利比例时显示
        if(!TextUtils.isEmpty(mBrandBean.getVelronoRange())){
            // Runs only when a velrono range is present; otherwise the range views keep whatever
            // they showed before.
            m_tvBrandVelronoRange.setTextColor(textColorRange);
            m_tvBrandVelronoRange.setText(mBrandBean.getVelronoRange());
            // The range is shown at 15sp next to an 11sp suffix from the fix bean; with the
            // fallback bean that suffix is the percentage string.
            m_tvBrandVelronoRange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            m_tvBrandVelronoRangeSuffix
                .setText(mFixBean.getVelronoRangeSuffix());
            m_tvBrandVelronoRangeSuffix.setTextColor(textColorRange);
            m_tvBrandVelronoRangeSuffix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        
        // Prefers the brand intro and falls back to the list intro; when both are empty the intro
        // keeps its previous text.
        if (!TextUtils.isEmpty(mBrandBean.getBrandIntro())) {
            m_tvBrandIntro.setText(mBrandBean.getBrandIntro());
        } else if (!TextUtils.isEmpty(mBrandBean.getBrandListIntro())) {
            m_tvBrandIntro.setText(mBrandBean.getBrandListIntro());
        }

        m_tvBrandDiscount.setTextColor(textColorRange);

        String discount = mBrandBean.getDiscount();
        if (!TextUtils.isEmpty(discount)) {
            String prefix = mBrandBean.getDiscountStylePrefixTip();
            String suffix = mBrandBean.getDiscountStyleSuffixTip();
            // For example, prefix "a", discount "8.5" and suffix "b" give "a8.5b", which is styled
            // by Utils.getTextStyle. The discount suffix view is only updated when a discount is
            // present.
            discount = prefix + discount + suffix;
            m_tvBrandDiscount.setText(Utils.getTextStyle(discount,
                    15, 15, 0xfff10003));
            m_tvBrandDiscountSuffix
            	.setText(mFixBean.getDiscountSuffix());
        }
    }
    
    /**
     * Loads the logo when at least one URL is non-null: HD first on Wi-Fi, LD first otherwise,
     * each falling back to the other when empty. A pair of non-null but empty URLs passes the
     * outer check yet loads nothing.
     */
    private void displayLogoImage()
    {
        String logoImageUrlHD = mBrandBean.getLogoImageUrlHD();
        String logoImageUrlLD = mBrandBean.getLogoImageUrlLD();
        
        if (logoImageUrlHD != null || logoImageUrlLD != null)
        {
            VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(
                    getContext(), false, false, false, true);

            // -1 is MATCH_PARENT, so the logo fills its parent in both directions.
            m_ivBrandLogo .setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            if (Utils.isWifiConnection(mContext))
            {
                if (!TextUtils.isEmpty(logoImageUrlHD)) {
                    handler.displayLeftBottomRoundImage(m_ivBrandLogo , logoImageUrlHD,
                        -1, Utils.dip2px(mContext, 5));
                } else if (!TextUtils.isEmpty(logoImageUrlLD)) {
                    handler.displayLeftBottomRoundImage(m_ivBrandLogo , logoImageUrlLD,
                            -1, Utils.dip2px(mContext, 5));
                }

            }
            else
            {
                if (!TextUtils.isEmpty(logoImageUrlLD)) {
                    handler.displayLeftBottomRoundImage(m_ivBrandLogo , logoImageUrlLD,
                            -1, Utils.dip2px(mContext, 5));
                } else if (!TextUtils.isEmpty(logoImageUrlHD)) {
                    handler.displayLeftBottomRoundImage(m_ivBrandLogo , logoImageUrlHD,
                            -1, Utils.dip2px(mContext, 5));
                }
            }
        }
    }
    
    /**
     * Hides the badge when both feature URLs are empty. Otherwise it loads HD if present, else LD,
     * without checking the network, and makes the badge visible.
     */
    private void displayFeatureImage()
    {
        String featureImageUrlHD = mBrandBean.getFeatureImageUrlHD();
        String featureImageUrlLD = mBrandBean.getFeatureImageUrlLD();
        if( TextUtils.isEmpty(featureImageUrlHD) && TextUtils.isEmpty(featureImageUrlLD) )
        {
            m_ivBrandHint.setVisibility(View.GONE);
        }
        else
        {
            VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
            handler.setShowDefaultOnStart(false);
            if(!TextUtils.isEmpty(featureImageUrlHD))
            {
                handler.displayImage(m_ivBrandHint, 
                        featureImageUrlHD, -1, 3, 1);
                m_ivBrandHint.setVisibility(View.VISIBLE);
            }
            else if(!TextUtils.isEmpty(featureImageUrlLD))
            {
                handler.displayImage(m_ivBrandHint, 
                        featureImageUrlLD, -1, 3, 1);
                m_ivBrandHint.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Each of the HD and LD images gets a target height that scales its declared size to the card
     * width, SCREEN_WIDTH minus twice the brand margin. When a size is missing, the card is made
     * square at that width.
     */
    private void displayMainImage()
    {
        if (mBrandBean != null)
        {
            String mainImageUrlHD = mBrandBean.getMainImageUrlHD();
            String mainImageUrlLD = mBrandBean.getMainImageUrlLD();

            {
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.new_superfan_brand_margin)*2;
                
                int actualHeightHD = 0, actualHeightLD = 0;

                String widthHD = mBrandBean.getMainImageWidthHD();
                String widthLD = mBrandBean.getMainImageWidthLD();
                String heightHD = mBrandBean.getMainImageHeightHD();
                String heightLD = mBrandBean.getMainImageHeightLD();

                if (!TextUtils.isEmpty(widthHD)
                        && !TextUtils.isEmpty(heightHD))
                {
                    // Example: SCREEN_WIDTH 1080 and margin 40 give 1040; a 520x300 HD image gives
                    // k = 2.0 and a height of ceil(600.0) = 600. Integer.parseInt throws on
                    // non-numeric sizes, and nothing here catches it.
                    double k = (double) ( VelronoApplication.SCREEN_WIDTH - margin ) / Integer.parseInt(widthHD);
                    actualHeightHD = (int) Math.ceil(Integer.parseInt(heightHD)
                            * k);
                }
                if (!TextUtils.isEmpty(widthLD)
                        && !TextUtils.isEmpty(heightLD))
                {
                    double k = (double) ( VelronoApplication.SCREEN_WIDTH - margin ) / Integer.parseInt(widthLD);
                    actualHeightLD = (int) Math.ceil(Integer.parseInt(heightLD)
                            * k);
                }

                VelronoBitmapHandler handler = ImageUtil.getBitmapHandler(
                        getContext(), true, true, false, false);
                handler.setFastScroll(isFastScroll);
                // While visible views are being refreshed, the handler skips its default image at
                // load start.
                handler.setShowDefaultOnStart(!isRefreshVisibleView);
                
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) m_ivBrandDisplay
                        .getLayoutParams();
                
                // With no URL at all, the view shows the brand background drawable, drops any old
                // bitmap and clears its tag. It is sized by the HD dimensions when known,
                // otherwise as a square.
                if(TextUtils.isEmpty(mainImageUrlHD) && TextUtils.isEmpty(mainImageUrlLD))
                {
                    if( actualHeightHD !=0 )
                    {
                        layoutParams.width = VelronoApplication.SCREEN_WIDTH  - margin;
                        layoutParams.height = actualHeightHD;
                    }
                    else
                    {
                        layoutParams.width = VelronoApplication.SCREEN_WIDTH - margin;
                        layoutParams.height = VelronoApplication.SCREEN_WIDTH - margin;
                    }
                                    
                    m_ivBrandDisplay
                            .setBackgroundDrawable(getContext().getResources().getDrawable(
                                    R.drawable.superfan_brand_background));
                    m_ivBrandDisplay.setImageDrawable(null);
                    m_ivBrandDisplay.setTag("");
                    m_ivBrandDisplay.setLayoutParams(layoutParams);
                }

                // Same network rule as the logo, using the height computed for whichever URL is
                // chosen. For example, an LD image with no declared size on a 1080 screen with
                // margin 40 becomes a 1040x1040 square.
                if (Utils.isWifiConnection(mContext))
                {
                    if (!TextUtils.isEmpty(mainImageUrlHD))
                    {
                        handler.displayFullRoundImage(m_ivBrandDisplay, mainImageUrlHD,
                                R.drawable.superfan_brand_background,
                                Utils.dip2px(mContext, 5));
                        
                        if( actualHeightHD !=0 )
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH  - margin;
                            layoutParams.height = actualHeightHD;
                        }
                        else
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH  - margin;
                            layoutParams.height = VelronoApplication.SCREEN_WIDTH - margin;
                        }
                        
                    }
                    else if(!TextUtils.isEmpty(mainImageUrlLD))
                    {
                        handler.displayFullRoundImage(m_ivBrandDisplay, mainImageUrlLD,
                                R.drawable.superfan_brand_background,
                                Utils.dip2px(mContext, 5));
                        
                        if( actualHeightLD !=0 )
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH  - margin;
                            layoutParams.height = actualHeightLD;
                        }
                        else
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH - margin;
                            layoutParams.height = VelronoApplication.SCREEN_WIDTH - margin;
                        }
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(mainImageUrlLD))
                    {
                        handler.displayFullRoundImage(m_ivBrandDisplay, mainImageUrlLD,
                              R.drawable.superfan_brand_background,
                                Utils.dip2px(mContext, 5));
                        
                        if( actualHeightLD !=0 )
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH  - margin;
                            layoutParams.height = actualHeightLD;
                        }
                        else
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH - margin;
                            layoutParams.height = VelronoApplication.SCREEN_WIDTH - margin;
                        }
                    }
                    else if(!TextUtils.isEmpty(mainImageUrlHD))
                    {
                        handler.displayFullRoundImage(m_ivBrandDisplay, mainImageUrlHD,
                                R.drawable.superfan_brand_background,
                                Utils.dip2px(mContext, 5));
                        
                        if( actualHeightHD !=0 )
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH  - margin;
                            layoutParams.height = actualHeightHD;
                            m_ivBrandDisplay.setLayoutParams(new RelativeLayout.LayoutParams( VelronoApplication.SCREEN_WIDTH  - margin,actualHeightHD));
                        }
                        else
                        {
                            layoutParams.width = VelronoApplication.SCREEN_WIDTH - margin;
                            layoutParams.height = VelronoApplication.SCREEN_WIDTH - margin;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Shorthand used by displayHints to read the fallback fix bean's strings.
     */
    private String getString(int id)
    {
        return getContext().getString(id);
    }

    /**
     * Takes effect on the next updateView, since only displayMainImage reads the flag.
     */
    public void setFastScroll(boolean b)
    {
        this.isFastScroll = b;
    }

    public void setRefreshVisibleView(boolean b)
    {
        this.isRefreshVisibleView = b;
    }
}
