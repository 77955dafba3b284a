/*
 * Grid cell for one product. The constructor inflates the cell layout and computes a square
 * thumbnail size, and update binds an ItemTHSBean to it. Binding loads the rounded thumbnail, sets
 * the sold-out or sales line and renders the HTML title. It then builds the current price and the
 * struck-through old price with per-span text sizes. Finally it shows or hides three optional
 * badge images depending on whether their URLs are present. setFastScroll should be called before
 * update, because the flag is handed to the thumbnail handler there.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.StringFormater;
import com.velrono.android.util.Utils;

public class ThsGridItemView extends RelativeLayout{
    private Context context;
	private int iDisplayWidth;
	private LayoutInflater mInflater;
	private ImageView thumb1;
	private TangFontTextView title1;
	private TextView price1;
	private TextView oldprice1;
	private ImageView new1;
	private TangFontTextView popular1;
	private ImageView fanIcon;
	private ImageView shopIcon;
	
	private boolean isFastScroll;
	
    public ThsGridItemView(Context context) {
        super(context);
        this.context = context;
		// Half the screen width minus one page padding. For example, 1080 pixels and a 24-pixel
		// padding give 540 - 24 = 516 pixels per side.
		iDisplayWidth = context.getResources().getDisplayMetrics().widthPixels
				/ 2 - context.getResources().getDimensionPixelOffset(R.dimen.global_page_padding);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.new_grid_item_ths, this);

		thumb1 = (ImageView) findViewById(R.id.thumb1);
		title1 = (TangFontTextView) findViewById(R.id.title1);
		price1 = (TextView) findViewById(R.id.price1);
		popular1 = (TangFontTextView) findViewById(R.id.popular1);
		new1 = (ImageView) findViewById(R.id.new1);
		shopIcon = (ImageView) findViewById(R.id.shop_icon);
		oldprice1 = (TextView) findViewById(R.id.oldprice1);
		fanIcon = (ImageView) findViewById(R.id.ths_item_pai_img);
	}

    public void update(ItemTHSBean item) {

        // Only this thumbnail handler gets the fast-scroll flag; the badge loads below use plain
        // handlers.
        VelronoBitmapHandler hander = ImageUtil.getBitmapHandler(context, true, true, false, false);
        hander.setFastScroll(isFastScroll);
        // New params on each bind keep the thumbnail square, at iDisplayWidth on both sides.
        thumb1.setLayoutParams(new RelativeLayout.LayoutParams(iDisplayWidth, iDisplayWidth));
        hander.displayRoundImage(thumb1, item.getThumb(), R.drawable.save_shop_pwd_bg, 0, Utils.dip2px(context, 5));

        int textColor;
        // Sold-out items show the sold-out text in light grey regardless of their sales count.
        // Other items use the popular colour.
        if(item.isSoldout()){
            textColor = context.getResources().getColor(R.color.text_color_grey_light);
            popular1.setText(context.getString(R.string.ths_sold_out));
        }else{
            textColor = context.getResources().getColor(R.color.nine_popular1);
            // When the item is not sold out and saleNum is 0, popular1 is cleared.
            if(item.saleNum > 0) {
                popular1.setText(String.format(context.getString(R.string.nine_popular_sold), item.saleNum));
            } else {
                popular1.setText("");
            }
        }
        popular1.setTextColor(textColor);

        // The title is parsed as HTML, so tags in it become formatting rather than visible text.
        title1.setText(Html.fromHtml(item.getTitle()));

        SpannableString mspPrice1 = new SpannableString(context.getString(R.string.product_detail_price,
                StringFormater.getFormatPriceTips(item.getPrice())));
        // The first character is drawn at 10dp and the rest at 17dp. The true flag makes the sizes
        // density-independent.
        mspPrice1.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mspPrice1.setSpan(new AbsoluteSizeSpan(17, true), 1, mspPrice1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price1.setText(mspPrice1);

        String oldPrice = StringFormater.getFormatPriceTips(item.getOldPrice());

        SpannableString msp;
        // With a price style, the old price is wrapped in its prefix and suffix tips, struck
        // through, and sized 10dp for the first character and 17dp after. Without a style it gets
        // a yuan sign in front and a smaller 14dp body.
        if (item.itemStyle != null && item.itemStyle.priceStyle != null) {

            msp = new SpannableString(item.itemStyle.priceStyle.prefixTip+oldPrice+item.itemStyle.priceStyle.suffixTip);
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(17, true), 1, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldprice1.setText(msp);

        } else {

            msp = new SpannableString("￥" + oldPrice);
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(14, true), 1, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldprice1.setText(msp);

        }

        // Each badge is hidden when its URL is empty, so a reused cell does not show a badge left
        // from an earlier item.
        if(!TextUtils.isEmpty(item.getNewprotag())) {
            new1.setVisibility(View.VISIBLE);
            VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
            hander11.displayImage(new1, item.getNewprotag(), -1, 2, 0);
        }
        else
            new1.setVisibility(View.GONE);

        SuperfanShopInfo shopInfo = item.shopInfo;
        // The shop logo needs the shop info and its logo image to be present, and the logo URL to
        // be non-empty.
        if(shopInfo != null && shopInfo.getLogoImg() != null &&
                !TextUtils.isEmpty(shopInfo.getLogoImg().getUrl())) {
            shopIcon.setVisibility(View.VISIBLE);
            VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
            hander11.displayImage(shopIcon, shopInfo.getLogoImg().getUrl(), -1, 2, 0);
        }
        else
            shopIcon.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(item.getBouyouImg())) {
            fanIcon.setVisibility(View.VISIBLE);
            VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
            hander11.displayImage(fanIcon, item.getBouyouImg(), -1, 2, 0);
        }
        else
            fanIcon.setVisibility(View.GONE);
    }
    

    /**
     * Takes effect on the next update call, where it is passed to the thumbnail handler.
     */
    public void setFastScroll(boolean isFastScroll) {
    	this.isFastScroll = isFastScroll;
    }
}
