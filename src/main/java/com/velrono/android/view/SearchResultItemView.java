/*
 * Fills a search result row from a SuperFanProduct. updateView sets the prices, a name with a
 * colored discount prefix, the velrono amount and a status label, and finally loads the first
 * image through showPic. Before choosing the label, updateView rewrites the product's own status
 * using server time from VelronoApplication.serverNativeTimeDiff, so the object passed in is
 * changed as a side effect. The views are looked up in one inflated layout using ids from both the
 * app and lib R classes.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperFanProduct;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.superfan.apps.R;
import com.velrono.android.view.MainPage.BorderImageView;

import java.util.List;

public class SearchResultItemView extends RelativeLayout {

    private BorderImageView mIvPic;
    private TextView mTvName;
    private TextView mTvPrice;

    private TextView mTvOriginalPrice;

    private TextView mTvVelrono;

    private TextView mTvStatus;

    public SearchResultItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.search_result_itemview, this);
        mTvVelrono = (TextView) layout.findViewById(R.id.tv_velrono);

        mTvPrice = (TextView) layout.findViewById(R.id.tv_price);
        mTvOriginalPrice = (TextView) layout.findViewById(com.velrono.android.lib.R.id.tv_original_price);
        mTvName = (TextView) layout.findViewById(com.velrono.android.lib.R.id.tv_name);
        mIvPic = (BorderImageView) layout.findViewById(R.id.iv_pic);
        mTvStatus = (TextView) layout.findViewById(R.id.tv_status);
    }

    public void updateView(SuperFanProduct product) {

        // A null product returns early, so the row keeps its earlier content.
        if (null == product) {
            return;
        }

        // The rmb string resource is prepended to both prices, and the original price is always
        // drawn struck through, even when it equals the current price.
        String priceStr = getContext().getString(com.velrono.android.lib.R.string.rmb);
        mTvPrice.setText(priceStr + product.getPrice());

        mTvOriginalPrice.setText(priceStr + product.getOriginalPrice());

        mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        String discount = product.getDiscount();
        String contentStr = null;
        // With a discount, the text is the discount, a slash, then the name. For 9.5 and Shoes it
        // becomes 9.5/Shoes, and the color span covers indexes 0 to 4, so the slash is colored
        // too; the name keeps the view's own color.
        if (!TextUtils.isEmpty(discount)) {
            discount += "/";
            contentStr = discount + product.getName();
            
            SpannableStringBuilder span = new SpannableStringBuilder(contentStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                    com.velrono.android.lib.R.color.textcolor_fan));
            
            span.setSpan(colorSpan, 0, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvName.setText(span);
        } else {
            contentStr = product.getName();
            mTvName.setText(contentStr);
        }

        String velrono = product.getVelrono();

        // An empty velrono hides the view with INVISIBLE, so it keeps its space. Otherwise the
        // part from the first dot on is drawn smaller: 3.20 has k = 1, so .20 shrinks, while no
        // dot or a leading dot leaves the text plain.
        if (!TextUtils.isEmpty(velrono)) {

            this.mTvVelrono.setVisibility(View.VISIBLE);
            // 大于0 表示 有需要 控制的字符串
            int k = velrono.indexOf(".");
            if (k > 0) {

                Spannable sp = new SpannableString(velrono);
                // 小数点及之后的部分使用较小字号
                int textSize = getResources().getDimensionPixelSize(R.dimen.letter_index_size);

                sp.setSpan(new AbsoluteSizeSpan(textSize), k, velrono.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                this.mTvVelrono.setText(sp);
            } else {
                this.mTvVelrono.setText(velrono);
            }

        } else {
            this.mTvVelrono.setVisibility(View.INVISIBLE);
        }

        long startTime = product.getTimeInfo().getStartTime();
        // Server time in seconds: device milliseconds plus the offset in seconds times 1000,
        // divided by 1000.
        long currentServerTime = (System.currentTimeMillis() + VelronoApplication.serverNativeTimeDiff * 1000) / 1000;

        // Status 0 is first reset to 1 and set back to 0 only if the start time is still ahead.
        // After these steps, 0 means not yet started by server time, whatever the incoming value
        // was.
        if ("0".equals(product.getStatus())) {
            product.setStatus("1");
        }

        if (startTime > currentServerTime) {
            product.setStatus("0");
        }

        // Expiry takes priority over status: it shows the bg1 background with expiredTip, or the
        // status_expired string when the tip is empty.
        if (product.getIsExpired() == 1) {

            mTvStatus.setVisibility(View.VISIBLE);
            this.mTvStatus.setBackgroundDrawable(getResources().getDrawable(
                    com.velrono.android.lib.R.drawable.product_status_bg1));
            if (!TextUtils.isEmpty(product.getExpiredTip())) {
                this.mTvStatus.setText(product.getExpiredTip());
            } else {
                this.mTvStatus.setText(getResources().getString(com.velrono.android.lib.R.string.status_expired));
            }
        } else {
            // 根据商品状态
            String status = product.getStatus();
            // Status 2 uses bg1 with statusTip or status_sold_out, status 0 uses bg2 with
            // statusTip or status_comming, and any other status hides the label with GONE.
            if ("2".equals(status)) {
                mTvStatus.setVisibility(View.VISIBLE);
                this.mTvStatus.setBackgroundDrawable(getResources().getDrawable(
                        com.velrono.android.lib.R.drawable.product_status_bg1));
                if (!TextUtils.isEmpty(product.getStatusTip())) {
                    this.mTvStatus.setText(product.getStatusTip());
                } else {
                    this.mTvStatus.setText(getResources().getString(com.velrono.android.lib.R.string.status_sold_out));
                }

            } else if ("0".equals(status)) {
                mTvStatus.setVisibility(View.VISIBLE);
                this.mTvStatus.setBackgroundDrawable(getResources().getDrawable(
                        com.velrono.android.lib.R.drawable.product_status_bg2));

                if (!TextUtils.isEmpty(product.getStatusTip())) {
                    this.mTvStatus.setText(product.getStatusTip());
                } else {
                    this.mTvStatus.setText(getResources().getString(com.velrono.android.lib.R.string.status_comming));
                }

            } else {
                mTvStatus.setVisibility(View.GONE);
            }
        }

        showPic(product.getMainImgs());

    }

    /**
     * Uses only the first image, trying the HD URL first and LD when HD is empty, whatever the
     * network; the stub drawable is the placeholder. A null or empty list returns early and leaves
     * the image unchanged.
     */
    private void showPic(List<SuperfanImageBean> imageList) {
        if (null == imageList || 0 == imageList.size()) {
            return;
        }
        SuperfanImageBean imageBean = imageList.get(0);
        String url = imageBean.getImageUrlHD();
        if (TextUtils.isEmpty(url)) {
            url = imageBean.getImageUrlLD();
        }
        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(getContext());
        bitmapHandler.displayImage(mIvPic, url, R.drawable.stub, 3, 0);

    }
}
