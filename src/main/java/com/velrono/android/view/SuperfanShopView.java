/*
 * Builds a shop row for the brand detail list: a 44dp logo, the name and one line of ratings, and
 * a right arrow. updateView binds a SuperfanShopBean, choosing the display name and logo with
 * fallbacks and building the rating line through appendRate. The row keeps the bean so that a tap
 * can run the bean's action through Utils.doAction, with the tracking code given at construction.
 * Each row owns its own VelronoBitmapHandler for loading the logo.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanShopBean;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

/**
 * A shop row of the brand detail: the shop logo, name and ratings. A tap runs the shop's action.
 */
public class SuperfanShopView extends LinearLayout implements View.OnClickListener {

    private final String mLc;
    private final ImageView mIvLogo;
    private final TextView mTvName;
    private final TextView mTvRates;
    private final VelronoBitmapHandler mBitmapHandler;
    /**
     * The bean last bound; onClick reads its action, and null makes taps do nothing.
     */
    private SuperfanShopBean mShop;

    /**
     * @param lc tracking code passed on with the shop's action
     */
    public SuperfanShopView(Context context, String lc) {
        super(context);
        mLc = lc;
        mBitmapHandler = new VelronoBitmapHandler(context);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFFFFF);
        // AbsListView params because the row serves as a list item view.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        mIvLogo = new ImageView(context);
        mIvLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int logoSize = (int) (44 * density);
        addView(mIvLogo, new LayoutParams(logoSize, logoSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Weight 1 lets the text column take the free width, so a long name is ellipsized before
        // it can push the arrow out.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = padding;
        addView(texts, textsParams);

        mTvName = new TangFontTextView(context);
        mTvName.setTextColor(0xFF333333);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvName.setSingleLine(true);
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTvName);

        mTvRates = new TangFontTextView(context);
        mTvRates.setTextColor(0xFF999999);
        mTvRates.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvRates.setSingleLine(true);
        texts.addView(mTvRates);

        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(0xFF999999);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(arrow);

        setOnClickListener(this);
    }

    public void updateView(SuperfanShopBean shop) {
        mShop = shop;
        // A null bean blanks every field, so a recycled row shows nothing from the shop it showed
        // before.
        if (shop == null) {
            mTvName.setText(null);
            mTvRates.setText(null);
            mIvLogo.setImageDrawable(null);
            return;
        }
        // Shows getName() when it is non-empty and otherwise falls back to getShopName().
        mTvName.setText(TextUtils.isEmpty(shop.getName()) ? shop.getShopName() : shop.getName());
        StringBuilder rates = new StringBuilder();
        appendRate(rates, "发货速度", shop.getDelivery());
        appendRate(rates, "商品描述", shop.getItem());
        appendRate(rates, "服务态度", shop.getService());
        mTvRates.setText(rates.toString());
        // With no usable rating the line is removed, so the name is left alone in the text column.
        mTvRates.setVisibility(rates.length() == 0 ? GONE : VISIBLE);

        // Prefers getLogoImg() and falls back to getTinyLogo(); if both are null a null URL is
        // passed to the handler.
        ImageBean logo = shop.getLogoImg() != null ? shop.getLogoImg() : shop.getTinyLogo();
        mBitmapHandler.displayImage(mIvLogo, logo == null ? null : logo.getUrl(), -1);
    }

    /**
     * Skips values that are null, empty or exactly "0" and separates entries with two spaces;
     * delivery "4.8", item "0" and service "4.9" give the delivery label with 4.8 and the service
     * label with 4.9, and no item entry.
     */
    private static void appendRate(StringBuilder sb, String label, String value) {
        if (TextUtils.isEmpty(value) || "0".equals(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("  ");
        }
        sb.append(label).append(' ').append(value);
    }

    @Override
    public void onClick(View v) {
        // Utils.doAction needs a BaseSherlockActivity, so a row shown in any other context ignores
        // taps.
        if (mShop == null || !(getContext() instanceof BaseSherlockActivity)) {
            return;
        }
        SuperfanActionBean action = mShop.getAction();
        if (action != null) {
            Utils.doAction((BaseSherlockActivity) getContext(), action, mLc);
        }
    }
}
