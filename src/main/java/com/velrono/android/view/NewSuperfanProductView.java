/*
 * Renders one product row. The constructor measures the screen, picks a compact or full layout by
 * width, and caches the child views. updateView then fills them from a SuperfanProductBean, plus
 * the price prefix from a SuperfanLimitedBean, in this order: struck-through original price,
 * discount-colored name, sized image, velrono amount with a smaller decimal part, current price,
 * and a sold-out or starting-soon badge. The badge compares the start time with the device time
 * corrected by the seconds offset from setTimeDiff. Image loading reads the scroll and refresh
 * flags, so those setters must be called before updateView to apply to that update.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;
import com.velrono.android.view.MainPage.BorderImageView;

import java.util.List;

/**
 * 产品列表View
 * 
 */
public class NewSuperfanProductView extends SuperfanBaseView {
    // 成员变量
    private String TAG = NewSuperfanProductView.class.getSimpleName();
    /**
     * Kept from the latest updateView call; its price prefix is shared by the original price and
     * current price texts.
     */
    private SuperfanLimitedBean mSuperfanLimitedBean;
    /**
     * Offset in seconds added to the device clock to estimate server time; it stays 0 until
     * setTimeDiff is called.
     */
    private long m_longTimeDiff;
    /**
     * Both flags are read only when an image is loaded, where they are passed to
     * VelronoBitmapHandler; isRefreshVisibleView true turns off the default image at load start.
     */
    private boolean isFastScroll;// 快速滑动标志
    private boolean isRefreshVisibleView;// 是否需要刷新可视界面标志
    /**
     * Device width in pixels, measured before inflation; a width below 720 selects the mini
     * layout.
     */
    private int screenWidth;
    /**
     * Width of the image box: 40% of the screen width minus both side margins, and the scaling
     * target for every image.
     */
    private int maxImageWidth;
    /**
     * Upper bound for the image height, taken from a dimension resource; it is also the fallback
     * height when the source size is unknown.
     */
    private int maxImageHeight;

    // 控件变量
    private View mainLayout;
    private BorderImageView m_bivProduct;
    private TextView m_tvProductIntro;
    private TextView m_tvPrice;
    private TextView m_tvOriginalPrice;
    private TextView m_tvVelrono;
    private ImageView m_ivHint;

    public NewSuperfanProductView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Runs the one-argument constructor first, so the layout is inflated before the inherited lc
     * field is set.
     */
    public NewSuperfanProductView(BaseSherlockActivity context, String lc) {
        this(context);
        this.lc = lc;
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Must run before inflation because the layout choice depends on screenWidth; it also
        // needs the context to be an Activity, since it casts the context to reach the window
        // manager.
        getImageMaxSize();
        if (screenWidth < 720) {
            mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.new_superfan_product_mini, this);
        } else {
            mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.new_superfan_product_view, this);
        }
        // The same ids are looked up whichever of the two layouts was inflated.
        m_bivProduct = (BorderImageView) mainLayout.findViewById(R.id.biv_new_superfan_product);
        m_tvProductIntro = (TextView) mainLayout.findViewById(R.id.tv_new_superfan_product_intro);
        m_tvPrice = (TextView) mainLayout.findViewById(R.id.tv_new_superfan_product_price);
        m_tvOriginalPrice = (TextView) mainLayout.findViewById(R.id.tv_new_superfan_product_original_price);
        m_tvVelrono = (TextView) mainLayout.findViewById(R.id.iv_new_superfan_velrono);
        m_ivHint = (ImageView) mainLayout.findViewById(R.id.iv_new_superfan_hint);
    }

    /**
     * 更新视图，对外接口
     */
    public void updateView(SuperfanProductBean product, SuperfanLimitedBean limitedBean) {
        mSuperfanLimitedBean = limitedBean;
        displayProduct(product, mSuperfanLimitedBean);
    }

    /**
     * 显示产品界面
     * 
     * @param product
     *            产品Bean
     * @param limitedBean
     *            限定Bean
     */
    private void displayProduct(SuperfanProductBean product, SuperfanLimitedBean limitedBean) {
        // If either bean is null nothing is touched, so the row keeps whatever it showed before.
        if (null != product && null != limitedBean) {
            // Prepended to both prices; for example, prefix ￥ and price 59 give ￥59 in the price
            // view.
            String prefix = limitedBean.getProductPricePrefixTip();
            // 显示原价
            showOriginalPrice(product, m_tvOriginalPrice, prefix);

            // 显示文字内容
            processTextViewWithColor(product, m_tvProductIntro);

            // 显示产品图片
            displayProductImage(product, m_bivProduct);

            // 显示返利金额
            setVelronoText(product, m_tvVelrono);

            // 显示 ￥价格
            String price = product.getProductPrice();
            m_tvPrice.setText(prefix + price);
            // 显示火热售罄or即将开抢
            displayHint(product, m_ivHint);
        }
    }

    /**
     * Sets the velrono string with everything from the first dot on drawn smaller. For 12.50 the
     * dot is at index 2, so .50 gets the letter_index_size pixel size and 12 keeps the view's
     * size. A string with no dot, or one starting with a dot (index -1 or 0), is shown plain. An
     * empty or null string leaves the view's old text in place.
     */
    private void setVelronoText(SuperfanProductBean product, TextView textView) {
        String velrono = product.getProductVelrono();
        if (!TextUtils.isEmpty(velrono)) {
            // 大于0 表示 有需要 控制的字符串
            int k = velrono.indexOf(".");
            if (k > 0) {
                Spannable sp = new SpannableString(velrono);
                // 小数点及之后的部分使用较小字号
                int textSize = getResources().getDimensionPixelSize(R.dimen.letter_index_size);
                sp.setSpan(new AbsoluteSizeSpan(textSize), k, velrono.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(sp);
            } else {
                textView.setText(velrono);
            }
        }
    }

    /**
     * 显示热售卖完/即将开抢提示框
     * 
     * @param product
     *            产品Bean
     * @param imageView
     *            提示ImageView
     */
    private void displayHint(SuperfanProductBean product, ImageView imageView) {
        // The status string is parsed as an integer, so it must be numeric; status 2 shows the
        // sold-out badge and wins over the start-time check.
        int status = Integer.parseInt(product.getProductStatus());
        long startTime = product.getTimeInfo().getStartTime();
        // Server time in seconds: device milliseconds plus the offset seconds times 1000, divided
        // by 1000. For example, 10,000,500 ms with offset -3 gives (10,000,500 - 3,000) / 1000 =
        // 9,997.
        long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000;
        if (2 == status) {
            // 产品售罄
            imageView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.new_superfan_sold_out));
            imageView.setVisibility(View.VISIBLE);
        } else if (startTime > currentServerTime) {
            imageView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.starting_soon));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示产品图片
     * 
     * @param product
     *            产品Bean
     * @param borderImageView
     *            产品BorderImageView
     */
    private void displayProductImage(SuperfanProductBean product, BorderImageView borderImageView) {
        // Only the first image of the list is used; a null or empty list, or a null first entry,
        // leaves the image view as it was.
        List<SuperfanImageBean> imageBeanList = product.getImageList();
        if (null != imageBeanList && 0 != imageBeanList.size()) {
            SuperfanImageBean imageBean = imageBeanList.get(0);
            if (null != imageBean) {
                String urlHD = imageBean.getImageUrlHD();
                String urlLD = imageBean.getImageUrlLD();
                String imageWidthHD = imageBean.getImageWidthHD();
                String imageWidthLD = imageBean.getImageWidthLD();
                String imageHeightHD = imageBean.getImageHeightHD();
                String imageHeightLD = imageBean.getImageHeightLD();

                // 按最大宽度等比计算高清和流畅图片的显示高度
                int heightHDDua = 0, heightLDDua = 0;
                // The height keeps the source aspect ratio at maxImageWidth. With maxImageWidth
                // 400, width 800 and height 600, the ratio is 0.5 and ceil(300.0) = 300, which is
                // then capped at maxImageHeight. A missing size leaves 0, which later means use
                // maxImageHeight.
                if (!TextUtils.isEmpty(imageWidthHD) && !TextUtils.isEmpty(imageHeightHD)) {
                    double radioHD = (double) ((double) maxImageWidth / (double) Integer.parseInt(imageWidthHD));
                    heightHDDua = (int) Math.ceil(Integer.parseInt(imageHeightHD) * radioHD);

                    if (heightHDDua > maxImageHeight) {
                        heightHDDua = maxImageHeight;
                    }
                }

                // The same scaling is applied to the low-definition size, computed separately
                // because either URL may end up being loaded.
                if (!TextUtils.isEmpty(imageWidthLD) && !TextUtils.isEmpty(imageHeightLD)) {
                    double radioLD = (double) ((double) maxImageWidth / (double) Integer.parseInt(imageWidthLD));
                    heightLDDua = (int) Math.ceil(Integer.parseInt(imageHeightLD) * radioLD);

                    if (heightLDDua > maxImageHeight) {
                        heightLDDua = maxImageHeight;
                    }
                }
                // A new handler is created for each call and given the current flags before
                // displayImage runs.
                VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(getContext());
                // 快速滑动或者要刷新可视view时不需要设置默认图片
                bitmapHandler.setFastScroll(isFastScroll);
                // 明确指示设置默认图片
                bitmapHandler.setShowDefaultOnStart(!isRefreshVisibleView);
                // On Wi-Fi the HD URL is preferred and LD is the fallback; off Wi-Fi, LD is
                // preferred and HD is the fallback. If both URLs are empty, nothing is loaded and
                // the view's size is not changed.
                if (Utils.isWifiConnection(getContext())) {
                    if (!TextUtils.isEmpty(urlHD)) {
                        bitmapHandler.displayImage(borderImageView, urlHD, R.drawable.superfan_product_background, 3, 1);
                        // Height 0 means the source size was missing, so the box falls back to
                        // maxImageWidth by maxImageHeight.
                        if (0 != heightHDDua) {
                            borderImageView.setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, heightHDDua));
                        } else {
                            borderImageView
                                    .setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, maxImageHeight));
                        }

                    } else if (!TextUtils.isEmpty(urlLD)) {
                        bitmapHandler.displayImage(borderImageView, urlLD, R.drawable.superfan_product_background, 3, 1);
                        if (0 != heightLDDua) {
                            borderImageView.setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, heightLDDua));
                        } else {
                            borderImageView
                                    .setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, maxImageHeight));
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(urlLD)) {
                        bitmapHandler.displayImage(borderImageView, urlLD, R.drawable.superfan_product_background, 3, 1);
                        if (0 != heightLDDua) {
                            borderImageView.setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, heightLDDua));
                        } else {
                            borderImageView
                                    .setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, maxImageHeight));
                        }
                    } else if (!TextUtils.isEmpty(urlHD)) {
                        bitmapHandler.displayImage(borderImageView, urlHD, R.drawable.superfan_product_background, 3, 1);
                        if (0 != heightHDDua) {
                            borderImageView.setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, heightHDDua));
                        } else {
                            borderImageView
                                    .setLayoutParams(new RelativeLayout.LayoutParams(maxImageWidth, maxImageHeight));
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建不同颜色下的TextView
     * 
     * @param product
     *            产品Bean
     * @param textView
     *            产品TextView
     */
    private void processTextViewWithColor(SuperfanProductBean product, TextView textView) {
        // With a discount, the text is the discount, one space, then the name. Discount 9.5 and
        // name Shoes give 9.5 Shoes, with the discount color over indexes 0 to 3 and black over 4
        // to 9; the space itself gets neither span.
        if (null != product) {
            String discount = product.getProductDiscount();
            String brief = product.getProductName();
            SpannableString spDiscountAndBrief;
            if (!TextUtils.isEmpty(discount)) {
                String discountAndBrief = discount + " " + brief;
                spDiscountAndBrief = new SpannableString(discountAndBrief);
                spDiscountAndBrief.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(
                        R.color.new_superfan_discount_color)), 0, discount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spDiscountAndBrief.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.black)),
                        discount.length() + 1, discount.length() + brief.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spDiscountAndBrief);
            } else {
                // Without a discount, the whole view's text color is set to black instead of using
                // spans.
                textView.setTextColor(getContext().getResources().getColor(R.color.black));
                textView.setText(brief);
            }
        }

    }

    /**
     * 显示产品原价
     * 
     * @param product
     *            产品Bean
     * @param textView
     *            原价TextView
     */
    private void showOriginalPrice(SuperfanProductBean product, TextView textView, String prefix) {
        if (null != product) {
            String price = product.getProductPrice(), originPrice = product.getOriginalPrice();
            SpannableString spOriginPrice;
            // The original price is shown only when its string differs from the current price. For
            // example, 99 against 59 shows ￥99 struck through end to end, while equal strings hide
            // the view with GONE; the comparison is textual, so 59.0 and 59 count as different.
            if (!originPrice.equals(price)) {
                spOriginPrice = new SpannableString(prefix + originPrice);
                spOriginPrice.setSpan(new StrikethroughSpan(), 0, spOriginPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spOriginPrice);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置服务器距离手机的时间差
     * 
     * @param timeDiff
     *            服务器距离手机的时间差
     */
    public void setTimeDiff(long timeDiff) {
        // Used as seconds by displayHint, which multiplies it by 1000 before adding it to the
        // millisecond clock; it takes effect only on the next updateView.
        m_longTimeDiff = timeDiff;
    }

    /**
     * 设置是否快速滑动
     */
    public void setFastScroll(boolean fastScroll) {
        // Passed to the bitmap handler on the next image load; it does not redraw the image
        // already shown.
        isFastScroll = fastScroll;
    }

    /**
     * 设置是否需要刷新可视界面
     */
    public void setRefreshVisibleView(boolean refreshVisibleView) {
        // When true, the next image load skips showing the default image first.
        isRefreshVisibleView = refreshVisibleView;
    }

    /**
     * 计算各种情况下的图片大小
     */
    private void getImageMaxSize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // For example, a 1080 px wide screen with a 24 px margin gives 1080 - 48 = 1032, and
        // maxImageWidth = (int)(1032 * 0.4) = 412.
        int actualLayoutWidth = dm.widthPixels
                - this.getContext().getResources().getDimensionPixelSize(R.dimen.new_superfan_product_margin) * 2;// 实际布局的宽度=手机宽度-左右margin
        maxImageWidth = (int) (actualLayoutWidth * 0.4);
        maxImageHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.new_superfan_product_height);
    }
}
