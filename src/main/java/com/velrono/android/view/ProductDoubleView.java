/*
 * Shows up to two products side by side in one row, each with an image, name, price and velrono
 * text, and a click that forwards the product's action link. updateView takes the list and fills
 * slot one and slot two through displayProduct. displayProduct calls displayProductImage, which
 * hands the chosen URL to renderImage. renderImage loads the picture at half the usable screen
 * width, with a height derived from the image's declared size. Load callbacks render a bitmap only
 * while the target view's tag still equals the key or URL being loaded.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.DotNineGoShopBean;
import com.velrono.android.bean.NineDotNineBrandProductBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.MainPage.BorderImageView;

import java.util.List;

public class ProductDoubleView extends LinearLayout {
    private List<NineDotNineBrandProductBean> mItemDatas;
    private ProductStyle productStyle;
    private DotNineGoShopBean goShopBean;
    private View mLayoutProduct1;
    private View mLayoutProduct2;
    private BorderImageView mIvProduct1;
    private BorderImageView mIvProduct2;
    private TangFontTextView mTvName1;
    private TangFontTextView mTvName2;
    private TangFontTextView mTvPrice1;
    private TangFontTextView mTvPrice2;
    private TangFontTextView mTvVelrono1;
    private TangFontTextView mTvVelrono2;
    private int screenWidth;
    /**
     * Half of the screen width less the divider dimension; product images are sized to this width.
     */
    private int imageWidth;
    /**
     * Fallback height-to-width ratio of 2/3, used when an image has no declared size.
     */
    private float rateHW = 0.6666667F;
    private boolean isFastScroll;

    /**
     * The context must be an Activity, because initLayout casts it to read the display metrics.
     */
    public ProductDoubleView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Example: a 1080 px screen with a 30 px divider gives (1080 - 30) / 2 = 525 px; integer
        // division drops any half pixel.
        imageWidth = (screenWidth - getResources().getDimensionPixelSize(
                R.dimen.jingxuan_divider_all)) * 1 / 2;
        View layout = LayoutInflater.from(getContext()).inflate(
                R.layout.double_product_layout, this);
        mLayoutProduct1 = layout.findViewById(R.id.product1);
        mLayoutProduct2 = layout.findViewById(R.id.product2);
        mIvProduct1 = (BorderImageView) layout.findViewById(R.id.iv_product1);
        mIvProduct2 = (BorderImageView) layout.findViewById(R.id.iv_product2);
        mTvName1 = (TangFontTextView) layout.findViewById(R.id.tv_name_product1);
        mTvName2 = (TangFontTextView) layout.findViewById(R.id.tv_name_product2);
        mTvPrice1 = (TangFontTextView) layout
                .findViewById(R.id.tv_price_product1);
        mTvPrice2 = (TangFontTextView) layout
                .findViewById(R.id.tv_price_product2);
        mTvVelrono1 = (TangFontTextView) layout.findViewById(R.id.tv_fan_product1);
        mTvVelrono2 = (TangFontTextView) layout.findViewById(R.id.tv_fan_product2);
    }

    /**
     * Only lists of size one or two change the row. A single product leaves the second slot
     * invisible, while a null, empty or longer list leaves both slots as they were.
     */
    public void updateView(List<NineDotNineBrandProductBean> itemDatas,
            ProductStyle productStyle, DotNineGoShopBean goShopBean) {

        this.mItemDatas = itemDatas;
        this.productStyle = productStyle;
        this.goShopBean = goShopBean;
        if (itemDatas != null) {
            if (itemDatas.size() == 1) {
                displayProduct(itemDatas.get(0), mLayoutProduct1, mIvProduct1,
                        mTvName1, mTvPrice1, mTvVelrono1);
                displayProduct(null, mLayoutProduct2, mIvProduct2, mTvName2,
                        mTvPrice2, mTvVelrono2);
            } else if (itemDatas.size() == 2) {
                displayProduct(itemDatas.get(0), mLayoutProduct1, mIvProduct1,
                        mTvName1, mTvPrice1, mTvVelrono1);
                displayProduct(itemDatas.get(1), mLayoutProduct2, mIvProduct2,
                        mTvName2, mTvPrice2, mTvVelrono2);
            }

        }

    }

    private void displayProduct(final NineDotNineBrandProductBean product,
            View root, ImageView mIvProduct, TangFontTextView mTvName,
            TangFontTextView mTvPrice, TangFontTextView mTvVelrono) {
        if (product == null) {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            root.setVisibility(View.INVISIBLE);
        } else {
            root.setVisibility(View.VISIBLE);
            String price = product.getPrice();
            String velrono = product.getVelrono();
            // Velrono above 1000 loses its decimals, so "1234.50" becomes "1234" while "999.5" is
            // kept. A null or non-numeric value is left as it came.
            try {
                if (Float.valueOf(velrono) > 1000 && velrono.contains(".")) {
                    int index = velrono.indexOf(".");
                    velrono = velrono.substring(0, index);
                }
            } catch (Exception e) {
            }
            mTvName.setText(product.getProductName());
            // Price gets a "¥" prefix and velrono a leading "-"; for example "12.5" becomes
            // "¥12.5" and "-12.5".
            mTvPrice.setText("¥" + price);
            mTvVelrono.setText("-" + velrono);
            displayProductImage(product, mIvProduct, false);
            // The listener captures this product, so rebinding replaces it. A product without an
            // action ignores clicks and logs nothing.
            root.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperfanActionBean actionInSell = product.getAction();
                    if (actionInSell != null) {
                        SuperfanBaseView.onViewClicked(
                                actionInSell.getLink(),
                                (BaseSherlockActivity) getContext(),
                                "and_default_lc");
                        UserActLogCenter.onEvent(getContext(),
                                "today_click");
                    }
                }
            });
        }
    }

    /**
     * Uses only the first image of the product; a null or empty list returns early and leaves
     * whatever the view showed before. The isDialog flag is passed as false here, so renderImage
     * resizes the view.
     */
    private void displayProductImage(
            NineDotNineBrandProductBean itemBrandProductsBean,
            final ImageView imageView, final boolean isDialog) {
        List<SuperfanImageBean> imageBeanList = itemBrandProductsBean
                .getImageList();
        if (imageBeanList == null || imageBeanList.size() == 0) {
            return;
        }
        SuperfanImageBean imageBean = imageBeanList.get(0);
        if (imageBean != null) {
            String productUrlHD = imageBean.getImageUrlHD();
            String productUrlLD = imageBean.getImageUrlLD();
            String widthHD = imageBean.getImageWidthHD();
            String widthLD = imageBean.getImageWidthLD();
            String heightHD = imageBean.getImageHeightHD();
            String heightLD = imageBean.getImageHeightLD();
            int actualHeightHD = 0;
            int actualHeightLD = 0;
            actualHeightHD = getActualHeight(actualHeightHD, widthHD, heightHD);
            actualHeightLD = getActualHeight(actualHeightLD, widthLD, heightLD);

            final VelronoBitmapHandler handler = new VelronoBitmapHandler(
                    getContext());
            handler.setFastScroll(isFastScroll);
            // Each callback renders only when the key or URL matches the view's tag, so a load
            // that finishes after the view was rebound to another URL is dropped.
            handler.setILoaderEvent(new Loader.ILoaderEvent<Bitmap>() {

                @Override
                public void loadFinish(String key, Bitmap file) {
                    if (imageView.getTag() != null
                            && key != null
                            && key.equals(imageView.getTag())) {
                        handler.renderBitmap(imageView, file, 1, 0);
                    }
                }

                @Override
                public void loadStart(String url, Bitmap tempFile) {
                    if (imageView.getTag() != null
                            && url != null
                            && url.equals(imageView.getTag())) {
                        handler.renderBitmap(imageView, tempFile, 1, 0);
                    }
                }

                @Override
                public void loadFail(String url, Bitmap defaultFile) {
                    if (imageView.getTag() != null
                            && url != null
                            && url.equals(imageView.getTag())) {
                        if (defaultFile != null) {
                            handler.renderBitmap(imageView, defaultFile, 0, 0);
                        }
                        // On failure the tag is reset to "", so later callbacks for that URL no
                        // longer match.
                        imageView.setTag("");
                    }
                }
            });
            // On Wi-Fi, HD is rendered when present, else LD; off Wi-Fi, LD is preferred, else HD.
            // When both URLs are missing, the fallback URL is still empty and is passed to the
            // handler as is.
            if (Utils.isWifiConnection(getContext())) {
                if (!TextUtils.isEmpty(productUrlHD)) {
                    renderImage(productUrlHD, imageView,
                            R.drawable.today_selected_choice, actualHeightHD,
                            handler, isDialog);
                } else {
                    renderImage(productUrlLD, imageView,
                            R.drawable.today_selected_choice, actualHeightLD,
                            handler, isDialog);
                }
                // On Wi-Fi, a non-empty LD URL is also fetched through downloadImage with its own
                // handler; it is not rendered here.
                if (!TextUtils.isEmpty(productUrlLD)) {
                    VelronoBitmapHandler handlerLD = new VelronoBitmapHandler(
                            getContext());
                    handlerLD.setFastScroll(isFastScroll);
                    handlerLD.downloadImage(productUrlLD, 3);
                }
            } else {
                if (!TextUtils.isEmpty(productUrlLD)) {
                    renderImage(productUrlLD, imageView,
                            R.drawable.today_selected_choice, actualHeightLD,
                            handler, isDialog);
                } else {
                    renderImage(productUrlHD, imageView,
                            R.drawable.today_selected_choice, actualHeightHD,
                            handler, isDialog);
                }
            }
        }

    }

    /**
     * Scales imageWidth by height/width; for example, a 400x600 image at width 525 gives 525 * 1.5
     * = 787 after truncation. With a size missing it uses rateHW instead, giving 350.
     */
    private int getActualHeight(int actualHeight, String width, String height) {
        int actualHeightResult;
        float rateHW2;

        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            rateHW2 = 1f * Integer.parseInt(height) / Integer.parseInt(width);
            actualHeightResult = (int) (imageWidth * rateHW2);
        } else {
            actualHeightResult = (int) (imageWidth * rateHW);
        }
        return actualHeightResult;
    }

    /**
     * Starts the load and, outside dialogs, sizes the view to imageWidth by the computed height.
     * The sizing runs right after displayImage returns, not when the load finishes.
     */
    private void renderImage(final String imageUrl, final ImageView imageView,
            int resId, int actualHeight, VelronoBitmapHandler handler,
            boolean isDialog) {
        handler.displayImage(imageView, imageUrl, resId, 3, 1);
        if (!isDialog) {
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    imageWidth, actualHeight));
        }
    }

    /**
     * Read when each product image handler is created, so it affects the next updateView.
     */
    public void setFastScroll(boolean b) {
        this.isFastScroll = b;
    }
}
